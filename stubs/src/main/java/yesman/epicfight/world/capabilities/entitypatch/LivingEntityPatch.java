// Stand-in for Epic Fight's LivingEntityPatch: Epic Fight's data on a living entity.
package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityPatch<T extends LivingEntity> {
    protected final T original;
    private Entity lastAttackEntity;

    protected LivingEntityPatch(T original) {
        this.original = original;
    }

    public T getOriginal() {
        return original;
    }

    public void setLastAttackEntity(Entity entity) {
        lastAttackEntity = entity;
    }

    public Entity getLastAttackEntity() {
        return lastAttackEntity;
    }

    /** Its attack was blocked by the opponent (Epic Fight plays the stun; the stand-in has no animations). */
    public void onAttackBlocked(DamageSource source, LivingEntityPatch<?> opponent) {
    }
}
