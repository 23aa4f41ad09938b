/*
 * Defines a delayed area blast that charges for 40 ticks and then deals one burst of damage to
 * living entities in a sphere around itself. The client instance only draws particles: a small
 * stream each tick while charging and a large burst on the detonation tick. The server instance
 * plays the sound, applies damage on that same tick, and removes the entity 20 ticks later. The
 * radius is synced to clients through entity data, while damage and owner UUID exist only on the
 * server and are kept in the saved tag.
 */
package org.zalnevo.bfb.entity.util;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.Holder;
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
import org.zalnevo.bfb.particle.BFParticles;

public class DataBurstEntity extends Entity {

    /**
     * Key of the damage type "bfb:data_burst"; explode() resolves it against the level's registry
     * each time it detonates.
     */
    public static final ResourceKey<DamageType> DAMAGE_TYPE =
            ResourceKey.m_135785_(
                    Registries.f_268580_,
                    ResourceLocation.fromNamespaceAndPath("bfb", "data_burst")
            );


    private static final int CHARGE_TIME = 40;
    public static final int POST_EXPLOSION_TIME = 20;

    /**
     * Radius is synced data so that client copies, which never see create(), still know how wide
     * to spread particles.
     */
    private static final EntityDataAccessor<Float> DATA_RADIUS = SynchedEntityData.m_135353_(DataBurstEntity.class, EntityDataSerializers.f_135029_);

    private float damage;
    /**
     * Only the UUID is stored, not the entity, so the owner can be found again after a reload; a
     * null value disables damage entirely.
     */
    private UUID ownerUUID;

    public DataBurstEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    public boolean m_6783_(double distance) {
        // Answers true for every distance passed in.
        return true;
    }

    /**
     * Builds an unspawned burst; owner must be non-null because its UUID is read at once, and the
     * caller still has to add the entity to the level.
     */
    public static DataBurstEntity create(Level level, Vec3 pos, float radius, float damage, LivingEntity owner) {
        DataBurstEntity entity = new DataBurstEntity(BFEntities.DATA_BURST.get(), level);
        entity.m_146884_(pos);
        entity.f_19804_.m_135381_(DATA_RADIUS, radius);
        entity.ownerUUID = owner.m_20148_();

        // Doubled damage
        entity.damage = damage * 2f;
        return entity;
    }

    @Override
    protected void m_8097_() {
        // Registers the synced radius with a default of 1.0; create() and the load method
        // overwrite it.
        f_19804_.m_135372_(DATA_RADIUS, 1.0F);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        float radius = this.f_19804_.m_135370_(DATA_RADIUS);

        // =========================
        // CLIENT-SIDE VISUALS
        // =========================
        if (this.m_9236_().f_46443_) {
            // Client and server each run their own tick counter, so these branches line up with
            // the server's detonation tick only approximately.
            if (this.f_19797_ < CHARGE_TIME) {
                // Charging particles
                spawnClientChargeParticles(radius);
            } else if (this.f_19797_ == CHARGE_TIME) {
                // Massive burst on detonation
                spawnClientExplosionParticles(radius);
            }
        }

        // =========================
        // SERVER-SIDE LOGIC
        // =========================
        if (!this.m_9236_().f_46443_) {
            // The sound and the damage happen exactly once, because the counter equals CHARGE_TIME
            // on only one tick.
            if (this.f_19797_ == CHARGE_TIME) {
                this.m_5496_(SoundEvents.f_11913_, 200.0F, 0.8F);
                // Explosion damage
                explode(radius);
            } else if (this.f_19797_ >= CHARGE_TIME + POST_EXPLOSION_TIME) {
                // Removal is delayed to tick 60 (40 + 20) so the explosion particles can play out
                // before the entity disappears.
                this.m_146870_();
            }
        }
    }

