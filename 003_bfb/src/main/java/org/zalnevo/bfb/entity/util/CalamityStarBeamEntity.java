/*
 * Defines a short-lived beam entity that fires once along its facing and damages living entities
 * up to 100 away along that line. create places the beam and stores the direction as yaw and
 * pitch, and getBeamDirection reads it back through m_20154_. Each m_8119_ call splits on
 * m_9236_().f_46443_. One branch spawns a ring of particles once and scattered trail particles on
 * every call. The other branch runs the hit test and removes the beam once f_19797_ reaches
 * LIFETIME. The hit width narrows as the beam ages, and damagedEntities keeps any target from
 * being damaged twice by the same beam.
 */
package org.zalnevo.bfb.entity.util;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

import org.zalnevo.bfb.entity.BFEntities;
import org.zalnevo.bfb.network.BFNetwork;
import org.zalnevo.bfb.network.PacketRelay;
import org.zalnevo.bfb.network.ParticleBurstPacket;
import org.zalnevo.bfb.particle.BFParticles;

public class CalamityStarBeamEntity extends Entity {

    // 光线的伤害类型 key
    public static final ResourceKey<DamageType> DAMAGE_TYPE = ResourceKey.m_135785_(
            Registries.f_268580_,
            ResourceLocation.fromNamespaceAndPath("bfb", "calamity_star_beam")
    );

    /**
     * Shared by the removal check, the width shrink in applyBeamDamage and getBeamLifetime. It is
     * package-private, so other code in this package can read it.
     */
    static final int LIFETIME = 10;

    private static final float SCALE_IN_TICKS = 2.0f;
    private static final float HOLD_TICKS = 2.0f;

    /**
     * Base hit width. applyBeamDamage also uses the same 0.4 as the life fraction after which the
     * width starts shrinking, and m_6921_ pads its box by it.
     */
    public static final float BEAM_WIDTH = 0.4f;

    // 光线长度
    private static final double RANGE = 100.0;

    /**
     * Only the owner's UUID is kept. It is looked up again on each damage pass, so an owner that
     * is missing or dead makes the beam harmless.
     */
    private UUID ownerUUID;
    private float damage;
    /**
     * UUIDs of targets already hit. It is checked before the geometry and is not written by
     * m_7380_.
     */
    private final Set<UUID> damagedEntities = new HashSet<>();

    /**
     * Guards the one-time ring. Like damagedEntities, it lives only in memory.
     */
    private boolean ringSpawned;

    public CalamityStarBeamEntity(EntityType<?> type, Level level) {
        super((EntityType<? extends CalamityStarBeamEntity>) type, level);
    }

    /**
     * direction should have unit length, because asin needs a y value within [-1, 1] and gives NaN
     * outside it. Example: (0, 0, 1) gives yaw 0 and pitch 0, and (1, 0, 0) gives yaw atan2(-1, 0)
     * = -90 degrees.
     */
    public static CalamityStarBeamEntity create(Level level, Vec3 startPos, Vec3 direction, float damage, LivingEntity owner) {
        CalamityStarBeamEntity beam = new CalamityStarBeamEntity(BFEntities.CALAMITY_STAR_BEAM.get(), level);
        beam.m_146884_(startPos);
        // 设置朝向（yaw/pitch），光线方向由此得出
        beam.m_19915_((float) Math.toDegrees(Math.atan2(-direction.f_82479_, direction.f_82481_)),
                (float) Math.toDegrees(Math.asin(-direction.f_82480_)));
        beam.damage = damage;
        // owner must not be null, since its UUID is read here. No reference to the owner is kept.
        beam.ownerUUID = owner.m_20148_();
        return beam;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // This branch only spawns particles. The hit test and removal below run only when f_46443_
        // is false.
        if (m_9236_().f_46443_) {
            // 生成环形粒子
            if (!ringSpawned) {
                ringSpawned = true;
                spawnClientRing();
            }
            // 生成沿光线随机分布的粒子
            spawnClientTrail();
        }

        if (!m_9236_().f_46443_) {
            applyBeamDamage();

            // Removal comes after applyBeamDamage, so the pass at f_19797_ == LIFETIME still runs.
            // By then the width has shrunk to zero, so that pass returns early.
            if (f_19797_ >= LIFETIME) {
                m_146870_();
            }
        }
    }

