/*
 * Server-driven head of a segmented flying boss. On every update it records its position and
 * rotations in a ring buffer, and body segments are spawned and placed by walking that history
 * back a fixed distance per segment. Segments form a linked list through child UUIDs that starts
 * at the head: spawnOneSegment appends to the live end, verifyChain periodically re-indexes and
 * repairs links, and clearAllSegments or discardChain tear the list down. ErraticFlightGoal
 * alternates between orbiting the nearest player and a locked straight sweep, and hands desired
 * yaw and pitch to FlightMoveControl, which turns the head at a limited rate and sets its velocity
 * from the result. The server also holds a chunk ticket at the head's chunk, drives a boss bar for
 * nearby players, applies contact damage with a per-target cooldown, and saves the history so
 * segments can be regenerated after loading.
 */
package org.zalnevo.bfb.entity.star_devourer;

import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.zalnevo.bfb.client.gui.StarDevourerBossBar;
import org.zalnevo.bfb.entity.BFEntities;
import org.zalnevo.bfb.item.BFItems;
import org.zalnevo.bfb.network.BFNetwork;
import org.zalnevo.bfb.network.PacketRelay;
import org.zalnevo.bfb.network.SyncBossBarPacket;
import org.slf4j.Logger;

/**
 * 星空吞噬虫 Entity
 * <p>
 * head Entity, Forms a chain-linked Structure together with its children.
 * - Controls rotation & chain spawning.
 * <p>
 * 包含移动逻辑: 随机游荡、追击和自定义飞行物理控制
 * Contains Movement Logic: Wandering, pursuing, and custom flight Physics control.
 */
@SuppressWarnings("ALL")
public class StarDevourerHeadEntity extends Mob implements Enemy {

    private static final Logger LOGGER = LogUtils.getLogger();

    /* ---- Configuration ---- */
    public static int BODY_COUNT = 300;
    /**
     * Spacing along the recorded path between the head and segment 0 and between consecutive
     * segments. Segment i sits (i + 1) * SEGMENT_DISTANCE back, so with 4.0 segment 0 is 4 units
     * behind the head and segment 299 is 1200 units behind.
     */
    public static float SEGMENT_DISTANCE = 4.0f;
    /**
     * Floor of the clamp in setCurrentSpeed. FlightMoveControl builds a velocity whose length
     * equals the current speed, so this is the distance per update while orbiting.
     */
    public static float HEAD_SPEED_MIN = 1.0f; // Wandering speed
    /**
     * Ceiling of the same clamp, reached once a sweep is aligned with its locked heading.
     */
    public static float HEAD_SPEED_MAX = 9.0f; // Charge speed
    public static float HEAD_DAMAGE = 10.0f;
    public static float BODY_DAMAGE = 4.0f;   // Contact damage for body Segments

    // Synchronization

    private static final EntityDataAccessor<Optional<UUID>> CHILD_UUID =
            SynchedEntityData.m_135353_(StarDevourerHeadEntity.class, EntityDataSerializers.f_135041_);
    /**
     * Synced number of body segments wanted. Lazy spawning stops when nextSegmentIndex reaches it,
     * and the last three indices below it are flagged as tail when spawned.
     */
    private static final EntityDataAccessor<Integer> SEGMENT_COUNT =
            SynchedEntityData.m_135353_(StarDevourerHeadEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Decorative wing Rotation Angle, synced to the Client.
     */
    private static final EntityDataAccessor<Float> WORM_ANGLE =
            SynchedEntityData.m_135353_(StarDevourerHeadEntity.class, EntityDataSerializers.f_135029_);

    // Synchronized Vertical rotation (Pitch)
    private static final EntityDataAccessor<Float> SYNCED_XROT =
            SynchedEntityData.m_135353_(StarDevourerHeadEntity.class, EntityDataSerializers.f_135029_);

    // Speed control

    // Current movement Speed (Used by FlightMoveControl)
    private float currentSpeed = HEAD_SPEED_MIN;
    // Whether it is currently Charging (Used for rotation speed and damage Calculation)
    private boolean isCharging = false;

    // Client-Side Animation
    /**
     * Previous Tick Wing Rotation Angle.
     */
    public float prevWormAngle;

    /**
     * Previous Tick Vertical rotation.
     */
    public float prevSyncedXRot;

    /* ---- Server-Side State ---- */
    private ServerBossEvent bossEvent;
    /**
     * Countdown to the next verifyChain. Starting at 0 makes the first server update verify, after
     * which it is reset to 20.
     */
    private int chainCheckTimer = 0;
    /**
     * Index the next lazily spawned segment will get. It also caps how many segments verifyChain
     * rebuilds, so segments not yet spawned are never recreated early.
     */
    private int nextSegmentIndex = 0;
    /**
     * Position at the previous spawning step. Null makes the next update measure from the current
     * position, which adds zero distance.
     */
    private Vec3 lastSpawnPos = null;
    /**
     * Distance travelled but not yet turned into segments. Each SEGMENT_DISTANCE of it spawns one
     * segment, and the remainder carries over to later updates.
     */
    private double accumulatedDist = 0.0;
    /**
     * Chunk coordinates of the chunk ticket currently held. Integer.MIN_VALUE in X means no ticket
     * has been added yet.
     */
    private int lastForcedChunkX = Integer.MIN_VALUE;
    private int lastForcedChunkZ = Integer.MIN_VALUE;

    /* ---- Position History System (Core of the Chain) ---- */
    private static final int HISTORY_SIZE = Math.max(
            200,
            (int) ((BODY_COUNT + 1) * SEGMENT_DISTANCE * 5)
    );
    /**
     * Ring buffer of past head positions; yRotHistory and xRotHistory hold the rotations for the
     * same slot. HISTORY_SIZE is fixed when the class is initialised: with BODY_COUNT 300 and
     * SEGMENT_DISTANCE 4 it is max(200, 301 * 4 * 5) = 6020 slots. Later changes to those static
     * fields do not resize it.
     */
    private final Vec3[] positionHistory = new Vec3[HISTORY_SIZE];
    private final float[] yRotHistory = new float[HISTORY_SIZE];
    private final float[] xRotHistory = new float[HISTORY_SIZE];
    /**
     * Slot the next record is written to. The newest record is at historyHead - 1, wrapped.
     */
    private int historyHead = 0;
    /**
     * Number of valid records, capped at HISTORY_SIZE. Once the buffer is full, each new record
     * overwrites the oldest.
     */
    private int historyCount = 0;

    /**
     * Installs FlightMoveControl and a look control whose m_8128_ does nothing, so only the move
     * control changes yaw and pitch.
     */
    public StarDevourerHeadEntity(EntityType<? extends StarDevourerHeadEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true); // 禁止重力

        // 自定义飞行移动控制器
        // Custom Flight Movement Controller
        this.f_21342_ = new FlightMoveControl(this);

        // 视线控制（禁止原版头部转动，完全由自身逻辑控制）
        // Vision Control (Disable Vanilla head Rotation, controlled entirely by self-logic)
        this.f_21365_ = new LookControl(this) {
            @Override
            public void m_8128_() {
                // Do nothing
            }
        };

        this.f_21364_ = 500;
        // Every slot starts at Vec3.f_82478_, so the distance walks never read a null entry, even
        // before the buffer is full.
        for (int i = 0; i < HISTORY_SIZE; i++) {
            this.positionHistory[i] = Vec3.f_82478_;
        }
    }

