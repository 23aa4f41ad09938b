/*
 * Defines a travelling blade wave entity that moves along its facing on a fixed speed curve and
 * damages each living entity it touches once. create sets the facing, an initial velocity and the
 * owner's UUID. m_8119_ moves the wave on both branches of m_9236_().f_46443_. Only the branch
 * where f_46443_ is false writes the distance into the synced DATA_DISTANCE, deals damage and
 * removes the wave. The other branch reads DATA_DISTANCE to stop particles past MAX_DISTANCE and
 * moves its own copy of the position. getAlpha uses the same value to fade the wave between 40 and
 * 50.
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
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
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
import org.zalnevo.bfb.particle.BFParticles;

import yesman.epicfight.gameasset.EpicFightSounds;

/**
 * 数值刀气实体。
 * 数值刀气释放后飞行约50格，最后逐渐变淡消失
 */
public class DataBladeWaveEntity extends Entity {

    // 刀气的伤害类型 key
    public static final ResourceKey<DamageType> DAMAGE_TYPE = ResourceKey.m_135785_(
            Registries.f_268580_,
            ResourceLocation.fromNamespaceAndPath("bfb", "data_blade_wave")
    );

    /**
     * Speed is 0.8 per call for up to FULL_SPEED_TICKS, then falls linearly to zero over
     * DECEL_TICKS. 50 × 0.8 = 40 matches FULL_SPEED_DISTANCE, and the ramp adds about 0.8 × 25 / 2
     * = 10, which reaches MAX_DISTANCE.
     */
    private static final double MAX_DISTANCE = 50.0;
    private static final double FULL_SPEED_DISTANCE = 40.0;
    private static final double INITIAL_SPEED = 0.8;
    private static final int FULL_SPEED_TICKS = 50;
    private static final int DECEL_TICKS = 25;
    private static final int TOTAL_TICKS = FULL_SPEED_TICKS + DECEL_TICKS;

    /**
     * Synced copy of the distance. It is written by the branch where f_46443_ is false and read by
     * the particle check and getAlpha.
     */
    private static final EntityDataAccessor<Float> DATA_DISTANCE =
            SynchedEntityData.m_135353_(DataBladeWaveEntity.class, EntityDataSerializers.f_135029_);

    private UUID ownerUUID;
    private float damage;
    /**
     * Running sum of the speeds used so far. Unlike damagedEntities, it is saved in the tag.
     */
    private double distanceTraveled;
    private final Set<UUID> damagedEntities = new HashSet<>();

    public DataBladeWaveEntity(EntityType<?> type, Level level) {
        super((EntityType<? extends DataBladeWaveEntity>) type, level);
    }

    public static DataBladeWaveEntity create(Level level, Vec3 pos, Vec3 direction, float damage, LivingEntity owner) {
        DataBladeWaveEntity blade = new DataBladeWaveEntity(BFEntities.DATA_BLADE_WAVE.get(), level);
        blade.m_146884_(pos);
        // Uses the same yaw and pitch formula as CalamityStarBeamEntity, so direction's y must lie
        // within [-1, 1] for asin.
        blade.m_146922_((float) Math.toDegrees(Math.atan2(-direction.f_82479_, direction.f_82481_)));
        blade.m_146926_((float) Math.toDegrees(Math.asin(-direction.f_82480_)));
        // The initial velocity is normalized, but later movement is recomputed from m_20154_ and
        // the speed curve.
        blade.m_20256_(direction.m_82541_().m_82490_(INITIAL_SPEED));
        blade.damage = damage;
        blade.ownerUUID = owner.m_20148_();
        return blade;
    }

    @Override
    protected void m_8097_() {
        // Registers DATA_DISTANCE with 0 so it can be read before any distance is written.
        this.f_19804_.m_135372_(DATA_DISTANCE, 0.0f);
    }

    @Override
    public void m_6034_(double x, double y, double z) {
        super.m_6034_(x, y, z);
        // Each position change replaces the bounding box with a fixed one, 0.4 wide and 2.2 tall,
        // whose base is at y. applyDamage builds its hit area from this box.
        this.m_20011_(new AABB(x - 0.2, y, z - 0.2, x + 0.2, y + 2.2, z + 0.2));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Speed is read before the branch split, so both branches follow the same curve for this
        // f_19797_.
        double speed = getCurrentSpeed();

        if (m_9236_().f_46443_) {
            // 飞行超过50格后不再生成粒子
            float dist = this.f_19804_.m_135370_(DATA_DISTANCE);
            if (dist < MAX_DISTANCE) {
                spawnTrailParticles();
                spawnVParticles();
            }

            // 手动按当前速度移动客户端位置
            if (speed > 0) {
                Vec3 delta = this.m_20154_().m_82490_(speed);
                this.m_6034_(this.m_20185_() + delta.f_82479_, this.m_20186_() + delta.f_82480_, this.m_20189_() + delta.f_82481_);
            }
            // This branch returns here, so the movement, damage and removal below run only when
            // f_46443_ is false.
            return;
        }

        // Past TOTAL_TICKS, getCurrentSpeed returns 0, so this removes the wave before it moves.
        if (speed <= 0 && this.f_19797_ > 0) {
            this.m_146870_();
            return;
        }

        Vec3 delta = this.m_20154_().m_82490_(speed);
        this.m_20256_(delta);
        this.m_6034_(this.m_20185_() + delta.f_82479_, this.m_20186_() + delta.f_82480_, this.m_20189_() + delta.f_82481_);

        // distanceTraveled grows by this call's speed and is mirrored to DATA_DISTANCE as a float.
        distanceTraveled += speed;
        this.f_19804_.m_135381_(DATA_DISTANCE, (float) distanceTraveled);

        applyDamage();

        // At f_19797_ == 75 the speed is 0.8 × (1 - 25/25) = 0, so the wave does not move, and it
        // is removed here after its damage pass.
        if (f_19797_ >= TOTAL_TICKS) {
            this.m_146870_();
        }
    }

