/*
 * Overrides the movement-speed target while holding a gun, for server players equipping
 * GUN_MOBILITY. At the head of getTargetSpeed, the handler returns the MoveSpeed's base multiplier
 * directly and skips the original method's calculation. Other shooters, and players without the
 * skill or without an Epic Fight patch, run the original method.
 */
package org.zalnevo.efstacz.mixin;

import com.tacz.guns.entity.shooter.LivingEntitySpeedModifier;
import com.tacz.guns.resource.pojo.data.gun.MoveSpeed;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.zalnevo.efstacz.skill.EFSTacZSkills;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * 枪械移速技能 Mixin
 * 当玩家装备有「枪械移速」技能时，使获取目标移速的方法直接返回枪械的基础移速倍率。
 */
@Mixin(value = LivingEntitySpeedModifier.class, remap = false)
public class LivingEntitySpeedModifierMixin {
    /**
     * Shadow of the target's final shooter field, used to find the player whose speed is being
     * computed.
     */
    @Shadow @Final private LivingEntity shooter;

    @Inject(
            method = "getTargetSpeed",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private void getTargetSpeed(MoveSpeed moveSpeed, CallbackInfoReturnable<Double> cir) {
        if (this.shooter instanceof ServerPlayer serverPlayer) {
            ServerPlayerPatch serverPlayerPatch = EpicFightCapabilities.getServerPlayerPatch(serverPlayer);
            Skill gunMobility = EFSTacZSkills.GUN_MOBILITY;
            if (serverPlayerPatch != null && serverPlayerPatch.getSkillCapability().isEquipping(gunMobility)) {
                // The multiplier is cast to double to fit the Double callback. For example, a base
                // multiplier of 0.9 is returned as 0.9, whatever else MoveSpeed holds.
                cir.setReturnValue((double) moveSpeed.getBaseMultiplier());
                cir.cancel();
            }
        }
    }
}
