/*
 * Acts only on the server. It moves up to one block per tick along its normalised direction until
 * the set distance is covered, then waits stayTime more ticks. Next it looks up its owner by UUID.
 * If a living owner is found, it spawns burstCount DataBurstEntity instances of radius 1 at random
 * points on a flat disc of radius burstDistance around itself, each credited to that owner. In
 * every case it then discards itself. Nothing is saved, so all settings come from create.
 */
package org.zalnevo.bfb.entity.util;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.zalnevo.bfb.entity.BFEntities;
import org.zalnevo.bfb.entity.calamity_star.CalamityStarEntity;

/**
 * Round that flies its distance, waits its stay time, then splits into data bursts at random
 * points within its burst distance, and is gone.
 */
public class BurstAmmoEntity extends Entity {
    private static final double SPEED = 1.0;
    private static final float BURST_RADIUS = 1.0F;

    private Vec3 direction = Vec3.f_82478_;
    private double distance;
    private double traveled;
    private int stayTime;
    private int burstCount;
    private double burstDistance;
    private float damage;
    private UUID ownerUUID;
    private int stayed;

    public BurstAmmoEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    public static BurstAmmoEntity create(Level level, Vec3 pos, Vec3 direction, double distance, int stayTime, int burstCount,
                                         double burstDistance, float damage, CalamityStarEntity owner) {
        BurstAmmoEntity entity = new BurstAmmoEntity(BFEntities.BURST_AMMO.get(), level);
        entity.m_146884_(pos);
        entity.direction = direction.m_82541_();
        entity.distance = distance;
        entity.stayTime = stayTime;
        entity.burstCount = burstCount;
        entity.burstDistance = burstDistance;
        entity.damage = damage;
        entity.ownerUUID = owner.m_20148_();
        return entity;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!(this.m_9236_() instanceof ServerLevel level)) return;

        if (traveled < distance) {
            // The last step is cut to what remains, so the round stops exactly at its distance.
            double step = Math.min(SPEED, distance - traveled);
            this.m_146884_(this.m_20182_().m_82549_(direction.m_82490_(step)));
            traveled += step;
            return;
        }
        // Post-increment: a stayTime of 0 bursts at once, and 3 waits three ticks before bursting.
        if (stayed++ < stayTime) return;

        Entity owner = ownerUUID == null ? null : level.m_8791_(ownerUUID);
        // If no living owner is found nothing spawns, but the round is still removed below.
        if (owner instanceof LivingEntity livingOwner) {
            for (int i = 0; i < burstCount; i++) {
                double angle = level.f_46441_.m_188500_() * Math.PI * 2;
                // The radius is uniform in 0..burstDistance, so points gather toward the centre
                // rather than spreading evenly over the disc.
                double r = level.f_46441_.m_188500_() * burstDistance;
                // Y is unchanged, so every burst spawns at the round's own height.
                Vec3 point = this.m_20182_().m_82520_(Math.cos(angle) * r, 0, Math.sin(angle) * r);
                level.m_7967_(DataBurstEntity.create(level, point, BURST_RADIUS, damage, livingOwner));
            }
        }
        this.m_146870_();
    }
}