    /**
     * Registers the four synced values with their defaults: no child, BODY_COUNT segments, and
     * zero wing angle and pitch. SEGMENT_COUNT therefore takes BODY_COUNT's value at construction
     * time.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(CHILD_UUID, Optional.empty());
        this.f_19804_.m_135372_(SEGMENT_COUNT, BODY_COUNT);
        this.f_19804_.m_135372_(WORM_ANGLE, 0f);
        this.f_19804_.m_135372_(SYNCED_XROT, 0f);
    }

    /**
     * Registers ErraticFlightGoal as the only goal, at priority 1. That goal casts the move
     * control to FlightMoveControl, which the constructor installs.
     */
    @Override
    protected void m_8099_() {
        // 使用自定义飞行目标
        // Using Custom Flight Targets
        // 1. Use ErraticFlightGoal for wandering and charge behaviors
        this.f_21345_.m_25352_(1, new ErraticFlightGoal(this));
    }

    /**
     * Builds the attribute set for this entity type from Mob's defaults plus five fixed values.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 1000.0)
                .m_22268_(Attributes.f_22281_, 20.0)
                .m_22268_(Attributes.f_22284_, 20.0)
                .m_22268_(Attributes.f_22278_, 1.0)
                .m_22268_(Attributes.f_22277_, 256.0);
    }

    /* ---- Convenience Methods ---- */

    @Nullable
    public UUID getChildUUID() {
        // An empty Optional in the synced slot is returned as null.
        return this.f_19804_.m_135370_(CHILD_UUID).orElse(null);
    }

    /**
     * Null is stored as Optional.empty, which is how the end of the chain is marked.
     */
    public void setChildUUID(@Nullable UUID uuid) {
        this.f_19804_.m_135381_(CHILD_UUID, Optional.ofNullable(uuid));
    }

    public int getSegmentCount() {
        return this.f_19804_.m_135370_(SEGMENT_COUNT);
    }

    public void setSegmentCount(int count) {
        this.f_19804_.m_135381_(SEGMENT_COUNT, count);
    }

    /**
     * Get Synchronized Wing Angle (Client-Side use).
     */
    public float getWormAngle() {
        return this.f_19804_.m_135370_(WORM_ANGLE);
    }

    /**
     * Get Synchronized Vertical rotation (Client-Side use).
     */
    public float getSyncedXRot() {
        return this.f_19804_.m_135370_(SYNCED_XROT);
    }

    /**
     * Set Wing Angle (Server-Side use).
     */
    public void setWormAngle(float angle) {
        this.f_19804_.m_135381_(WORM_ANGLE, angle);
    }

    /**
     * Resolves the first body segment, on the server only. Returns null on the client, when no
     * child UUID is set, when the UUID no longer resolves, or when the entity found is not a live
     * body segment.
     */
    @Nullable
    public StarDevourerBodyEntity getChild() {
        UUID uuid = getChildUUID();
        if (uuid != null && !this.m_9236_().f_46443_ && this.m_9236_() instanceof ServerLevel serverLevel) {
            Entity child = serverLevel.m_8791_(uuid);
            if (child instanceof StarDevourerBodyEntity bd && bd.m_6084_()) {
                return bd;
            }
        }
        return null;
    }

    /* ======== 位置历史查询 ======== */
    /* ======== Location History Query ======== */
    @Nullable
    public Vec3 getSegmentPosition(int index) {
        // Finds the point at distance (index + 1) * SEGMENT_DISTANCE along the recorded path,
        // measured from the current position while walking the ring buffer from newest to oldest.
        // For index 0 the target is 4. If the newest record is 1 away and the next is 5 further,
        // the walk accumulates 1, then 1 + 5 >= 4 leaves 3 remaining, so t = 0.6 and the result
        // lies 60% of the way along that step.
        double targetDist = (index + 1) * SEGMENT_DISTANCE;
        double accumulated = 0;
        Vec3 prevPos = this.m_20182_();
        // Starts at the newest record. Adding HISTORY_SIZE before the modulo keeps the index
        // non-negative when historyHead is 0.
        int idx = (historyHead - 1 + HISTORY_SIZE) % HISTORY_SIZE;
        // Walks at most historyCount - 1 records. With fewer than two records the loop is skipped
        // and the fallback below is used.
        int limit = Math.min(historyCount - 1, HISTORY_SIZE - 1);
        for (int i = 0; i < limit; i++) {
            Vec3 histPos = positionHistory[idx];
            double dist = prevPos.m_82554_(histPos);
            if (accumulated + dist >= targetDist) {
                double remaining = targetDist - accumulated;
                // Avoids dividing by zero when two consecutive records coincide, as happens while
                // the head is stationary. In that case t = 0 returns the earlier point.
                double t = (dist > 0.0001) ? (remaining / dist) : 0;
                return new Vec3(
                        Mth.m_14139_(t, prevPos.f_82479_, histPos.f_82479_),
                        Mth.m_14139_(t, prevPos.f_82480_, histPos.f_82480_),
                        Mth.m_14139_(t, prevPos.f_82481_, histPos.f_82481_)
                );
            }
            // Advancing prevPos makes each step the length of one path piece, so accumulated is
            // the arc length along the path, not the straight-line distance from the head.
            accumulated += dist;
            prevPos = histPos;
            idx = (idx - 1 + HISTORY_SIZE) % HISTORY_SIZE;
        }
        // Fallback when the recorded path is shorter than the target distance. It returns a point
        // targetDist back along the vector from m_20154_, so segments beyond the history line up
        // behind the head in a straight line.
        Vec3 dir = this.m_20154_().m_82490_(-targetDist);
        return this.m_20182_().m_82549_(dir);
    }

