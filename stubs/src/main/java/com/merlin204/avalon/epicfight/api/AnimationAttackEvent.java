// Stand-in for Avalon's AnimationAttackEvent: code an attack animation runs on each entity it hits.
package com.merlin204.avalon.epicfight.api;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public abstract class AnimationAttackEvent<T extends AnimationAttackEvent<T>> {
    public abstract void onHit(LivingEntityPatch<?> entitypatch, Entity hurtEntity, DamageSource damageSource);

    @FunctionalInterface
    public interface HitHandler {
        void handle(LivingEntityPatch<?> entitypatch, Entity hurtEntity, DamageSource damageSource);
    }

    public static class SimpleEvent extends AnimationAttackEvent<SimpleEvent> {
        private final HitHandler handler;

        private SimpleEvent(HitHandler handler) {
            this.handler = handler;
        }

        public static SimpleEvent create(HitHandler handler) {
            return new SimpleEvent(handler);
        }

        @Override
        public void onHit(LivingEntityPatch<?> entitypatch, Entity hurtEntity, DamageSource damageSource) {
            handler.handle(entitypatch, hurtEntity, damageSource);
        }
    }
}