    private double getCurrentSpeed() {
        // Example: f_19797_ = 60 gives t = 10 and speed 0.8 × (1 - 10/25) = 0.48.
        if (f_19797_ <= FULL_SPEED_TICKS) {
            return INITIAL_SPEED;
        } else if (f_19797_ <= TOTAL_TICKS) {
            double t = f_19797_ - FULL_SPEED_TICKS;
            return INITIAL_SPEED * (1.0 - t / DECEL_TICKS);
        }
        return 0;
    }

    private void spawnTrailParticles() {
        // Spawns three motionless particles, each offset component spread by up to ±0.15 around
        // the current position.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            Vec3 pos = m_20182_();
            for (int i = 0; i < 3; i++) {
                double ox = (m_9236_().f_46441_.m_188500_() - 0.5) * 0.3;
                double oy = (m_9236_().f_46441_.m_188500_() - 0.5) * 0.3;
                double oz = (m_9236_().f_46441_.m_188500_() - 0.5) * 0.3;
                m_9236_().m_7106_(
                        BFParticles.DATA_PARTICLE.get(),
                        pos.f_82479_ + ox, pos.f_82480_ + oy, pos.f_82481_ + oz,
                        0, 0, 0
                );
            }
        });
    }

    private void spawnVParticles() {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            Vec3 pos = m_20182_();
            // back points opposite the facing. Rotating it by ±25 degrees about the vertical axis
            // gives the two arms of a V, each sent out at speed 0.3.
            Vec3 back = m_20154_().m_82490_(-1);

            double angle = Math.toRadians(25);
            double cos = Math.cos(angle);
            double sin = Math.sin(angle);

            Vec3 left = new Vec3(
                    back.f_82479_ * cos - back.f_82481_ * sin,
                    back.f_82480_,
                    back.f_82479_ * sin + back.f_82481_ * cos
            ).m_82541_().m_82490_(0.3);

            Vec3 right = new Vec3(
                    back.f_82479_ * cos + back.f_82481_ * sin,
                    back.f_82480_,
                    -back.f_82479_ * sin + back.f_82481_ * cos
            ).m_82541_().m_82490_(0.3);

            m_9236_().m_7106_(BFParticles.DATA_PARTICLE.get(), pos.f_82479_, pos.f_82480_, pos.f_82481_, left.f_82479_, left.f_82480_, left.f_82481_);
            m_9236_().m_7106_(BFParticles.DATA_PARTICLE.get(), pos.f_82479_, pos.f_82480_, pos.f_82481_, right.f_82479_, right.f_82480_, right.f_82481_);
        });
    }

    private void applyDamage() {
        // Uses the same owner rule as the beam: no UUID, or an owner that is not found, not living
        // or not alive, means no damage.
        if (ownerUUID == null) return;
        Entity ownerEntity = (m_9236_() instanceof ServerLevel sl) ? sl.m_8791_(ownerUUID) : null;
        if (!(ownerEntity instanceof LivingEntity owner) || !owner.m_6084_()) return;

        // The hit area is the wave's box widened by m_82400_(0.5). The predicate already drops the
        // owner, dead entities and entities hit before.
        AABB hitbox = this.m_20191_().m_82400_(0.5);
        List<LivingEntity> targets = m_9236_().m_6443_(
                LivingEntity.class, hitbox,
                e -> e != owner && e.m_6084_() && !damagedEntities.contains(e.m_20148_())
        );

        for (LivingEntity target : targets) {
            // The UUID is recorded before damage, so each entity is hit at most once per wave.
            damagedEntities.add(target.m_20148_());
            DamageSource source = new DamageSource(
                    owner.m_9236_().m_9598_()
                            .m_175515_(Registries.f_268580_)
                            .m_246971_(DAMAGE_TYPE),
                    owner
            );
            // Deals 1.5 times the stored damage; for example, 10 becomes 15.
            target.m_6469_(source, damage * 1.5f);
            // 清零无敌帧
            target.f_19802_ = 0;

            // The sound plays once for each target hit in the pass.
            this.m_5496_(EpicFightSounds.BLADE_HIT.get(), 200.0F, 1.0f);
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        damage = tag.m_128457_("Damage");
        // Restores distanceTraveled so later additions continue from the saved sum.
        distanceTraveled = tag.m_128459_("DistanceTraveled");
        if (tag.m_128403_("OwnerUUID")) {
            ownerUUID = tag.m_128342_("OwnerUUID");
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("Damage", damage);
        tag.m_128347_("DistanceTraveled", distanceTraveled);
        if (ownerUUID != null) {
            tag.m_128362_("OwnerUUID", ownerUUID);
        }
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }

    public float getAlpha(float partialTick) {
        // Adds speed × partialTick to the synced distance to estimate the distance between
        // updates. Alpha is 1 below 40 and falls linearly to 0 at 50; for example, 45 gives (50 -
        // 45) / 10 = 0.5.
        float dist = this.f_19804_.m_135370_(DATA_DISTANCE) + (float)(getCurrentSpeed() * partialTick);
        if (dist < FULL_SPEED_DISTANCE) {
            return 1.0f;
        } else {
            return Math.max(0.0f, (float)((MAX_DISTANCE - dist) / (MAX_DISTANCE - FULL_SPEED_DISTANCE)));
        }
    }
}
