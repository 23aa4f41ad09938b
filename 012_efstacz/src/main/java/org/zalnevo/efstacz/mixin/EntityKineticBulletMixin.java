/*
 * Replaces each BlockHitResult location lookup inside the bullet's onBulletTick with a handler
 * that first checks the bullet's shooter. When the value from m_19749_ is a server player
 * equipping MYSTERIOUS_USB, onBulletTick gets a point derived from the bullet's own state instead
 * of the block hit's point. Any other case returns the block hit's own value.
 */
package org.zalnevo.efstacz.mixin;

import com.tacz.guns.entity.EntityKineticBullet;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.zalnevo.efstacz.skill.EFSTacZSkills;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * EntityKineticBullet 方块碰撞点 Mixin
 *
 * 对装备了「神秘U盘」技能的玩家发射的子弹，
 * 修改 onBulletTick 方法中使用的 BlockHitResult 位置，
 * 将其重定向到子弹当前位置 + 一帧的移动向量。
 */
@Mixin(value = EntityKineticBullet.class, remap = false)
public abstract class EntityKineticBulletMixin {

    /**
     * As a Redirect, the handler must return a Vec3 on every path, because the original call is
     * removed rather than wrapped.
     */
    @Redirect(
            method = "onBulletTick",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/phys/BlockHitResult;getLocation()Lnet/minecraft/world/phys/Vec3;",
                    remap = true
            )
    )
    private Vec3 unclipEndPos(BlockHitResult blockHit) {
        // The cast through Object is how a mixin reaches the target instance, since the mixin type
        // itself is unrelated to EntityKineticBullet.
        EntityKineticBullet bullet = (EntityKineticBullet)(Object)this;
        if (bullet.m_19749_() instanceof ServerPlayer serverPlayer) {
            ServerPlayerPatch serverPlayerPatch = EpicFightCapabilities.getServerPlayerPatch(serverPlayer);
            Skill mysteriousUSB = EFSTacZSkills.MYSTERIOUS_USB;
            // A null patch is treated like not equipping the skill and falls through to the
            // unchanged result.
            if (serverPlayerPatch != null && serverPlayerPatch.getSkillCapability().isEquipping(mysteriousUSB)) {
                // 将原始碰撞点替换为子弹一帧移动后的位置
                return bullet.m_20182_().m_82549_(bullet.m_20184_());
            }
        }
        // Fallback that keeps the original hit point for all other shooters.
        return blockHit.m_82450_();
    }
}
