/*
 * Acts only on the server, and each tick runs the first phase that applies. Once exploded, it only
 * waits out the post-explosion time. Before that it flies its distance at up to one block per
 * tick, then counts its stay ticks. It then homes up to 0.8 blocks per tick on a living target
 * more than 2 blocks away, taken from a Mob owner. Otherwise explode stores the tick in synced
 * data, which moves later ticks into the waiting phase, and deals damage only when the owner is
 * living. Nothing is saved.
 */
package org.zalnevo.bfb.entity.util;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.zalnevo.bfb.entity.BFEntities;
import org.zalnevo.bfb.entity.calamity_star.CalamityStarEntity;

/**
 * Round that flies its distance, hovers for its stay time, then homes in on its owner's target.
 * Within 2 blocks of it (or with no target left) it explodes, hitting each living entity but its
 * owner within 2 blocks once, and is gone POST_EXPLOSION_TIME ticks later.
 */
public class TrackingAmmoEntity extends Entity {
    private static final double SPEED = 1.0;
    private static final double HOMING_SPEED = 0.8;
    private static final double EXPLOSION_RADIUS = 2.0;
    private static final int POST_EXPLOSION_TIME = 20;

    /**
     * Synced values read on either side through the getters below.
     */
    private static final EntityDataAccessor<Integer> DATA_EXPLOSION_START = SynchedEntityData.m_135353_(TrackingAmmoEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_POST_EXPLOSION_TIME = SynchedEntityData.m_135353_(TrackingAmmoEntity.class, EntityDataSerializers.f_135028_);

    private Vec3 direction = Vec3.f_82478_;
    private double distance;
    private double traveled;
    private int stayTime;
    private int stayed;
    private float damage;
    private UUID ownerUUID;

    public TrackingAmmoEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public static TrackingAmmoEntity create(Level level, Vec3 pos, Vec3 direction, double distance, int stayTime, float damage, CalamityStarEntity owner) {
        TrackingAmmoEntity entity = new TrackingAmmoEntity(BFEntities.TRACKING_AMMO.get(), level);
        entity.m_146884_(pos);
        entity.direction = direction.m_82541_();
        entity.distance = distance;
        entity.stayTime = stayTime;
        entity.damage = damage;
        entity.ownerUUID = owner.m_20148_();
        return entity;
    }

    @Override
    protected void m_8097_() {
        // -1 marks not yet exploded, since a tick count is never negative.
        this.f_19804_.m_135372_(DATA_EXPLOSION_START, -1);
        this.f_19804_.m_135372_(DATA_POST_EXPLOSION_TIME, POST_EXPLOSION_TIME);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    /** The tick it exploded at, or -1 before. */
    public int getExplosionStartTick() {
        return this.f_19804_.m_135370_(DATA_EXPLOSION_START);
    }

    public int getPostExplosionTime() {
        return this.f_19804_.m_135370_(DATA_POST_EXPLOSION_TIME);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!(this.m_9236_() instanceof ServerLevel level)) return;

        if (getExplosionStartTick() >= 0) {
            // With the 20-tick default, an explosion at tick 100 discards the round at tick 120.
            if (this.f_19797_ - getExplosionStartTick() >= getPostExplosionTime()) this.m_146870_();
            return;
        }
        if (traveled < distance) {
            double step = Math.min(SPEED, distance - traveled);
            this.m_146884_(this.m_20182_().m_82549_(direction.m_82490_(step)));
            traveled += step;
            return;
        }
        // Post-increment: a stayTime of 3 hovers three ticks before homing starts.
        if (stayed++ < stayTime) return;

        Entity owner = ownerUUID == null ? null : level.m_8791_(ownerUUID);
        // Only a Mob owner can supply a target, so any other owner leads straight to the
        // explosion.
        LivingEntity target = owner instanceof Mob mob ? mob.m_5448_() : null;
        if (target != null && target.m_6084_() && target.m_20270_(this) > EXPLOSION_RADIUS) {
            Vec3 toTarget = target.m_20182_().m_82546_(this.m_20182_());
            // A step never exceeds the remaining gap. At 3 blocks away it moves 0.8 to 2.2, then
            // keeps homing until the gap is 2 or less.
            this.m_146884_(this.m_20182_().m_82549_(toTarget.m_82541_().m_82490_(Math.min(HOMING_SPEED, toTarget.m_82553_()))));
            return;
        }
        // Reached with a target within 2 blocks, a dead or missing target, or an owner that is not
        // a Mob.
        explode(level, owner);
    }

    private void explode(ServerLevel level, Entity owner) {
        // Stored before the owner check, so the round enters its waiting phase and is removed even
        // when no damage can be dealt.
        this.f_19804_.m_135381_(DATA_EXPLOSION_START, this.f_19797_);
        if (!(owner instanceof LivingEntity livingOwner)) return;
        // The box is grown by 2 and then filtered to a distance of 2 or less, excluding the owner.
        // Each target is hit once because this runs only on the explosion tick.
        for (LivingEntity e : level.m_6443_(LivingEntity.class, this.m_20191_().m_82400_(EXPLOSION_RADIUS),
                e -> e != livingOwner && e.m_6084_() && e.m_20270_(this) <= EXPLOSION_RADIUS)) {
            e.m_6469_(this.m_269291_().m_269333_(livingOwner), damage);
        }
    }
}
