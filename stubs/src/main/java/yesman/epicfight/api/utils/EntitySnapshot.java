// Stand-in for Epic Fight's EntitySnapshot: a living entity's look at a moment (for afterimages).
package yesman.epicfight.api.utils;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class EntitySnapshot<T extends LivingEntity> {
    private final T entity;
    private final Vec3 position;
    private final float yRot;

    private EntitySnapshot(T entity) {
        this.entity = entity;
        this.position = entity.m_20182_();
        this.yRot = entity.m_146908_();
    }

    public static <T extends LivingEntity> EntitySnapshot<T> captureLivingEntity(LivingEntityPatch<T> patch) {
        return new EntitySnapshot<>(patch.getOriginal());
    }

    public T getEntity() {
        return entity;
    }

    public Vec3 getPosition() {
        return position;
    }

    public float getYRot() {
        return yRot;
    }
}
