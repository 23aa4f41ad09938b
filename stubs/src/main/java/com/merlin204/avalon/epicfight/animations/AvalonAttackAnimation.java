// Stand-in for Avalon's AvalonAttackAnimation: an attack animation with Avalon's phases, damage multiplier and play speed, and the
// events run on its hits.
package com.merlin204.avalon.epicfight.animations;

import com.merlin204.avalon.epicfight.api.AnimationAttackEvent;
import net.minecraft.world.InteractionHand;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.BasicAttackAnimation;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class AvalonAttackAnimation extends BasicAttackAnimation {
    private final float playSpeed;

    public AvalonAttackAnimation(float convertTime, AnimationManager.AnimationAccessor<? extends AvalonAttackAnimation> accessor, AssetAccessor<? extends Armature> armature, AvalonPhase... phases) {
        this(convertTime, accessor, armature, 1.0F, 1.0F, phases);
    }

    public AvalonAttackAnimation(float convertTime, AnimationManager.AnimationAccessor<? extends AvalonAttackAnimation> accessor, AssetAccessor<? extends Armature> armature, float damageMultiplier, float playSpeed, AvalonPhase... phases) {
        super(convertTime, accessor, armature, phases);
        this.playSpeed = playSpeed;
    }

    /** Events run on each entity a phase hits (the stand-in's phases hit nothing). */
    public AvalonAttackAnimation addAttackEvents(AnimationAttackEvent<?>... events) {
        return this;
    }

    /** The entity moves as the animation's root joint does (the stand-in's joints stay still). */
    public AvalonAttackAnimation useRawMove() {
        return this;
    }

    /** The hit results (blocked, parried) get their default reactions. */
    public AvalonAttackAnimation addAttackResultEvents() {
        return this;
    }

    @Override
    public float getPlaySpeed(LivingEntityPatch<?> entitypatch, DynamicAnimation animation) {
        return playSpeed;
    }

    /** A phase in frames of 60 a second: it hits from its start to its contact frame and lasts to its end frame. */
    public static class AvalonPhase extends Phase {
        public AvalonPhase(int start, int contact, int end, InteractionHand hand, JointColliderPair... colliders) {
            super(start / 60.0F, contact / 60.0F, end / 60.0F, hand, colliders);
        }
    }
}