    // 生成一个环形粒子
    private void spawnClientRing() {
        // Builds two unit vectors, perp1 and perp2, perpendicular to the beam. It spreads
        // ringCount particles evenly around a circle of radius 0.8 in that plane. Every particle
        // starts at the beam origin and moves outward at 0.3.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            Vec3 pos = m_20182_();
            Vec3 dir = getBeamDirection().m_82541_();

            // 创建一个垂直于 dir 的向量 perp1 和 perp2
            Vec3 perp1;
            // A vertical dir would make (-z, 0, x) the zero vector, which cannot be normalized, so
            // the fixed X axis is used instead.
            if (Math.abs(dir.f_82479_) < 0.0001 && Math.abs(dir.f_82481_) < 0.0001) {
                // 朝上或朝下的情况
                perp1 = new Vec3(1, 0, 0);
            } else {
                perp1 = new Vec3(-dir.f_82481_, 0, dir.f_82479_).m_82541_();
            }
            // The cross product of dir and perp1 is perpendicular to both vectors, which completes
            // the basis for the ring's plane.
            Vec3 perp2 = dir.m_82537_(perp1).m_82541_();

            double ringRadius = 0.8;
            int ringCount = 80;
            double ringSpeed = 0.3;

            for (int i = 0; i < ringCount; i++) {
                // Example: with 80 particles, i = 20 gives angle pi/2, so the offset is perp2 *
                // 0.8 and the velocity is perp2 * 0.3.
                double angle = 2.0 * Math.PI * i / ringCount;
                // 在垂直平面上按角度分布
                Vec3 offset = perp1.m_82490_(Math.cos(angle) * ringRadius)
                        .m_82549_(perp2.m_82490_(Math.sin(angle) * ringRadius));

                // 粒子向外扩散
                Vec3 velocity = offset.m_82541_().m_82490_(ringSpeed);

                m_9236_().m_7106_(
                        BFParticles.DATA_PARTICLE.get(),
                        pos.f_82479_, pos.f_82480_, pos.f_82481_,
                        velocity.f_82479_, velocity.f_82480_, velocity.f_82481_
                );
            }
        });
    }

    // 生成沿光线随机分布的粒子
    private void spawnClientTrail() {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            Vec3 pos = m_20182_();
            Vec3 dir = getBeamDirection();

            for (int i = 0; i < 4; i++) {
                // Each of the 4 particles lands at a random point up to RANGE along dir, so over
                // several calls the trail covers the whole beam length.
                double dist = m_9236_().f_46441_.m_188500_() * RANGE;
                Vec3 spawnPos = pos.m_82549_(dir.m_82490_(dist));

                // 粒子带一点随机运动
                double vx = (m_9236_().f_46441_.m_188500_() - 0.5) * 0.2;
                double vy = (m_9236_().f_46441_.m_188500_() - 0.5) * 0.2;
                double vz = (m_9236_().f_46441_.m_188500_() - 0.5) * 0.2;

                m_9236_().m_7106_(
                        BFParticles.DATA_PARTICLE.get(),
                        spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_,
                        vx, vy, vz
                );
            }
        });
    }

    private void applyBeamDamage() {
        // Damage is skipped for this pass when the owner UUID is absent, or when the owner is not
        // found, not a LivingEntity, or fails m_6084_.
        if (ownerUUID == null) return;
        Entity ownerEntity = (m_9236_() instanceof ServerLevel sl) ? sl.m_8791_(ownerUUID) : null;
        if (!(ownerEntity instanceof LivingEntity owner) || !owner.m_6084_()) return;

        Vec3 start = m_20182_();
        Vec3 dir = getBeamDirection();

        // A near-zero direction gives no usable line, so the pass is skipped.
        if (dir.m_82556_() < 1.0E-4) return;

        // Width stays at BEAM_WIDTH until life progress passes 0.4, then falls linearly to zero at
        // LIFETIME. Example: f_19797_ = 7 gives progress 0.7 and width 0.4 * (0.3 / 0.6) = 0.2. At
        // 10 the width is 0 and the method returns.
        float lifeProgress = Math.min(f_19797_ / (float) LIFETIME, 1.0f);
        float shrinkStart = BEAM_WIDTH;
        float currentWidth = BEAM_WIDTH;
        if (lifeProgress > shrinkStart) {
            currentWidth *= Math.max(0.0f, (1.0f - lifeProgress) / (1.0f - shrinkStart));
        }
        if (currentWidth <= 0.0f) return;

        // 沿光线的搜索范围
        double minX = Math.min(start.f_82479_, start.f_82479_ + dir.f_82479_ * RANGE) - 3.0;
        // The box spans from start to the far end on each axis, padded by 3. It is only a coarse
        // filter; the exact test is the distance check below.
        double minY = Math.min(start.f_82480_, start.f_82480_ + dir.f_82480_ * RANGE) - 3.0;
        double minZ = Math.min(start.f_82481_, start.f_82481_ + dir.f_82481_ * RANGE) - 3.0;
        double maxX = Math.max(start.f_82479_, start.f_82479_ + dir.f_82479_ * RANGE) + 3.0;
        double maxY = Math.max(start.f_82480_, start.f_82480_ + dir.f_82480_ * RANGE) + 3.0;
        double maxZ = Math.max(start.f_82481_, start.f_82481_ + dir.f_82481_ * RANGE) + 3.0;
        AABB searchBox = new AABB(minX, minY, minZ, maxX, maxY, maxZ);

        // The predicate drops the owner, dead entities and those failing m_6087_.
        List<LivingEntity> entities = m_9236_().m_6443_(LivingEntity.class, searchBox,
                e -> e != owner && e.m_6084_() && e.m_6087_());

        for (LivingEntity target : entities) {
            if (damagedEntities.contains(target.m_20148_())) continue;

            // The test uses the target's mid-height point. dot is that point's distance along dir
            // when dir has unit length. Points behind the origin, or at or beyond RANGE, are
            // skipped.
            Vec3 entityPos = target.m_20182_().m_82520_(0, target.m_20206_() / 2.0f, 0);
            Vec3 toEntity = entityPos.m_82546_(start);
            double dot = toEntity.m_82526_(dir);

            if (dot < 0 || dot >= RANGE) continue;

            Vec3 projected = start.m_82549_(dir.m_82490_(dot));
            // perpDist is the distance from that point to its foot on the beam line.
            double perpDist = entityPos.m_82546_(projected).m_82553_();

            // The radius adds the beam width scaled by 1.415, half the target's larger dimension,
            // and 0.1. Example: full width 0.4 and a 0.6 by 1.8 target give 0.566 + 0.9 + 0.1 =
            // 1.566.
            double hitRadius = currentWidth * 1.415
                    + Math.max(target.m_20205_(), target.m_20206_()) / 2.0
                    + 0.1;

            if (perpDist < hitRadius) {
                // The UUID is recorded before damage is dealt, so this beam never hits the entity
                // again, whatever m_6469_ returns.
                damagedEntities.add(target.m_20148_());
                // Looks up the registered DAMAGE_TYPE through the owner's level and attributes the
                // damage to the owner.
                DamageSource source = new DamageSource(
                        owner.m_9236_().m_9598_()
                                .m_175515_(Registries.f_268580_)
                                .m_246971_(DAMAGE_TYPE),
                        owner
                );

                target.m_6469_(source, damage);
                // f_19802_ is set to 0 right after the hit, the same step DataBladeWaveEntity
                // takes.
                target.f_19802_ = 0;

                // The sound and a ParticleBurstPacket at the target's mid-height are sent once for
                // each target hit.
                this.m_5496_(SoundEvents.f_11909_, 200.0f, 1.0f);

                Vec3 hitPos = target.m_20182_().m_82520_(0, target.m_20206_() / 2.0f, 0);
                PacketRelay.sendToTrackingEntity(
                        BFNetwork.CHANNEL,
                        new ParticleBurstPacket(hitPos),
                        this
                );
            }
        }
    }

    public Vec3 getBeamDirection() {
        // The direction is the facing set in create. No separate vector is stored.
        return this.m_20154_();
    }

    public int getBeamLifetime() {
        return LIFETIME;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        damage = tag.m_128457_("Damage");
        // ownerUUID stays null when the tag lacks it, which makes applyBeamDamage return at once.
        if (tag.m_128403_("OwnerUUID")) {
            ownerUUID = tag.m_128342_("OwnerUUID");
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Only damage and owner are saved, so ringSpawned and damagedEntities start fresh after
        // loading.
        tag.m_128350_("Damage", damage);
        if (ownerUUID != null) {
            tag.m_128362_("OwnerUUID", ownerUUID);
        }
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }

    @Override
    public AABB m_6921_() {
        // The box spans the whole 100-long line from the position to its end point, padded by
        // BEAM_WIDTH on each axis.
        Vec3 dir = this.getBeamDirection();
        Vec3 end = this.m_20182_().m_82549_(dir.m_82490_(RANGE));
        double minX = Math.min(this.m_20185_(), end.f_82479_) - BEAM_WIDTH;
        double minY = Math.min(this.m_20186_(), end.f_82480_) - BEAM_WIDTH;
        double minZ = Math.min(this.m_20189_(), end.f_82481_) - BEAM_WIDTH;
        double maxX = Math.max(this.m_20185_(), end.f_82479_) + BEAM_WIDTH;
        double maxY = Math.max(this.m_20186_(), end.f_82480_) + BEAM_WIDTH;
        double maxZ = Math.max(this.m_20189_(), end.f_82481_) + BEAM_WIDTH;
        return new AABB(minX, minY, minZ, maxX, maxY, maxZ);
    }
}
