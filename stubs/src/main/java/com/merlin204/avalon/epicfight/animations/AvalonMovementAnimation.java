// Stand-in for Avalon's AvalonMovementAnimation: a looping moving animation at a play speed.
package com.merlin204.avalon.epicfight.animations;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.MovementAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class AvalonMovementAnimation extends MovementAnimation {
    private final float playSpeed;

    public AvalonMovementAnimation(float convertTime, boolean isRepeat, AnimationManager.AnimationAccessor<? extends AvalonMovementAnimation> accessor, AssetAccessor<? extends Armature> armature, float playSpeed) {
        super(convertTime, isRepeat, accessor, armature);
        this.playSpeed = playSpeed;
    }

    @Override
    public float getPlaySpeed(LivingEntityPatch<?> entitypatch, DynamicAnimation animation) {
        return playSpeed;
    }
}