    private void spawnClientChargeParticles(float radius) {
        // Use DistExecutor to ensure this code never runs on a Dedicated Server
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            double cx = this.m_20185_();
            double cy = this.m_20186_();
            double cz = this.m_20189_();

            for (int i = 0; i < 3; i++) {
                double angle = this.m_9236_().f_46441_.m_188500_() * Math.PI * 2D;
                // Random point within 80% of the radius
                double r = radius * this.m_9236_().f_46441_.m_188500_() * 0.8D;
                double px = cx + Math.cos(angle) * r;
                double pz = cz + Math.sin(angle) * r;

                // Push gently upward
                this.m_9236_().m_7106_(BFParticles.DATA_PARTICLE.get(),
                        px, cy, pz,
                        (this.m_9236_().f_46441_.m_188500_() - 0.5D) * 0.1D,
                        0.08D + (this.m_9236_().f_46441_.m_188500_() * 0.12D),
                        (this.m_9236_().f_46441_.m_188500_() - 0.5D) * 0.1D);
            }
        });
    }

    public void spawnClientExplosionParticles(float radius) {
        // Use DistExecutor to ensure this code never runs on a Dedicated Server
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            double cx = this.m_20185_();
            double cy = this.m_20186_();
            double cz = this.m_20189_();
            // Evaluates to 200 particles per detonation.
            int count = (int) (200 * 1.0);

            for (int i = 0; i < count; i++) {
                double angle = this.m_9236_().f_46441_.m_188500_() * Math.PI * 2D;
                double r = radius * this.m_9236_().f_46441_.m_188500_();
                double px = cx + Math.cos(angle) * r;
                double pz = cz + Math.sin(angle) * r;

                this.m_9236_().m_7106_(BFParticles.DATA_PARTICLE.get(),
                        px, cy, pz,
                        (this.m_9236_().f_46441_.m_188500_() - 0.5D) * 0.3D,
                        0.3D + (this.m_9236_().f_46441_.m_188500_() * 0.6D),
                        (this.m_9236_().f_46441_.m_188500_() - 0.5D) * 0.3D);
            }
        });
    }

    private void explode(float radius) {
        if (this.ownerUUID == null) return;

        // -----------------------------------------------------
        // 1. DYNAMIC OWNER LOOKUP (Server Safe)
        // -----------------------------------------------------
        // The owner is looked up by UUID on the server level.
        Entity ownerEntity = (this.m_9236_() instanceof ServerLevel sl)
                ? sl.m_8791_(this.ownerUUID)
                : null;

        // An owner that is not loaded, not living, or dead cancels the whole blast, so no damage
        // is done.
        if (!(ownerEntity instanceof LivingEntity owner) || !owner.m_6084_()) {
            return;
        }

        Holder<DamageType> holder = owner.m_9236_().m_9598_()
                .m_175515_(Registries.f_268580_)
                .m_246971_(DAMAGE_TYPE);

        DamageSource source = new DamageSource(holder, owner);
        Vec3 center = this.m_20182_();

        // The cube only pre-filters candidates; the distance check below trims it to a sphere.
        // With radius 4, an entity 4.5 blocks away in a corner of the box is skipped.
        AABB box = new AABB(center.f_82479_ - radius, center.f_82480_ - radius, center.f_82481_ - radius,
                center.f_82479_ + radius, center.f_82480_ + radius, center.f_82481_ + radius);

        List<LivingEntity> targets = this.m_9236_().m_6443_(LivingEntity.class, box, e -> e != owner && e.m_6084_());

        for (LivingEntity target : targets) {
            double dist = target.m_20182_().m_82554_(center);
            if (dist <= radius) {
                // damage already holds the doubled value from create() or the one read from the
                // tag.
                target.m_6469_(source, this.damage);

                // Sets this counter on the target to zero right after the hit.
                target.f_19802_ = 0;

                // plays a boom on each hit
                this.m_5496_(SoundEvents.f_11909_, 200f, 1f);
            }
        }
    }

    public float getRadius() {
        return this.f_19804_.m_135370_(DATA_RADIUS);
    }

    public int getChargeTime() {
        return CHARGE_TIME;
    }

    public int getPostExplosionTime() {
        return POST_EXPLOSION_TIME;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Damage is read back as saved, already doubled, so it is not doubled again; a missing
        // OwnerUUID leaves the owner null and the blast harmless.
        float r = tag.m_128457_("Radius");
        this.f_19804_.m_135381_(DATA_RADIUS, r);
        this.damage = tag.m_128457_("Damage");
        if (tag.m_128403_("OwnerUUID")) this.ownerUUID = tag.m_128342_("OwnerUUID");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("Radius", this.f_19804_.m_135370_(DATA_RADIUS));
        tag.m_128350_("Damage", this.damage);
        if (this.ownerUUID != null) tag.m_128362_("OwnerUUID", this.ownerUUID);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }
}
