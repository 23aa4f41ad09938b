/*
 * Attack animation for Mahoraga that scales Avalon's play speed by a per-entity multiplier. The
 * multiplier is read from AbstractMahoragaEntity's SPEED_MULTIPLIER field on every call, so
 * changes take effect mid-animation.
 */
package org.zalnevo.bfb.entity.mahoraga;

import com.merlin204.avalon.epicfight.animations.AvalonAttackAnimation;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.BasicAttackAnimation;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class MahoragaAttackAnimation extends AvalonAttackAnimation {
    public MahoragaAttackAnimation(float convertTime, AnimationManager.AnimationAccessor<? extends BasicAttackAnimation> accessor, AssetAccessor<? extends Armature> armature, float damageMulti, float playSpeed, AvalonAttackAnimation.AvalonPhase... phases) {
        // The raw-type casts let the wildcard accessor and armature types pass to the superclass
        // constructor.
        super(convertTime, (AnimationManager.AnimationAccessor) accessor, (AssetAccessor) armature, damageMulti, playSpeed, phases);
    }

    @Override
    public float getPlaySpeed(LivingEntityPatch<?> entityPatch, DynamicAnimation animation) {
        float baseSpeed = super.getPlaySpeed(entityPatch, animation);
        if (entityPatch.getOriginal() instanceof AbstractMahoragaEntity mahoraga) {
            // For example, if super returns 1.5 and SPEED_MULTIPLIER reads 2.0, the animation
            // plays at 3.0. Entities other than AbstractMahoragaEntity keep the base speed.
            return baseSpeed * mahoraga.m_20088_().m_135370_(AbstractMahoragaEntity.SPEED_MULTIPLIER);
        }
        return baseSpeed;
    }
}
