// Stand-in for Epic Fight's EntityPatch: Epic Fight's data on an entity, made when the entity is.
package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.world.entity.Entity;

public abstract class EntityPatch<T extends Entity> {
    protected T original;

    protected EntityPatch() {
    }

    protected EntityPatch(T original) {
        this.original = original;
    }

    /** The entity is made: the patch learns its entity. */
    public void onConstructed(T entity) {
        this.original = entity;
    }

    public T getOriginal() {
        return original;
    }

    public boolean isLogicalClient() {
        return original.m_9236_().m_5776_();
    }
}
