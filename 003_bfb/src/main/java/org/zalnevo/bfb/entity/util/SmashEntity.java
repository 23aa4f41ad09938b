/*
 * Sends a ground shockwave forward from where a caster stood, in the direction that caster faced
 * when it was created. On the server, each update turns elapsed ticks into a ring distance that
 * grows from 0 toward rad over rad * speed ticks. Whenever that distance changes, doQuakeRing lays
 * an arc of falling-block visuals at that range and hurts the living entities standing in each
 * column. Those entities are then either launched upward or, in grab mode, pulled back toward the
 * origin as the ring closes inward. The caster is held only in memory, so instances without one
 * remove themselves on their next update.
 */
package org.zalnevo.bfb.entity.util;

import com.github.L_Ender.cataclysm.entity.effect.Cm_Falling_Block_Entity;
import com.github.L_Ender.cataclysm.entity.effect.ScreenShake_Entity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.zalnevo.bfb.entity.BFEntities;

public class SmashEntity extends Entity {
    /**
     * Not saved in the tag; after a reload, and on client copies built by the two-argument
     * constructor, it is null and the entity discards itself.
     */
    private LivingEntity caster;

    /**
     * Position and facing are captured once at construction, so the wave keeps its course even if
     * the caster moves.
     */
    private double spawnX, spawnY, spawnZ;
    private float spawnYRot;

    private float spreadArc;
    private int rad;
    private float mxy;
    private float vec;
    private boolean grab;

    private float damage;
    private float hpdamage;
    private float airborne;
    private int speed;

    private int tickCount = 0;
    private int totalTicks;
    /**
     * Starts at -1 so that the very first update, at distance 0, still counts as a change.
     */
    private int lastDistance = -1;

