/*
 * All movement and damage run only on the server. Each tick it first looks up its owner by UUID
 * and discards itself unless that owner is a living entity still alive. Before arrival it moves up
 * to one block per tick along its normalised direction. On arrival it sets the synced flag and
 * records the tick, and from then on it hits on each interval counted from that tick. The arrived
 * flag and scan interval are synced data read through the getters; everything else is set only by
 * create and is never saved.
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
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.zalnevo.bfb.entity.BFEntities;
import org.zalnevo.bfb.entity.calamity_star.CalamityStarEntity;

/**
 * Support drone of the Calamity Star. It flies DISTANCE blocks along its direction, then every
 * SCAN_INTERVAL ticks sweeps a 25-block ring that hits each living entity but its owner once. It
 * stays until its owner is gone.
 */
public class BombardmentSupportEntity extends Entity {
    private static final double SPEED = 1.0;
    private static final int SCAN_INTERVAL = 20;
    private static final double SCAN_RADIUS = 25.0;

    /**
     * Synced values read on either side through hasArrived and getScanInterval.
     */
    private static final EntityDataAccessor<Boolean> DATA_ARRIVED = SynchedEntityData.m_135353_(BombardmentSupportEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> DATA_SCAN_INTERVAL = SynchedEntityData.m_135353_(BombardmentSupportEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Stays zero until create sets it. An entity made only by the constructor also has no owner,
     * so it removes itself on its first server tick.
     */
    private Vec3 direction = Vec3.f_82478_;
    private double distance;
    private double traveled;
    private float damage;
    private UUID ownerUUID;
    private int arrivedTick;

    public BombardmentSupportEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public static BombardmentSupportEntity create(Level level, Vec3 pos, Vec3 direction, double distance, float damage, CalamityStarEntity owner) {
        BombardmentSupportEntity entity = new BombardmentSupportEntity(BFEntities.BOMBARDMENT_SUPPORT.get(), level);
        entity.m_146884_(pos);
        entity.direction = direction.m_82541_();
        entity.distance = distance;
        entity.damage = damage;
        entity.ownerUUID = owner.m_20148_();
        return entity;
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_ARRIVED, false);
        this.f_19804_.m_135372_(DATA_SCAN_INTERVAL, SCAN_INTERVAL);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    public boolean hasArrived() {
        return this.f_19804_.m_135370_(DATA_ARRIVED);
    }

    public int getScanInterval() {
        return this.f_19804_.m_135370_(DATA_SCAN_INTERVAL);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!(this.m_9236_() instanceof ServerLevel level)) return;

        Entity owner = ownerUUID == null ? null : level.m_8791_(ownerUUID);
        if (!(owner instanceof LivingEntity livingOwner) || !owner.m_6084_()) {
            this.m_146870_();
            return;
        }

        if (!hasArrived()) {
            // The last step is cut to what remains: a distance of 2.5 moves 1, 1, then 0.5,
            // arriving on the third tick.
            double step = Math.min(SPEED, distance - traveled);
            this.m_146884_(this.m_20182_().m_82549_(direction.m_82490_(step)));
            traveled += step;
            if (traveled >= distance) {
                this.f_19804_.m_135381_(DATA_ARRIVED, true);
                // Scans count from this tick, so with the default interval the first hit lands 20
                // ticks after arrival.
                arrivedTick = this.f_19797_;
            }
            return;
        }

        // The ring reaches its full radius at the end of each interval, and hits then.
        if ((this.f_19797_ - arrivedTick) % getScanInterval() == 0) {
            // The query box is grown by 25 and then filtered by distance, so entities in the box's
            // corners beyond 25 blocks are left out.
            for (LivingEntity target : level.m_6443_(LivingEntity.class, this.m_20191_().m_82400_(SCAN_RADIUS),
                    e -> e != livingOwner && e.m_6084_() && e.m_20270_(this) <= SCAN_RADIUS)) {
                // Damage is credited to the owner, and with a 20-tick interval a target inside the
                // ring is hit once per second.
                target.m_6469_(this.m_269291_().m_269333_(livingOwner), damage);
            }
        }
    }
}