    /**
     * Performs the same walk as getSegmentPosition but returns {yaw, pitch}, interpolated between
     * the rotations stored with the two records that bracket the target distance. Yaw uses the
     * wrapped difference, so a step from 170 to -170 interpolates across 20 degrees instead of
     * sweeping back 340. Pitch is interpolated directly. If the path is too short, the head's own
     * rotations are returned.
     */
    public float[] getSegmentRotation(int index) {
        double targetDist = (index + 1) * SEGMENT_DISTANCE;
        double accumulated = 0;
        Vec3 prevPos = this.m_20182_();
        float prevYRot = this.m_146908_();
        float prevXRot = this.m_146909_();
        int idx = (historyHead - 1 + HISTORY_SIZE) % HISTORY_SIZE;
        int limit = Math.min(historyCount - 1, HISTORY_SIZE - 1);
        for (int i = 0; i < limit; i++) {
            Vec3 histPos = positionHistory[idx];
            double dist = prevPos.m_82554_(histPos);
            if (accumulated + dist >= targetDist) {
                double remaining = targetDist - accumulated;
                float t = (dist > 0.0001) ? (float) (remaining / dist) : 0f;
                // Simple interpolation of Rotation
                float yRot = prevYRot + Mth.m_14177_(yRotHistory[idx] - prevYRot) * t;
                float xRot = prevXRot + (xRotHistory[idx] - prevXRot) * t;
                return new float[]{yRot, xRot};
            }
            accumulated += dist;
            prevPos = histPos;
            prevYRot = yRotHistory[idx];
            prevXRot = xRotHistory[idx];
            idx = (idx - 1 + HISTORY_SIZE) % HISTORY_SIZE;
        }
        return new float[]{this.m_146908_(), this.m_146909_()};
    }

    /* ---- Physics ---- */

    @Override
    protected AABB m_142242_() {
        // Returns the superclass box moved 1.5 down on the Y axis.
        return super.m_142242_().m_82386_(0, -1.5, 0);
    }

    /**
     * Returns 0.0F for every pose.
     */
    @Override
    public float m_20236_(@NotNull Pose pose) {
        return 0.0F;
    }

    /**
     * The travel vector is not used; movement comes only from the velocity that FlightMoveControl
     * sets. After moving by that velocity, 95% of it is kept, so 9.0 becomes 8.55 if nothing
     * refreshes it.
     */
    @Override
    public void m_7023_(Vec3 travelVector) {
        if (this.m_21515_() || this.m_6109_()) {
            this.m_6478_(MoverType.SELF, this.m_20184_());
            this.m_20256_(this.m_20184_().m_82490_(0.95));
        }
    }

    /**
     * Returns true for every distance.
     */
    @Override
    public boolean m_6783_(double distanceSqr) {
        return true;
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    } // Do not despawn