    public SmashEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
    }

    public SmashEntity(LivingEntity caster, float spreadArc, int rad, float mxy, float vec,
                       boolean grab, float damage, float hpdamage, float airborne) {
        // Defaults speed to 3 ticks per block of ring distance.
        this(caster, spreadArc, rad, mxy, vec, grab, damage, hpdamage, airborne, 3);
    }

    public SmashEntity(LivingEntity caster, float spreadArc, int rad, float mxy, float vec,
                       boolean grab, float damage, float hpdamage, float airborne, int speed) {
        super(BFEntities.SMASH.get(), caster.m_9236_());
        this.caster = caster;

        this.spreadArc = spreadArc;
        this.rad = rad;
        this.mxy = mxy;
        this.vec = vec;
        this.grab = grab;
        this.damage = damage;
        this.hpdamage = hpdamage;
        this.airborne = airborne;
        this.speed = speed;
        // For example, rad 6 and speed 3 give 18 ticks; if either is 0, the entity is discarded
        // after its first update.
        this.totalTicks = rad * speed;

        this.spawnX = caster.m_20185_();
        this.spawnY = caster.m_20186_();
        this.spawnZ = caster.m_20189_();
        this.spawnYRot = caster.f_20883_;

        this.m_6034_(this.spawnX, this.spawnY, this.spawnZ);
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        if (caster == null || !caster.m_6084_()) {
            this.m_146870_();
            return;
        }

        // Damage and block effects are produced only by the server.
        if (m_9236_().f_46443_) return;

        // For rad 6 and speed 3, distance is tickCount / 3, so it steps 0 to 5 every three ticks;
        // distance 6 is never reached because removal happens when tickCount hits 18.
        float progress = Math.min((float) this.tickCount / this.totalTicks, 1.0f);
        int distance = (int) (rad * progress);

        // Sound, screen shake and particle on first expansion
        if (distance >= 1 && lastDistance < 1) {
            caster.m_5496_(SoundEvents.f_12513_, 1.5f, 0.8f + this.f_19796_.m_188501_() * 0.1f);
            ScreenShake_Entity.ScreenShake(m_9236_(), this.m_20182_(), 20.0F, 0.3F, 0, 20);
            if (m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(
                        ParticleTypes.f_123812_,
                        this.spawnX, this.spawnY + 0.5, this.spawnZ,
                        1, 0, 0, 0, 0.0
                );
            }
        }

        // Only trigger the ring when the distance changes
        if (distance != lastDistance) {
            lastDistance = distance;
            // Grab mode walks the ring inward instead: with rad 6, the distances 0 to 5 become
            // rings at 6 down to 1.
            int effectiveDistance = this.grab ? Math.max(0, this.rad - distance) : distance;
            doQuakeRing(effectiveDistance);
        }

        tickCount++;
        if (tickCount >= totalTicks) {
            this.m_146870_();
        }
    }

    private void doQuakeRing(int distance) {
        double perpFacing = spawnYRot * 0.017453292519943295D;
        // Adding a quarter turn to the yaw gives the angle whose cosine and sine are the forward x
        // and z directions.
        double facingAngle = perpFacing + (Math.PI / 2D);

        // Start the block search 1.5 blocks below the spawn height
        int hitY = Mth.m_14107_(this.spawnY - 1.5D);
        double spread = Math.PI * spreadArc;
        // The number of columns grows with range; for example, distance 3 and spreadArc 0.5 give
        // ceil(4.71) = 5 columns, and distance 0 gives none.
        int arcLen = Mth.m_14165_(distance * spread);

        double minY = this.spawnY - 1.0D;
        double maxY = this.spawnY + this.mxy;

        for (int i = 0; i < arcLen; i++) {
            // The '- 0.5D' centres the arc on the facing direction
            double theta = (arcLen > 1 ? ((double) i / (arcLen - 1.0D)) - 0.5D : 0.0D) * spread + facingAngle;

            double vx = Math.cos(theta);
            double vz = Math.sin(theta);

            // Sideways offset
            double px = spawnX + vx * distance + this.vec * Math.cos((spawnYRot + 90) * Math.PI / 180D);
            // Each column is offset by vec blocks along the yaw+90 degree angle, which is the same
            // direction facingAngle uses.
            double pz = spawnZ + vz * distance + this.vec * Math.sin((spawnYRot + 90) * Math.PI / 180D);

            int hitX = Mth.m_14107_(px);
            int hitZ = Mth.m_14107_(pz);

            BlockPos pos = new BlockPos(hitX, hitY, hitZ);
            BlockState block = caster.m_9236_().m_8055_(pos);

            // Search downward for a block rendered as a model
            int maxDepth = 256;
            int depthCount = 0;
            // The search stops after 256 steps, so a column over empty space falls through to the
            // fallback below.
            while (depthCount < maxDepth && (block.m_60799_() != RenderShape.MODEL)) {
                pos = pos.m_7495_(); // move down one block
                block = caster.m_9236_().m_8055_(pos);
                depthCount++;
            }

            if (block.m_60799_() != RenderShape.MODEL) {
                block = Blocks.f_50016_.m_49966_();  // fallback
            }

            // The block always spawns one block above hitY, whatever depth the block state was
            // found at.
            Cm_Falling_Block_Entity fallingBlock = new Cm_Falling_Block_Entity(caster.m_9236_(), hitX + 0.5, hitY + 1.0, hitZ + 0.5, block, 10);
            // Small random upward pop
            fallingBlock.m_5997_(0D, 0.2D + this.f_19796_.m_188583_() * 0.15D, 0D);

            caster.m_9236_().m_7967_(fallingBlock);

            // Particle at each hit column
            if (m_9236_() instanceof ServerLevel serverLevel) {
                double pxCenter = hitX + 0.5D;
                double pzCenter = hitZ + 0.5D;
                serverLevel.m_8767_(
                        ParticleTypes.f_123777_,
                        pxCenter, hitY + 1.3D, pzCenter,
                        1, 0.15D, 0.02D, 0.15D, 0.01D
                );
            }

            // Hitbox logic to push/pull mobs
            AABB selection = new AABB(px - 0.5D, minY, pz - 0.5D, px + 0.5D, maxY, pz + 0.5D);
            // Each column selects a one-by-one box from one block below the origin height up to
            // mxy above it. A mob standing where boxes overlap can be hit more than once in the
            // same ring.
            List<LivingEntity> hit = caster.m_9236_().m_45976_(LivingEntity.class, selection);

            for (LivingEntity entity : hit) {
                if (!caster.m_7307_(entity) && entity != caster) {
                    DamageSource damagesource = caster.m_269291_().m_269333_(caster);
                    // For example, a caster attribute value of 10 with damage 1.5, and a target
                    // m_21233_ value of 40 with hpdamage 0.05, give 15 + 2 = 17.
                    float totalDamage = (float) (caster.m_21133_(Attributes.f_22281_) * this.damage + entity.m_21233_() * this.hpdamage);

                    // Knockback applies only when the hurt call returns true.
                    if (entity.m_6469_(damagesource, totalDamage)) {
                        if (this.grab) {
                            double magnitude = -4.0D;
                            // Pushes the target 4 blocks per tick back along its column's
                            // direction, which points toward the origin, with a small lift when
                            // m_20096_ is true.
                            double mx = vx * magnitude;
                            double my = entity.m_20096_() ? 0.15D : 0.0D;
                            double mz = vz * magnitude;

                            entity.m_20256_(entity.m_20184_().m_82520_(mx, my, mz));
                        } else {
                            // Launch upward
                            entity.m_20256_(entity.m_20184_().m_82520_(0, this.airborne + m_9236_().f_46441_.m_188500_() * 0.15, 0));
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Every field except the caster is restored here, but the null caster still makes the
        // entity discard itself on its next update.
        this.tickCount = tag.m_128451_("TickCount");
        this.totalTicks = tag.m_128451_("TotalTicks");
        this.spawnX = tag.m_128459_("SpawnX");
        this.spawnY = tag.m_128459_("SpawnY");
        this.spawnZ = tag.m_128459_("SpawnZ");
        this.spawnYRot = tag.m_128457_("SpawnYRot");
        this.spreadArc = tag.m_128457_("SpreadArc");
        this.rad = tag.m_128451_("Rad");
        this.mxy = tag.m_128457_("Mxy");
        this.vec = tag.m_128457_("Vec");
        this.grab = tag.m_128471_("Grab");
        this.damage = tag.m_128457_("Damage");
        this.hpdamage = tag.m_128457_("HpDamage");
        this.airborne = tag.m_128457_("Airborne");
        this.speed = tag.m_128451_("Speed");
        this.lastDistance = tag.m_128451_("LastDistance");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("TickCount", this.tickCount);
        tag.m_128405_("TotalTicks", this.totalTicks);
        tag.m_128347_("SpawnX", this.spawnX);
        tag.m_128347_("SpawnY", this.spawnY);
        tag.m_128347_("SpawnZ", this.spawnZ);
        tag.m_128350_("SpawnYRot", this.spawnYRot);
        tag.m_128350_("SpreadArc", this.spreadArc);
        tag.m_128405_("Rad", this.rad);
        tag.m_128350_("Mxy", this.mxy);
        tag.m_128350_("Vec", this.vec);
        tag.m_128379_("Grab", this.grab);
        tag.m_128350_("Damage", this.damage);
        tag.m_128350_("HpDamage", this.hpdamage);
        tag.m_128350_("Airborne", this.airborne);
        tag.m_128405_("Speed", this.speed);
        tag.m_128405_("LastDistance", this.lastDistance);
    }

    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }
}
