/*
 * Implements one segment of a segmented worm that trails a StarDevourerHeadEntity. Parent and
 * child UUIDs, body index, tail flag, worm angle and x rotation live in synced entity data, while
 * the head UUID is a plain field. On the server, each tick the segment keeps a chunk ticket on its
 * current chunk and looks up its head, discarding itself after 200 ticks without one. With a head
 * present, it checks that its parent has not been linked to a different child, copies position and
 * rotation from the head's slot for its index, and hurts living entities it touches. Damage taken
 * is passed on to the head, and removal unlinks the segment from its parent and releases its
 * ticket.
 */
package org.zalnevo.bfb.entity.star_devourer;

import com.mojang.logging.LogUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;

public class StarDevourerBodyEntity extends LivingEntity {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Links to neighboring segments are kept as UUIDs and resolved through the ServerLevel on each
     * lookup; no entity reference is cached, and an absent link is Optional.empty().
     */
    private static final EntityDataAccessor<Optional<UUID>> PARENT_UUID =
            SynchedEntityData.m_135353_(StarDevourerBodyEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<Optional<UUID>> CHILD_UUID =
            SynchedEntityData.m_135353_(StarDevourerBodyEntity.class, EntityDataSerializers.f_135041_);

    /**
     * Position of this segment along the chain; each tick it is passed to the head's
     * getSegmentPosition and getSegmentRotation.
     */
    private static final EntityDataAccessor<Integer> BODY_INDEX =
            SynchedEntityData.m_135353_(StarDevourerBodyEntity.class, EntityDataSerializers.f_135028_);

    private static final EntityDataAccessor<Boolean> TAIL =
            SynchedEntityData.m_135353_(StarDevourerBodyEntity.class, EntityDataSerializers.f_135035_);

    private static final EntityDataAccessor<Float> WORM_ANGLE =
            SynchedEntityData.m_135353_(StarDevourerBodyEntity.class, EntityDataSerializers.f_135029_);

    private static final EntityDataAccessor<Float> SYNCED_XROT =
            SynchedEntityData.m_135353_(StarDevourerBodyEntity.class, EntityDataSerializers.f_135029_);

    /**
     * Values from the previous tick, saved before the current ones are overwritten: prevWormAngle
     * at the start of every tick, and prevSyncedXRot on the client only.
     */
    public float prevWormAngle;
    public float prevSyncedXRot;

    /**
     * Chunk of the ticket currently held. Integer.MIN_VALUE means no ticket has been added yet, so
     * there is nothing to release.
     */
    private int lastForcedChunkX = Integer.MIN_VALUE;
    private int lastForcedChunkZ = Integer.MIN_VALUE;
    /**
     * Counts consecutive server ticks in which the head lookup failed; a successful lookup resets
     * it to 0.
     */
    private int ticksWithoutHead = 0;
    private static final int ORPHAN_TIMEOUT = 200; // 10 seconds without head → discard

    /**
     * Maps a touched entity's UUID to the f_19797_ value of its last contact hit, so each target
     * has its own cooldown.
     */
    private final Map<UUID, Integer> damageCooldowns = new HashMap<>();


    /**
     * Not part of the synced data, so it is used only on the server, where getWormHead resolves
     * it; it is still written to and read from NBT.
     */
    @Nullable private UUID headUUID;

    public void setHeadUUID(@Nullable UUID uuid) { this.headUUID = uuid; }
    @Nullable public UUID getHeadUUID() { return headUUID; }

    public StarDevourerBodyEntity(EntityType<? extends StarDevourerBodyEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    /**
     * Takes the level from parent and links to it by UUID; index, tail flag and head are left at
     * their defaults (0, false, none).
     */
    public StarDevourerBodyEntity(EntityType<? extends StarDevourerBodyEntity> type,
                                  LivingEntity parent, float distance, float angleYaw, float offsetY) {
        super(type, parent.m_9236_());
        this.f_19794_ = true;
        this.m_20242_(true);
        setParent(parent);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.m_21183_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22278_, 1.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(PARENT_UUID, Optional.empty());
        this.f_19804_.m_135372_(CHILD_UUID, Optional.empty());
        this.f_19804_.m_135372_(BODY_INDEX, 0);
        this.f_19804_.m_135372_(TAIL, false);
        this.f_19804_.m_135372_(WORM_ANGLE, 0.0f);
        this.f_19804_.m_135372_(SYNCED_XROT, 0.0f);
    }

    @Nullable public UUID getParentUUID() { return this.f_19804_.m_135370_(PARENT_UUID).orElse(null); }
    public void setParentUUID(@Nullable UUID uuid) { this.f_19804_.m_135381_(PARENT_UUID, Optional.ofNullable(uuid)); }
    @Nullable public UUID getChildUUID() { return this.f_19804_.m_135370_(CHILD_UUID).orElse(null); }
    public void setChildUUID(@Nullable UUID uuid) { this.f_19804_.m_135381_(CHILD_UUID, Optional.ofNullable(uuid)); }

    public void setParent(Entity entity) { this.setParentUUID(entity.m_20148_()); }

    public int getBodyIndex() { return this.f_19804_.m_135370_(BODY_INDEX); }
    public void setBodyIndex(int index) { this.f_19804_.m_135381_(BODY_INDEX, index); }

    public boolean isTail() { return this.f_19804_.m_135370_(TAIL); }
    public void setTail(boolean tail) { this.f_19804_.m_135381_(TAIL, tail); }


    public float getWormAngle() { return this.f_19804_.m_135370_(WORM_ANGLE); }
    public float getSyncedXRot() { return this.f_19804_.m_135370_(SYNCED_XROT); }
    public void setWormAngle(float angle) { this.f_19804_.m_135381_(WORM_ANGLE, angle); }

    /**
     * Resolves only on the server, so on the client it returns null even when a parent UUID is
     * set. Unlike getChild, it returns any entity type and does not check m_6084_.
     */
    @Nullable
    public Entity getParent() {
        UUID id = getParentUUID();
        if (id != null && !this.m_9236_().f_46443_ && this.m_9236_() instanceof ServerLevel sl)
            return sl.m_8791_(id);
        return null;
    }

    @Nullable
    public StarDevourerBodyEntity getChild() {
        UUID id = getChildUUID();
        if (id != null && !this.m_9236_().f_46443_ && this.m_9236_() instanceof ServerLevel sl) {
            Entity e = sl.m_8791_(id);
            if (e instanceof StarDevourerBodyEntity body && body.m_6084_()) return body;
        }
        return null;
    }


    /**
     * Returns null when headUUID is unset, when the level is not a ServerLevel, or when the found
     * entity is not a StarDevourerHeadEntity passing m_6084_.
     */
    @Nullable
    public StarDevourerHeadEntity getWormHead() {
        if (headUUID != null && this.m_9236_() instanceof ServerLevel sl) {
            Entity e = sl.m_8791_(headUUID);
            if (e instanceof StarDevourerHeadEntity head && head.m_6084_()) return head;
        }
        return null;
    }

    @Override
    protected AABB m_142242_() { return super.m_142242_().m_82386_(0, -1.5, 0); }

    public boolean m_6783_(double distanceSqr) { return true; }
    public boolean m_6094_() { return false; }
    public boolean m_5829_() { return false; }
    @Override public boolean m_6087_() { return true; }
    protected void m_7324_(@NotNull Entity entity) {}
    public void m_7334_(@NotNull Entity entity) {}

    @Override
    public void m_8119_() {
        // Taken before this tick's server update replaces the worm angle, so it holds last tick's
        // value.
        this.prevWormAngle = this.getWormAngle();


        if (!this.m_9236_().f_46443_) {
            this.updateForcedChunk();

            StarDevourerHeadEntity head = this.getWormHead();

            if (head == null || !head.m_6084_()) {
                this.ticksWithoutHead++;
                // With ORPHAN_TIMEOUT at 200, the discard happens on the 200th consecutive tick
                // without a head; a single tick with a head starts the count over.
                if (this.ticksWithoutHead >= ORPHAN_TIMEOUT) {
                    LOGGER.warn("Body#{} orphaned for {} ticks, discarding.",
                            this.getBodyIndex(), this.ticksWithoutHead);
                    this.m_146870_();
                    return;
                }
            } else {
                this.ticksWithoutHead = 0;

                // Chain integrity — discard if replaced
                if (this.m_9236_() instanceof ServerLevel sl) {
                    // The segment counts as replaced only if its parent is found, passes m_6084_
                    // and names a different non-null child. A missing or failing parent, or a
                    // parent with no child, keeps this segment.
                    UUID parentId = this.getParentUUID();
                    if (parentId != null) {
                        Entity parent = sl.m_8791_(parentId);
                        boolean replaced = false;

                        if (parent instanceof StarDevourerBodyEntity bp && bp.m_6084_()) {
                            UUID theirChild = bp.getChildUUID();
                            if (theirChild != null && !theirChild.equals(this.m_20148_())) replaced = true;
                        } else if (parent instanceof StarDevourerHeadEntity hp && hp.m_6084_()) {
                            UUID theirChild = hp.getChildUUID();
                            if (theirChild != null && !theirChild.equals(this.m_20148_())) replaced = true;
                        }

                        if (replaced) {
                            LOGGER.warn("Body#{} replaced by verifyChain while unloaded, discarding.",
                                    this.getBodyIndex());
                            this.m_146870_();
                            return;
                        }
                    }
                }

                // Update position
                int idx = this.getBodyIndex();
                // rots[0] is passed to m_146922_ and copied to f_20883_ and f_20885_; rots[1] goes
                // to m_146926_ and to SYNCED_XROT.
                Vec3 targetPos = head.getSegmentPosition(idx);
                float[] rots = head.getSegmentRotation(idx);

                this.m_6034_(targetPos.f_82479_, targetPos.f_82480_, targetPos.f_82481_);
                this.m_146922_(rots[0]);
                this.m_146926_(rots[1]);
                this.f_19804_.m_135381_(SYNCED_XROT, rots[1]);
                this.m_146867_();
                this.m_20256_(Vec3.f_82478_);
                this.f_20883_ = rots[0];
                this.f_20885_ = rots[0];
                // Copies the head's previous worm angle, not its current one.
                this.setWormAngle(head.prevWormAngle);

                this.applyContactDamage(head);
            }
        } else {
            this.m_20256_(Vec3.f_82478_);
        }

        // Runs after the server has placed the segment, and on the client before the synced x
        // rotation is reapplied.
        super.m_8119_();

        if (this.m_9236_().f_46443_) {
            // Order matters: the current value is saved as prevSyncedXRot first and then replaced
            // with SYNCED_XROT, so any client-side change made during the superclass tick does not
            // last.
            this.prevSyncedXRot = this.m_146909_();
            this.m_146926_(this.f_19804_.m_135370_(SYNCED_XROT));
        }
    }

    private void applyContactDamage(StarDevourerHeadEntity head) {
        // Searches a box grown by 0.2 around the segment, skipping itself, every head or body
        // segment, and any entity failing m_6084_.
        AABB hitbox = this.m_20191_().m_82400_(0.2);
        List<LivingEntity> targets = this.m_9236_().m_6443_(
                LivingEntity.class,
                hitbox,
                e -> e != this
                        && !(e instanceof StarDevourerHeadEntity)
                        && !(e instanceof StarDevourerBodyEntity)
                        && e.m_6084_()
        );

        for (LivingEntity target : targets) {
            UUID targetId = target.m_20148_();
            int lastDamageTick = damageCooldowns.getOrDefault(targetId, -20); // -20 để có thể hit ngay lần đầu
            if (f_19797_ - lastDamageTick >= 10) { // hit cứ sau 10 tick (0.5s)
                // Damage is 30% of the target's m_21233_ value, with a source built from the head;
                // for example, 20 gives 6. The tick is recorded whether or not the hit lands.
                target.m_6469_(
                        this.m_269291_().m_269333_(head),
                        target.m_21233_() * 0.3f
                );
                damageCooldowns.put(targetId, f_19797_);
            }
        }

        // Cleanup entries cũ để map không leak
        damageCooldowns.entrySet().removeIf(e -> f_19797_ - e.getValue() > 40);
    }

    /**
     * Holds one ticket with value 2 on the current chunk. When the chunk changes, the old ticket
     * is removed with the same arguments it was added with, and a new one is added; for example,
     * moving from chunk (3, 5) to (4, 5) removes (3, 5) and adds (4, 5). While the chunk stays the
     * same, nothing is done.
     */
    void updateForcedChunk() {
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;
        ChunkPos current = this.m_146902_();
        if (lastForcedChunkX != current.f_45578_ || lastForcedChunkZ != current.f_45579_) {
            if (lastForcedChunkX != Integer.MIN_VALUE)
                sl.m_7726_().m_8438_(
                        TicketType.f_9445_, new ChunkPos(lastForcedChunkX, lastForcedChunkZ),
                        2, new ChunkPos(lastForcedChunkX, lastForcedChunkZ));
            sl.m_7726_().m_8387_(
                    TicketType.f_9445_, current, 2, current);
            lastForcedChunkX = current.f_45578_;
            lastForcedChunkZ = current.f_45579_;
        }
    }

    /**
     * Never lowers the segment's own health, because the superclass is not called. The result is
     * whatever the head's m_6469_ returns, or false when there is no head.
     */
    @Override
    public boolean m_6469_(@NotNull DamageSource source, float amount) {
        // Block body-to-body and body-to-head chain damage
        if (source.m_7639_() instanceof StarDevourerBodyEntity ||
                source.m_7639_() instanceof StarDevourerHeadEntity) return false;

        StarDevourerHeadEntity head = this.getWormHead();
        if (head != null && head.m_6084_()) {
            boolean damaged = head.m_6469_(source, amount);
            // The burst of 12 is placed one unit above this segment, and only when the head
            // reports damage.
            if (damaged && this.m_9236_() instanceof ServerLevel sl)
                StarDevourerHeadEntity.spawnDamageBurst(sl, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 12);
            return damaged;
        }
        return false;
    }

    protected boolean m_6125_() { return false; }

    /**
     * The parent's child link is cleared only while it still names this segment, so a parent that
     * already points at a replacement keeps it.
     */
    @Override
    public void m_142687_(@NotNull RemovalReason reason) {
        if (!this.m_9236_().f_46443_ && this.m_9236_() instanceof ServerLevel sl) {
            UUID parentId = this.getParentUUID();
            if (parentId != null) {
                Entity parent = sl.m_8791_(parentId);
                if (parent instanceof StarDevourerBodyEntity bodyParent && bodyParent.m_6084_()) {
                    UUID theirChild = bodyParent.getChildUUID();
                    if (theirChild != null && theirChild.equals(this.m_20148_()))
                        bodyParent.setChildUUID(null);
                } else if (parent instanceof StarDevourerHeadEntity headParent && headParent.m_6084_()) {
                    UUID theirChild = headParent.getChildUUID();
                    if (theirChild != null && theirChild.equals(this.m_20148_()))
                        headParent.setChildUUID(null);
                }
            }
        }

        // Releases the last chunk ticket with the same arguments it was added with, before the
        // superclass removal runs.
        if (!this.m_9236_().f_46443_ && lastForcedChunkX != Integer.MIN_VALUE && this.m_9236_() instanceof ServerLevel sl)
            sl.m_7726_().m_8438_(
                    TicketType.f_9445_, new ChunkPos(lastForcedChunkX, lastForcedChunkZ),
                    2, new ChunkPos(lastForcedChunkX, lastForcedChunkZ));
        super.m_142687_(reason);
    }

    /**
     * Links are written only when set. The worm angle and synced x rotation are not saved and come
     * back as their defaults.
     */
    @Override
    public void m_7380_(@NotNull CompoundTag tag) {
        super.m_7380_(tag);
        if (getParentUUID() != null) tag.m_128362_("ParentUUID", getParentUUID());
        if (getChildUUID() != null) tag.m_128362_("ChildUUID", getChildUUID());
        if (headUUID != null) tag.m_128362_("HeadUUID", headUUID);
        tag.m_128405_("BodyIndex", getBodyIndex());
        tag.m_128379_("Tail", isTail());
        tag.m_128405_("TicksWithoutHead", ticksWithoutHead);
    }

    @Override
    public void m_7378_(@NotNull CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_("ParentUUID")) setParentUUID(tag.m_128342_("ParentUUID"));
        if (tag.m_128403_("ChildUUID")) setChildUUID(tag.m_128342_("ChildUUID"));
        if (tag.m_128403_("HeadUUID")) headUUID = tag.m_128342_("HeadUUID");
        setBodyIndex(tag.m_128451_("BodyIndex"));
        setTail(tag.m_128471_("Tail"));
        // The saved orphan count is ignored on load, so a reloaded segment always gets the full
        // 200 ticks to find its head.
        ticksWithoutHead = 0;
    }

    @NotNull public Packet<ClientGamePacketListener> m_5654_() { return new ClientboundAddEntityPacket(this); }
    /**
     * The segment has no equipment: it returns an empty list and the empty stack for every slot,
     * and any stack given to it is ignored.
     */
    @NotNull public Iterable<ItemStack> m_6168_() { return Collections.emptyList(); }
    @NotNull public ItemStack m_6844_(@NotNull EquipmentSlot slot) { return ItemStack.f_41583_; }
    public void m_8061_(@NotNull EquipmentSlot slot, @NotNull ItemStack stack) {}
    @NotNull public HumanoidArm m_5737_() { return HumanoidArm.RIGHT; }
}