    @Override
    public boolean m_5825_() {
        return true;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_5829_() {
        return false;
    }

    @Override
    public boolean m_6087_() {
        return true;
    }

    /**
     * Empty body: calls with another entity do nothing, and the superclass behaviour is not run.
     */
    @Override
    public void m_7334_(@NotNull Entity entity) {
    }

    /* ---- Logic Tick ---- */

    @Override
    public void m_8119_() {
        // Runs on both sides. The wing angle and position history update everywhere, while segment
        // spawning, chain repair, the boss bar, pitch sync and contact damage run only on the
        // server. The history record is written after super.m_8119_(), so it holds the position
        // reached in this update.
        super.m_8119_();

        // ---- 翅膀角度计算 (Client-Side Needs to Know) ----
        // Save the previous Tick value for Interpolation.
        prevWormAngle = this.getWormAngle();

        // Calculate Rotation Speed.
        float yawDelta = Mth.m_14177_(this.m_146908_() - this.f_19859_);
        // Wrapped yaw change since the previous stored yaw. Changes of 0.05 degrees or less count
        // as flying straight.
        float threshold = 0.05f;

        // While turning, the angle grows by 5 per update in the turn's direction, with no bound.
        // When flying straight it decays toward 0 by 25 per update without crossing it: 60 becomes
        // 35, then 10, then 0 rather than -15.
        if (yawDelta > threshold) {
            this.setWormAngle(this.getWormAngle() + 5.0f);
        } else if (yawDelta < -threshold) {
            this.setWormAngle(this.getWormAngle() - 5.0f);
        } else {
            if (this.getWormAngle() > 0) {
                this.setWormAngle(Math.max(this.getWormAngle() - 25.0f, 0));
            } else if (this.getWormAngle() < 0) {
                this.setWormAngle(Math.min(this.getWormAngle() + 25.0f, 0));
            }
        }

        // Position Track (Core of Chain Movement)

        // Put the Current position into a "Memory Ring".
        // Subsequent Body Segments will Read data from here to Follow the Head.
        this.positionHistory[historyHead] = this.m_20182_();
        this.yRotHistory[historyHead] = this.m_146908_();
        this.xRotHistory[historyHead] = this.m_146909_();

        // Advances and wraps the write slot. With 6020 slots, slot 6019 is followed by slot 0.
        this.historyHead = (this.historyHead + 1) % HISTORY_SIZE;
        if (this.historyCount < HISTORY_SIZE)
            this.historyCount++;


        if (!this.m_9236_().f_46443_) {
            // Server-Side Logic
            updateForcedChunk();

            // On the first server update, or after a reset, distance is measured from here so no
            // distance is invented.
            if (lastSpawnPos == null) lastSpawnPos = this.m_20182_();

            // Spawns only while fewer than SEGMENT_COUNT segments have been placed. Once the chain
            // is complete, missing segments are restored by verifyChain instead.
            if (nextSegmentIndex < this.getSegmentCount()) {
                // Index 0 with a child already set means a chain exists that the counter does not
                // account for, as after loading history, which resets the counter to 0. The old
                // chain is removed and rebuilt, so indices start over.
                if (nextSegmentIndex == 0 && this.getChildUUID() != null) {
                    clearAllSegments();
                    lastSpawnPos = this.m_20182_();
                }

                // Lazy Generate: Calculate if enough distance has been traveled to place a segment.
                Vec3 currentPos = this.m_20182_();
                // Adds the distance moved since the last update. A stationary head therefore
                // spawns no segments.
                accumulatedDist += currentPos.m_82554_(lastSpawnPos);
                lastSpawnPos = currentPos;

                // Spawns as many segments as the travelled distance allows in one update. At the
                // charge speed of 9, with 1 left over from before, 10 units yield two segments and
                // 2 units are kept.
                while (accumulatedDist >= SEGMENT_DISTANCE && nextSegmentIndex < this.getSegmentCount()) {
                    spawnOneSegment(nextSegmentIndex);
                    nextSegmentIndex++;
                    accumulatedDist -= SEGMENT_DISTANCE;
                }
            }

            // Periodically verify chain integrity
            chainCheckTimer--;
            if (chainCheckTimer <= 0) {
                chainCheckTimer = 20;
                verifyChain();
            }

            // Boss Bar
            manageBossBar();

            // Synchronize Vertical rotation to the Client.
            this.f_19804_.m_135381_(SYNCED_XROT, this.m_146909_());

            // 接触伤害逻辑
            // Contact Damage Logic
            applyContactDamage();
        }

        // 客户端插值更新
        // Client Interpolation Updates
        if (this.m_9236_().f_46443_) {
            this.prevSyncedXRot = this.m_146909_(); // Update previous value
            // Apply the synced pitch from the entity data.
            this.m_146926_(this.f_19804_.m_135370_(SYNCED_XROT));
        }

        // Keep head and body rotation in sync
        this.f_20883_ = this.m_146908_();
    }

    /**
     * Appends one body segment at the live end of the chain. It follows child UUIDs from the head
     * until a link is missing or resolves to something other than a live body, and attaches the
     * new part there. A broken link in the middle therefore makes the new part attach before the
     * break. The part is placed at the history position and rotation for its index, added to the
     * level, and then asked to update its forced chunk.
     */
    private void spawnOneSegment(int index) {
        LivingEntity tail = this;
        UUID childId = (tail instanceof StarDevourerHeadEntity h) ? h.getChildUUID() : null;
        while (childId != null && this.m_9236_() instanceof ServerLevel sl) {
            Entity child = sl.m_8791_(childId);
            if (child instanceof StarDevourerBodyEntity b && b.m_6084_()) {
                tail = b;
                childId = b.getChildUUID();
            } else {
                break;
            }
        }

        StarDevourerBodyEntity part = new StarDevourerBodyEntity(
                BFEntities.STAR_DEVOURER_BODY.get(),
                tail,
                SEGMENT_DISTANCE,
                180.0F,
                0.0F
        );
        part.setBodyIndex(index);
        // The last three indices are tails: with 300 segments, indices 297, 298 and 299.
        part.setTail(index >= this.getSegmentCount() - 3);
        part.setParent(tail);
        part.setHeadUUID(this.m_20148_());

        // The link is written on whichever entity was the tail, so the new part becomes the next
        // node of the list.
        if (tail == this) this.setChildUUID(part.m_20148_());
        else if (tail instanceof StarDevourerBodyEntity b) b.setChildUUID(part.m_20148_());

        Vec3 pos = this.getSegmentPosition(index);
        part.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        float[] rots = this.getSegmentRotation(index);
        part.m_146922_(rots[0]);
        part.m_146926_(rots[1]);

        this.m_9236_().m_7967_(part);
        part.updateForcedChunk();
    }

    /**
     * Walks the chain from the head, reading each body's child before calling m_146870_ on it so
     * the walk can continue, and stops at the first UUID that does not resolve to a body. It then
     * resets the spawning state, so lazy spawning restarts at index 0 from the current position.
     */
    private void clearAllSegments() {
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;
        UUID cur = this.getChildUUID();
        while (cur != null) {
            Entity e = sl.m_8791_(cur);
            if (e instanceof StarDevourerBodyEntity b) {
                cur = b.getChildUUID();
                b.m_146870_();
            } else break;
        }
        this.setChildUUID(null);
        this.nextSegmentIndex = 0;
        this.accumulatedDist = 0;
        this.lastSpawnPos = null;
    }

    /**
     * Repairs the chain up to the number of segments already spawned, every 20 updates. Walking
     * from the head, each live body gets its index, tail flag and head UUID corrected. A missing
     * child is rebuilt with createBodySegment and linked in. A child UUID that does not resolve to
     * a live body is cleared, so the next iteration sees null and rebuilds the segment at that
     * point.
     */
    private void verifyChain() {
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;
        // Only segments already spawned are checked, so lazy spawning keeps control of the rest.
        // With 300 wanted and 40 spawned, indices 0 to 39 are verified.
        int maxSegments = Math.min(this.getSegmentCount(), Math.max(nextSegmentIndex, 0));

        LivingEntity current = this;
        int index = 0;
        int safety = 0;

        // Iterations are capped at maxSegments + 10 because clearing a dead link uses an iteration
        // without advancing index. With 40 segments, up to 10 such clears fit before this pass
        // stops.
        while (safety++ < maxSegments + 10 && index < maxSegments) {
            UUID childId = (current instanceof StarDevourerHeadEntity h) ? h.getChildUUID() :
                    (current instanceof StarDevourerBodyEntity b) ? b.getChildUUID() : null;

            if (childId == null) {
                if (index >= maxSegments) return;
                StarDevourerBodyEntity part = createBodySegment(current, index, maxSegments);
                if (current == this) this.setChildUUID(part.m_20148_());
                else if (current instanceof StarDevourerBodyEntity b) b.setChildUUID(part.m_20148_());
                this.m_9236_().m_7967_(part);
                part.updateForcedChunk();
                current = part;
                index++;
            } else {
                Entity child = sl.m_8791_(childId);
                if (child instanceof StarDevourerBodyEntity b && b.m_6084_()) {
                    if (b.getBodyIndex() != index) b.setBodyIndex(index);
                    // The tail threshold uses maxSegments rather than SEGMENT_COUNT. While the
                    // chain is still growing, the last three spawned segments are marked tail, and
                    // they lose the flag once later passes verify more segments behind them.
                    boolean shouldBeTail = index >= maxSegments - 3;
                    if (b.isTail() != shouldBeTail) b.setTail(shouldBeTail);
                    if (!Objects.equals(b.getHeadUUID(), this.m_20148_())) b.setHeadUUID(this.m_20148_());
                    current = b;
                    index++;
                } else {
                    if (current instanceof StarDevourerHeadEntity h) h.setChildUUID(null);
                    else if (current instanceof StarDevourerBodyEntity b) b.setChildUUID(null);
                }
            }
        }
    }

    /**
     * Builds and positions a body part for the given index behind parent, without linking it or
     * adding it to the level; verifyChain does both. Unlike spawnOneSegment, the tail flag here
     * uses the maxSegments passed in.
     */
    private StarDevourerBodyEntity createBodySegment(LivingEntity parent, int index, int maxSegments) {
        StarDevourerBodyEntity part = new StarDevourerBodyEntity(
                BFEntities.STAR_DEVOURER_BODY.get(),
                parent,
                SEGMENT_DISTANCE,
                180.0F,
                0.0F
        );
        part.setBodyIndex(index);
        part.setTail(index >= maxSegments - 3);
        part.setParent(parent);
        part.setHeadUUID(this.m_20148_());
        Vec3 pos = this.getSegmentPosition(index);
        part.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        float[] rots = this.getSegmentRotation(index);
        part.m_146922_(rots[0]);
        part.m_146926_(rots[1]);
        return part;
    }

    /**
     * Creates the boss bar once, records its m_18860_ id against this entity's m_19879_ value in
     * StarDevourerBossBar.BOSSES, and sends the same pair to all clients through PacketRelay. Each
     * call then sets progress to m_21223_ / m_21233_ clamped to 0..1, so 250 of 1000 gives 0.25.
     * Every player in the level is added or removed by squared distance against 300 * 300 = 90000.
     */
    private void manageBossBar() {
        if (this.bossEvent == null) {
            this.bossEvent = new ServerBossEvent(this.m_5446_(), BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.PROGRESS);
            StarDevourerBossBar.BOSSES.put(this.bossEvent.m_18860_(), this.m_19879_());
            PacketRelay.sendToAll(BFNetwork.CHANNEL, new SyncBossBarPacket(this.bossEvent.m_18860_(), this.m_19879_()));
        }
        this.bossEvent.m_142711_(Mth.m_14036_(this.m_21223_() / this.m_21233_(), 0, 1));
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            double range = 300.0;
            for (ServerPlayer player : serverLevel.m_6907_()) {
                boolean inRange = player.m_20280_(this) < range * range;
                if (inRange && !this.bossEvent.m_8324_().contains(player)) {
                    this.bossEvent.m_6543_(player);
                } else if (!inRange && this.bossEvent.m_8324_().contains(player)) {
                    this.bossEvent.m_6539_(player);
                }
            }
        }
    }

