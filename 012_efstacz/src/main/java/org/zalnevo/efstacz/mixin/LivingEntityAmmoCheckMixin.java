/*
 * Hooks the start of consumesAmmoOrNot and, for a server-player shooter, forces it to report false
 * (no ammo consumed) when one of three Epic Fight skills applies. The three checks run in sequence
 * against the same player patch, and each one that passes sets the return value. The
 * spare-ammunition check also spends its skill resource and runs the skill on the server as a side
 * effect. Non-player shooters, and players with none of the skills or without a patch, keep the
 * original result.
 */
package org.zalnevo.efstacz.mixin;

import com.tacz.guns.entity.shooter.LivingEntityAmmoCheck;

import io.netty.buffer.Unpooled;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.zalnevo.efstacz.event.ForgeEvent;
import org.zalnevo.efstacz.skill.EFSTacZSkills;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * 弹药消耗判定 Mixin
 * 当玩家装备有以下技能时，使本方法返回 false，本次不消耗子弹：
 * 装备「无限子弹」时无条件不消耗子弹；
 * 装备「空弹夹」时，若技能资源消耗成功，则执行技能且不消耗子弹；
 * 装备「神秘U盘」时，若处于枪膛锁定窗口期内，不消耗子弹。
 */
@Mixin(value = LivingEntityAmmoCheck.class, remap = false)
public class LivingEntityAmmoCheckMixin {
    /**
     * Shadow of the target's final shooter field, giving the handler the entity whose ammo is
     * being checked.
     */
    @Shadow @Final private LivingEntity shooter;

    @Inject(
            method = "consumesAmmoOrNot",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private void consumesAmmoOrNot(CallbackInfoReturnable<Boolean> cir) {
        if (this.shooter instanceof ServerPlayer serverPlayer) {
            ServerPlayerPatch serverPlayerPatch = EpicFightCapabilities.getServerPlayerPatch(serverPlayer);
            
            // 检查无限子弹技能
            Skill unlimitedFire = EFSTacZSkills.UNLIMITED_FIRE;
            if (serverPlayerPatch != null && serverPlayerPatch.getSkillCapability().isEquipping(unlimitedFire)) {
                cir.setReturnValue(false);
                cir.cancel();
            }
            
            // 检查空弹夹技能
            Skill spareAmmunition = EFSTacZSkills.SPARE_AMMUNITION;
            if (serverPlayerPatch != null && serverPlayerPatch.getSkillCapability().isEquipping(spareAmmunition)) {
                SkillContainer skillContainer = serverPlayerPatch.getSkill(spareAmmunition);
                // consumeForSkill decides whether the cost can be paid. The skill is registered
                // with the COOLDOWN resource, so ammo is saved only when that resource allows it.
                // A failed payment leaves the original consumption in place.
                if (skillContainer.getExecutor().consumeForSkill(spareAmmunition, spareAmmunition.getResourceType())) {
                    // executeOnServer requires a packet buffer, so a fresh empty one is passed
                    // that carries no arguments.
                    FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
                    spareAmmunition.executeOnServer(skillContainer, buf);
                    cir.setReturnValue(false);
                    cir.cancel();
                }
            }

            // 检查神秘U盘：处于枪膛锁定窗口期内时不消耗子弹
            Skill mysteriousUSB = EFSTacZSkills.MYSTERIOUS_USB;
            if (serverPlayerPatch != null && serverPlayerPatch.getSkillCapability().isEquipping(mysteriousUSB)) {
                // Equipping the skill alone is not enough; ForgeEvent also checks the chamber-lock
                // window state held on the same player patch.
                if (ForgeEvent.isInChamberLockWindow(serverPlayerPatch)) {
                    cir.setReturnValue(false);
                    cir.cancel();
                }
            }
        }
    }
}