    /**
     * Holds one chunk ticket of radius 2 at the chunk from m_146902_, moving it when that chunk
     * changes. The old ticket is removed first, which is skipped while X is still
     * Integer.MIN_VALUE, then a new ticket is added at the current chunk and its coordinates are
     * stored. If the chunk is unchanged, nothing is sent to the chunk source.
     */
    private void updateForcedChunk() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;
        ChunkPos current = this.m_146902_();
        if (lastForcedChunkX != current.f_45578_ || lastForcedChunkZ != current.f_45579_) {
            if (lastForcedChunkX != Integer.MIN_VALUE) {
                serverLevel.m_7726_().m_8438_(TicketType.f_9445_, new ChunkPos(lastForcedChunkX, lastForcedChunkZ), 2, new ChunkPos(lastForcedChunkX, lastForcedChunkZ));
            }
            serverLevel.m_7726_().m_8387_(TicketType.f_9445_, current, 2, current);
            lastForcedChunkX = current.f_45578_;
            lastForcedChunkZ = current.f_45579_;
        }
    }

    /**
     * After the superclass handling of the DamageSource, the server spawns items through
     * dropBlackHoleLarva.
     */
    @Override
    public void m_6667_(@NotNull DamageSource cause) {
        super.m_6667_(cause);
        if (!this.m_9236_().f_46443_ && this.m_9236_() instanceof ServerLevel serverLevel) {
            dropBlackHoleLarva(serverLevel);
        }
    }

    /**
     * Spawns one BLACK_HOLE_LARVA item for every player in this level, 2.5 above each player's
     * position wherever they are. Each ItemEntity gets a copy of a freshly built stack.
     */
    private void dropBlackHoleLarva(ServerLevel serverLevel) {
        for (ServerPlayer player : serverLevel.m_6907_()) {
            ItemStack stack = new ItemStack((ItemLike) BFItems.BLACK_HOLE_LARVA.get());
            ItemEntity itemEntity = new ItemEntity(
                    serverLevel,
                    player.m_20185_(),
                    player.m_20186_() + 2.5,
                    player.m_20189_(),
                    stack.m_41777_()
            );
            itemEntity.m_32060_();
            serverLevel.m_7967_(itemEntity);
        }
    }

    /**
     * Runs for any RemovalReason. It releases the chunk ticket if one was taken, unregisters and
     * hides the boss bar, and discards every segment that names this head, all before the
     * superclass removal.
     */
    @Override
    public void m_142687_(Entity.@NotNull RemovalReason reason) {
        if (!this.m_9236_().f_46443_ && lastForcedChunkX != Integer.MIN_VALUE) {
            if (this.m_9236_() instanceof ServerLevel serverLevel)
                serverLevel.m_7726_().m_8438_(TicketType.f_9445_, new ChunkPos(lastForcedChunkX, lastForcedChunkZ), 2, new ChunkPos(lastForcedChunkX, lastForcedChunkZ));
        }
        if (this.bossEvent != null) {
            StarDevourerBossBar.BOSSES.remove(this.bossEvent.m_18860_());
            this.bossEvent.m_7706_();
            this.bossEvent.m_8321_(false);
        }
        discardChain();
        super.m_142687_(reason);
    }

    /**
     * Finds bodies by head UUID within a 1000-block box around the head instead of following child
     * links, so segments cut off from the list are removed too. Bodies outside that box are not
     * matched. Each body's child link is cleared before m_146870_ is called on it.
     */
    private void discardChain() {
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;
        UUID myId = this.m_20148_();
        List<StarDevourerBodyEntity> allBodies = sl.m_6443_(StarDevourerBodyEntity.class, new AABB(this.m_20183_()).m_82400_(1000), b -> myId.equals(b.getHeadUUID()) && b.m_6084_());
        for (StarDevourerBodyEntity body : allBodies) {
            body.setChildUUID(null);
            body.m_146870_();
        }
    }

    /**
     * Rejects damage whose source entity is any chain part, including other heads, and the two
     * listed damage types, returning false without calling the superclass. Otherwise the
     * superclass decides, and only if it reports damage taken are 25 particles burst 1.5 above the
     * head.
     */
    @Override
    public boolean m_6469_(@NotNull DamageSource source, float amount) {
        // Ignore damage caused by its own chain entities.
        if (source.m_7639_() instanceof StarDevourerBodyEntity || source.m_7639_() instanceof StarDevourerHeadEntity)
            return false;

        // Immune to in-wall and out-of-world damage
        if (source.m_276093_(DamageTypes.f_268612_) || source.m_276093_(DamageTypes.f_268724_)) return false;

        boolean damaged = super.m_6469_(source, amount);
        if (damaged && this.m_9236_() instanceof ServerLevel serverLevel) {
            spawnDamageBurst(serverLevel, this.m_20185_(), this.m_20186_() + 1.5, this.m_20189_(), 25);
        }
        return damaged;
    }

    /**
     * Picks count directions spread evenly over the unit sphere. Theta is uniform around the axis,
     * and phi = acos(2u - 1) makes cos(phi) uniform in -1..1, which keeps directions from bunching
     * at the poles. For example, u = 0.5 gives phi = 90 degrees and a direction in the plane where
     * vz is 0. Each direction is sent with one particle at the given point and a random speed from
     * 2 to 7.
     */
    public static void spawnDamageBurst(ServerLevel serverLevel, double x, double y, double z, int count) {
        for (int i = 0; i < count; i++) {
            // 随机球面法向量，产生辐射式粒子
            // Random Spherical Normal Vector, Generates Radial Particles
            double theta = serverLevel.f_46441_.m_188500_() * Math.PI * 2.0;
            double phi = Math.acos(2.0 * serverLevel.f_46441_.m_188500_() - 1.0);
            float vx = (float) (Math.sin(phi) * Math.cos(theta));
            float vy = (float) (Math.sin(phi) * Math.sin(theta));
            float vz = (float) Math.cos(phi);
            double speed = 2.0 + serverLevel.f_46441_.m_188500_() * 5.0;
            serverLevel.m_8767_(ParticleTypes.f_123762_, x, y, z, 1, vx, vy, vz, speed);
        }
    }

    /* ============ 接触伤害系统 ============ */

    /**
     * 记录实体与上次受到伤害 Tick 的映射，用于伤害冷却
     * Maps Entity to the Tick of the last Damage, enforcing a damage cooldown.
     */
    private final Map<UUID, Integer> damageCooldowns = new HashMap<>();

    /**
     * Damages every live entity overlapping the hitbox grown by 0.2, except chain parts, at most
     * once per 10 counts of f_19797_ per target UUID. Damage is the target's m_21233_ times 1.2
     * while charging or 0.8 otherwise, so a target with 20 takes 24 or 16. The damage source is
     * built from this head. Records older than 40 counts are dropped on each call, so the map
     * holds only recently hit targets.
     */
    private void applyContactDamage() {
        // 扩大一点碰撞箱检测范围 (AABB Inflation)
        // Expand a Bit on the Collision Box Detection Range
        AABB hitbox = this.m_20191_().m_82400_(0.2);

        List<LivingEntity> targets = this.m_9236_().m_6443_(LivingEntity.class, hitbox, e ->
                e != this &&
                        !(e instanceof StarDevourerHeadEntity) &&
                        !(e instanceof StarDevourerBodyEntity) &&
                        e.m_6084_()
        );

        for (LivingEntity target : targets) {
            UUID targetId = target.m_20148_();
            // The -20 default lets an unseen target pass the 10-count check whenever f_19797_ is
            // -10 or more, so first contact hits at once.
            int lastDamageTick = damageCooldowns.getOrDefault(targetId, -20);

            // 每 10 Tick (0.5秒) 造成一次伤害
            // Deal Damage every 10 Ticks (0.5 Seconds)
            if (this.f_19797_ - lastDamageTick >= 10) {
                float damage;
                // 伤害按目标最大生命值计算，冲刺时更高
                // Damage scales with the target's max health, higher while charging
                damage = target.m_21233_() * (isCharging ? 1.2f : 0.8f);
                target.m_6469_(this.m_269291_().m_269333_(this), damage);
                // The cooldown is recorded whatever the m_6469_ call returns.
                damageCooldowns.put(targetId, this.f_19797_);
            }
        }

        // 清理过期的冷却记录
        // Clean Expired cooldown Records
        damageCooldowns.entrySet().removeIf(entry -> this.f_19797_ - entry.getValue() > 40);
    }

    /**
     * 获取当前速度（供 Controller 使用）
     * Get current Speed (for Controller use)
     */
    public float getCurrentSpeed() {
        return currentSpeed;
    }

    /**
     * Clamps every requested speed into HEAD_SPEED_MIN..HEAD_SPEED_MAX: 12 becomes 9 and 0 becomes
     * 1.
     */
    public void setCurrentSpeed(float speed) {
        this.currentSpeed = Mth.m_14036_(speed, HEAD_SPEED_MIN, HEAD_SPEED_MAX);
    }

    /* ---- 存档（精简版） ---- */
    /* ---- Save Data (Streamlined) ---- */

    @Override
    public void m_7380_(@NotNull CompoundTag tag) {
        // Saves the chain link, the wanted count, the spawn counter and up to the newest 2000
        // history records. Records are written oldest first, with positions narrowed to float.
        // Each float is stored as its raw int bits in an int array, so the stored float values
        // come back unchanged on load.
        super.m_7380_(tag);
        if (getChildUUID() != null) tag.m_128362_("ChildUUID", getChildUUID());
        tag.m_128405_("SegmentCount", getSegmentCount());
        tag.m_128405_("NextSegmentIndex", nextSegmentIndex);

        tag.m_128405_("HistoryHead", historyHead);
        int saveCount = Math.min(historyCount, 2000);
        tag.m_128405_("HistoryCount", saveCount);

        if (saveCount > 0) {
            int[] posX = new int[saveCount];
            int[] posY = new int[saveCount];
            int[] posZ = new int[saveCount];
            int[] yRots = new int[saveCount];
            int[] xRots = new int[saveCount];

            // idx counts back saveCount slots from historyHead, then forward by i. historyHead 5
            // with saveCount 3 reads slots 2, 3 and 4; historyHead 1 with saveCount 3 wraps to
            // slots 6018, 6019 and 0 when there are 6020 slots.
            for (int i = 0; i < saveCount; i++) {
                // 从最老到最新遍历 (Oldest to newest traversal)
                int idx = (historyHead - saveCount + i + HISTORY_SIZE) % HISTORY_SIZE;
                posX[i] = Float.floatToRawIntBits((float) positionHistory[idx].f_82479_);
                posY[i] = Float.floatToRawIntBits((float) positionHistory[idx].f_82480_);
                posZ[i] = Float.floatToRawIntBits((float) positionHistory[idx].f_82481_);
                yRots[i] = Float.floatToRawIntBits(yRotHistory[idx]);
                xRots[i] = Float.floatToRawIntBits(xRotHistory[idx]);
            }
            tag.m_128385_("PosHistoryX", posX);
            tag.m_128385_("PosHistoryY", posY);
            tag.m_128385_("PosHistoryZ", posZ);
            tag.m_128385_("YRotHistory", yRots);
            tag.m_128385_("XRotHistory", xRots);
        }
    }

    /**
     * Restores the link, the count and the spawn counter, then the history. Loaded records fill
     * slots from 0 upward, oldest first, so historyHead = loadCount points just past the newest
     * and the segment walks read them newest to oldest again.
     */
    @Override
    public void m_7378_(@NotNull CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_("ChildUUID")) setChildUUID(tag.m_128342_("ChildUUID"));
        if (tag.m_128441_("SegmentCount")) setSegmentCount(tag.m_128451_("SegmentCount"));
        if (tag.m_128441_("NextSegmentIndex")) nextSegmentIndex = tag.m_128451_("NextSegmentIndex");

        if (tag.m_128441_("HistoryCount")) {
            int saveCount = tag.m_128451_("HistoryCount");
            if (saveCount > 0 && tag.m_128441_("PosHistoryX")) {
                int[] posX = tag.m_128465_("PosHistoryX");
                int[] posY = tag.m_128465_("PosHistoryY");
                int[] posZ = tag.m_128465_("PosHistoryZ");
                int[] yRots = tag.m_128465_("YRotHistory");
                int[] xRots = tag.m_128465_("XRotHistory");

                // At most HISTORY_SIZE records are kept. Records beyond the length of PosHistoryX
                // are skipped, and those slots keep their previous contents.
                int loadCount = Math.min(saveCount, HISTORY_SIZE);
                for (int i = 0; i < loadCount; i++) {
                    if (i < posX.length) {
                        positionHistory[i] = new Vec3(
                                Float.intBitsToFloat(posX[i]),
                                Float.intBitsToFloat(posY[i]),
                                Float.intBitsToFloat(posZ[i])
                        );
                        yRotHistory[i] = Float.intBitsToFloat(yRots[i]);
                        xRotHistory[i] = Float.intBitsToFloat(xRots[i]);
                    }
                }
                this.historyCount = loadCount;
                this.historyHead = loadCount % HISTORY_SIZE;
                // When history is present, the spawn counter is reset to 0 regardless of
                // NextSegmentIndex. The next server update then sees index 0 with a child set,
                // clears the saved chain and respawns it along the restored path.
                this.nextSegmentIndex = 0;
                this.lastSpawnPos = null;
                this.accumulatedDist = 0;
            }
        }
    }

    /**
     * 自定义飞行控制器 (靶向炮弹模式 + 平滑蠕动)
     * <p>
     * 逻辑：瞄准锁定 -> 引擎点火 -> 保持直线 -> 飞过目标 -> 减速
     * 平滑处理：给转向机制添加速度限制，防止朝向瞬间跳变。
     */
    public static class FlightMoveControl extends MoveControl {
        private final StarDevourerHeadEntity head;
        // 期望朝向
        // Desired Orientation
        private float desiredYRot;
        /**
         * Yaw and pitch targets written by ErraticFlightGoal on each update. m_8126_ moves toward
         * them at a limited rate unless a snap is pending.
         */
        private float desiredXRot;
        // 为 true 时，下一次 tick 直接对齐到期望朝向
        // When true, the next tick snaps directly to the desired rotation.
        private boolean sweepSnap = false;

        /**
         * Starts with the desired rotation equal to the head's current one, so the first call does
         * not turn.
         */
        public FlightMoveControl(StarDevourerHeadEntity head) {
            super(head);
            this.head = head;
            this.desiredYRot = head.m_146908_();
            this.desiredXRot = head.m_146909_();
        }

        /**
         * Only stores the targets; they are applied in m_8126_.
         */
        public void setDesiredRotation(float yRot, float xRot) {
            this.desiredYRot = yRot;
            this.desiredXRot = xRot;
        }

        /**
         * 请求下一个扫荡部分直接将朝向快照到目标角度，无需渐进转动。
         * Request that the next sweep Part Snap Directly to the Target Angle,
         * Without Gradual rotation.
         */
        public void requestSweepSnap() {
            this.sweepSnap = true;
        }

        /**
         * Applies the rotation first, then sets velocity from it. With a snap pending, the desired
         * yaw and pitch are taken as they are and the flag is cleared, so one request affects one
         * call. Otherwise yaw moves the shorter wrapped way by at most 120 degrees, or 360 while
         * charging, which reaches any yaw in one call because the wrapped difference never exceeds
         * 180. Pitch is clamped the same way without wrapping.
         */
        @Override
        public void m_8126_() {
            float newYRot, newXRot;

            if (sweepSnap) {
                // 扫掠转向：瞬间与目标向量对齐
                // Swipe Angle: Instantly Aligns with the Target Vector.
                newYRot = desiredYRot;
                newXRot = desiredXRot;
                sweepSnap = false;
            } else {
                // Rate-limited rotation: faster turns while charging, slower drift otherwise.
                float rotSpeed = head.isCharging ? 360.0f : 120.0f;
                newYRot = rotLerp(this.f_24974_.m_146908_(), desiredYRot, rotSpeed);
                float oldXRot = this.f_24974_.m_146909_();
                float xRotDiff = Mth.m_14036_(desiredXRot - oldXRot, -rotSpeed, rotSpeed);
                newXRot = oldXRot + xRotDiff;
            }

            this.f_24974_.m_146922_(newYRot);
            this.f_24974_.m_146926_(newXRot);

            // 根据当前朝向重新计算移动速度
            // Velocity follows yaw and pitch
            double yawRad = Math.toRadians(newYRot);
            double pitchRad = Math.toRadians(newXRot);
            double speed = head.getCurrentSpeed();
            // The velocity is a unit vector times speed. Yaw 0 and pitch 0 give (0, 0, speed), yaw
            // 90 gives (-speed, 0, 0), and positive pitch gives negative dy. The length always
            // equals speed because cos²p(sin²y + cos²y) + sin²p = 1.
            double dx = -Math.sin(yawRad) * Math.cos(pitchRad) * speed;
            double dy = -Math.sin(pitchRad) * speed;
            double dz = Math.cos(yawRad) * Math.cos(pitchRad) * speed;

            this.f_24974_.m_20334_(dx, dy, dz);
        }

        /**
         * Adds the wrapped difference clamped to plus or minus maxDelta. From 170 toward -170 the
         * wrapped difference is 20, so with a limit of 120 the result is 190, the same heading as
         * -170.
         */
        private static float rotLerp(float current, float target, float maxDelta) {
            float diff = Mth.m_14177_(target - current);
            return current + Mth.m_14036_(diff, -maxDelta, maxDelta);
        }
    }

    /**
     * ErraticFlightGoal — 靶向炮弹 AI
     * <p>
     * 模式：
     * 轨道 — 缓慢绕过目标（随机时间长度）
     * 扫荡 — 瞄准后方向锁定 > 瞬时快照 > 引擎点火 > 飞行过头 > 返回轨道
     */
    public static class ErraticFlightGoal extends Goal {
        private final StarDevourerHeadEntity head;
        private final RandomSource random;

        /**
         * ORBIT circles the target or wanders at minimum speed. SWEEP locks a heading at the
         * target and flies straight through at maximum speed.
         */
        private enum Mode {
            ORBIT, SWEEP
        }

        private Mode mode;
        /**
         * Counts down during ORBIT. A sweep starts only once it reaches 0 and a target exists.
         */
        private int modeTimer;

        /**
         * Phase that advances 0.6 per orbit update and drives the yaw and pitch wobble.
         */
        private float orbitAngle;
        private float targetYRot;
        private float targetXRot;

        /**
         * Heading fixed when a sweep starts. The sweep keeps it however the target moves
         * afterwards.
         */
        private float sweepLockedYRot;
        private float sweepLockedXRot;
        @Nullable
        private Vec3 sweepTargetPos;
        /**
         * Updates left before returning to ORBIT after the target has been passed.
         */
        private int sweepOvershootTimer;
        private boolean passedTarget;        // 是否已飞过目标
        private boolean sweepAccelerated;    // 是否已对准并开始加速

        public ErraticFlightGoal(StarDevourerHeadEntity head) {
            this.random = RandomSource.m_216327_();
            this.head = head;
            this.mode = Mode.ORBIT;
            this.targetYRot = head.m_146908_();
            this.targetXRot = head.m_146909_();
            // 80 plus 0 to 120 gives an orbit lasting 80 to 200 updates.
            this.modeTimer = 80 + random.m_188503_(121);
        }

        /**
         * Returns true unconditionally.
         */
        @Override
        public boolean m_8036_() {
            return true;
        }

        @Override
        public boolean m_183429_() {
            return true;
        }

        /**
         * Runs the active mode on the server, then pushes a desired rotation to FlightMoveControl
         * on every call: the locked sweep heading or the orbit targets. The cast requires the
         * head's move control to still be a FlightMoveControl.
         */
        @SuppressWarnings("unused")
        @Override
        public void m_8037_() {
            Level level = this.head.m_9236_();
            if (level.f_46443_) return;

            // A new target is looked up on every call, so it can switch between players from one
            // update to the next.
            LivingEntity target = findTarget(level);

            if (this.mode == Mode.ORBIT) {
                this.tickOrbit(target);
            } else {
                this.tickSweep(target);
            }

            if (this.mode == Mode.SWEEP)
                ((FlightMoveControl) this.head.m_21566_()).setDesiredRotation(this.sweepLockedYRot, this.sweepLockedXRot);
            else
                ((FlightMoveControl) this.head.m_21566_()).setDesiredRotation(this.targetYRot, this.targetXRot);
        }

        /**
         * With a target, yaw is the bearing to it plus 90 degrees, wobbling by up to 15, so the
         * head flies sideways around it, and pitch wobbles by up to 20. Without a target, the
         * timer keeps running below 0, and the heading gets a random nudge whenever the timer is a
         * multiple of 60 (0, -60, -120 and so on): yaw by up to 15 either way, and pitch by up to
         * 10 within ±30. Both cases clear charging and set minimum speed.
         */
        private void tickOrbit(@Nullable LivingEntity target) {
            this.modeTimer--;
            if (this.modeTimer <= 0 && target != null) {
                this.enterSweep(target);
                return;
            }
            if (target != null) {
                this.orbitAngle += 0.6f;
                float toYaw = this.yawToward(target);
                float yawOff = 90.0f + (float) Math.sin(Math.toRadians(orbitAngle * 0.7f)) * 15.0f;
                this.targetYRot = toYaw + yawOff;
                this.targetXRot = (float) Math.sin(Math.toRadians(orbitAngle * 1.3f)) * 20.0f;
            } else if (this.modeTimer % 60 == 0) {
                this.targetYRot += (this.random.m_188501_() - 0.5f) * 30.0f;
                this.targetXRot = Mth.m_14036_(this.targetXRot + (this.random.m_188501_() - 0.5f) * 20.0f, -30f, 30f);
            }
            this.head.isCharging = false;
            this.head.setCurrentSpeed(HEAD_SPEED_MIN);
        }

        /**
         * Turns the head toward the target with m_7618_ and reads back that yaw and pitch as the
         * locked heading, then asks the move control to snap to it on its next call. Speed stays
         * at minimum until tickSweep sees the head aligned. The aim point is recorded once, so the
         * pass is judged against where the target was when the sweep began.
         */
        private void enterSweep(@Nullable LivingEntity target) {
            this.mode = Mode.SWEEP;
            this.head.isCharging = true;
            this.head.setCurrentSpeed(HEAD_SPEED_MIN);
            this.head.m_7618_(EntityAnchorArgument.Anchor.EYES, target.m_146892_());
            this.sweepLockedYRot = this.head.m_146908_();
            this.sweepLockedXRot = this.head.m_146909_();
            ((FlightMoveControl) this.head.m_21566_()).setDesiredRotation(this.sweepLockedYRot, this.sweepLockedXRot);
            ((FlightMoveControl) this.head.m_21566_()).requestSweepSnap();

            this.sweepTargetPos = target.m_146892_();
            this.passedTarget = false;
            this.sweepAccelerated = false;
            this.sweepOvershootTimer = 0;
        }

        /**
         * Re-requests a snap on any update where the head is off the locked heading, so outside
         * turns cannot bend the sweep. The first aligned update raises speed to maximum.
         */
        private void tickSweep(@Nullable LivingEntity target) {
            boolean yawOk = Mth.m_14033_(Mth.m_14177_(this.head.m_146908_() - sweepLockedYRot), 0.0f);
            boolean pitchOk = Mth.m_14033_(this.head.m_146909_(), sweepLockedXRot);
            if (!yawOk || !pitchOk) {
                ((FlightMoveControl) this.head.m_21566_()).setDesiredRotation(this.sweepLockedYRot, this.sweepLockedXRot);
                ((FlightMoveControl) this.head.m_21566_()).requestSweepSnap();
            }

            if (!this.sweepAccelerated && yawOk && pitchOk) {
                this.head.setCurrentSpeed(HEAD_SPEED_MAX);
                this.sweepAccelerated = true;
            }

            if (this.sweepAccelerated && !this.passedTarget && sweepTargetPos != null) {
                Vec3 toTarget = sweepTargetPos.m_82546_(this.head.m_146892_());
                double yawRad = Math.toRadians(sweepLockedYRot);
                double pitchRad = Math.toRadians(sweepLockedXRot);
                Vec3 chargeDir = new Vec3(
                        -Math.sin(yawRad) * Math.cos(pitchRad),
                        -Math.sin(pitchRad),
                        Math.cos(yawRad) * Math.cos(pitchRad)
                );
                // chargeDir uses the same formula as FlightMoveControl's velocity, so it is the
                // direction of travel while locked. A dot product of 0 or less with the vector
                // from the head's m_146892_ point to the aim point means the target is beside or
                // behind the head.
                if (toTarget.m_82526_(chargeDir) <= 0) {
                    this.passedTarget = true;
                    this.sweepOvershootTimer = 6;
                }
            }

            // Six updates after the pass, the goal returns to ORBIT with a new timer of 80 to 200.
            // Speed is left at maximum here and lowered by tickOrbit on the next update.
            if (this.passedTarget) {
                this.sweepOvershootTimer--;
                if (this.sweepOvershootTimer <= 0) {
                    mode = Mode.ORBIT;
                    modeTimer = 80 + random.m_188503_(121);
                    head.isCharging = false;
                }
            }
        }

        /**
         * Bearing in degrees from the head to the target in the horizontal plane, using the same
         * convention as the velocity formula: a target straight along +Z gives 0, and one along -X
         * gives 90.
         */
        private float yawToward(LivingEntity target) {
            Vec3 diff = target.m_20182_().m_82546_(this.head.m_20182_());
            return (float) Math.toDegrees(Math.atan2(-diff.f_82479_, diff.f_82481_));
        }

        /**
         * Returns the nearest live player in the level within 200 blocks, comparing squared
         * distances against 40000. A player at exactly 200 is not chosen, only players are
         * considered, and null means none qualified.
         */
        @Nullable
        private LivingEntity findTarget(Level level) {
            double range = 200.0;
            double nearestDist = range * range;
            LivingEntity nearest = null;

            for (Player player : level.m_6907_()) {
                if (!player.m_6084_()) continue;
                double dist = player.m_20280_(this.head);
                if (dist < nearestDist) {
                    nearestDist = dist;
                    nearest = player;
                }
            }

            return nearest;
        }
    }
}
