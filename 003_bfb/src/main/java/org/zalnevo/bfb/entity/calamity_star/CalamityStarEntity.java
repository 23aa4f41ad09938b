/*
 * Boss mob with two lives. In the first phase, setting health to zero or below, a KILLED removal,
 * or a call to m_6667_ does not end it: it refills health, sets the synced DATA_PHASE2 flag,
 * grants 20 ticks of immunity and turns the boss bar purple. In phase 2, incoming amounts are
 * halved and capped, and the entity keeps per-player firewall counts and locked hotbar slot sets,
 * which it seeds, prunes and sends to nearby players when the tick counter is a multiple of 20.
 * The phase flag, remaining immunity and both per-player maps are written to and read back from a
 * CompoundTag.
 */
package org.zalnevo.bfb.entity.calamity_star;

import com.merlin204.avalon.entity.IAvalonMeshEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.zalnevo.bfb.client.gui.CalamityStarBossBar;
import org.zalnevo.bfb.entity.calamity_star.ai.CalamityStarTargetSelector;
import org.zalnevo.bfb.item.BFItems;
import org.zalnevo.bfb.network.BFNetwork;
import org.zalnevo.bfb.network.PacketRelay;
import org.zalnevo.bfb.network.ParticleBurstPacket;
import org.zalnevo.bfb.network.SyncBossBarPacket;
import org.zalnevo.bfb.network.SyncFirewallPacket;

import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.model.Meshes;
import yesman.epicfight.api.client.model.SkinnedMesh;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.entity.ai.attribute.EpicFightAttributes;

public class CalamityStarEntity extends PathfinderMob implements IAvalonMeshEntity {
    /**
     * Both texture locations, the armature and the mesh are static, so every instance hands out
     * the same objects through the IAvalonMeshEntity getters at the end.
     */
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("bfb", "textures/entity/calamity_star.png");
    private static final ResourceLocation LIT_TEXTURE = ResourceLocation.fromNamespaceAndPath("bfb", "textures/entity/calamity_star_lit.png");
    private static final Armatures.ArmatureAccessor<Armature> ARMATURE =
            Armatures.ArmatureAccessor.create("bfb", "entity/calamity_star", Armature::new);
    private static final AssetAccessor<? extends SkinnedMesh> MESH =
        Meshes.MeshAccessor.create("bfb", "entity/calamity_star",
            modelLoader -> modelLoader.loadSkinnedMesh((name, vertices, parent, meshPartDefinition) -> new SkinnedMesh(name, vertices, (SkinnedMesh) parent, meshPartDefinition)));

    /**
     * A new player's firewall is seeded with this value during the phase 2 sync in m_8119_;
     * getFirewall returns 0 for players not yet in the map.
     */
    public static final int MAX_FIREWALL = 10;
    /**
     * Slot indices run from 0 to 8. lockRandomUnlockedSlot picks only from this range, and
     * areAllSlotsLocked compares the set size against it.
     */
    public static final int TOTAL_HOTBAR_SLOTS = 9;

    // Per-player firewall values
    private final Map<UUID, Integer> playerFirewall = new HashMap<>();
    // Per-player locked slots
    private final Map<UUID, Set<Integer>> playerLockedSlots = new HashMap<>();

    /**
     * The three synced flags get their defaults in m_8097_: phase 2 off, wondering off, and wonder
     * side left on.
     */
    private static final EntityDataAccessor<Boolean> DATA_PHASE2 =
            SynchedEntityData.m_135353_(CalamityStarEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_WONDERING =
            SynchedEntityData.m_135353_(CalamityStarEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_WONDER_SIDE_LEFT =
            SynchedEntityData.m_135353_(CalamityStarEntity.class, EntityDataSerializers.f_135035_);

    private final ServerBossEvent bossInfo = new ServerBossEvent(
            this.m_5446_(), BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.PROGRESS);

    /**
     * Measured against f_19797_, which acts as this entity's tick counter. The default of 100
     * makes m_6469_ reject every hit for the first 100 ticks, and transitionToPhase2 later moves
     * the limit to 20 ticks past the switch.
     */
    private int invulnerableUntilTick = 100;

    public CalamityStarEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        // Only when f_46443_ is false, the boss bar id is mapped to this entity id and broadcast
        // to all players in a SyncBossBarPacket.
        if (!level.f_46443_) {
            CalamityStarBossBar.BOSSES.put(this.bossInfo.m_18860_(), this.m_19879_());
            PacketRelay.sendToAll(
                BFNetwork.CHANNEL,
                new SyncBossBarPacket(this.bossInfo.m_18860_(), this.m_19879_()));
        }
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_PHASE2, false);
        this.f_19804_.m_135372_(DATA_WONDERING, false);
        this.f_19804_.m_135372_(DATA_WONDER_SIDE_LEFT, true);
    }

    @Override
    protected void m_8099_() {
        super.m_8099_();
        // Priority 0 puts the custom target selector ahead of anything the superclass registered
        // in f_21346_.
        this.f_21346_.m_25352_(0, new CalamityStarTargetSelector(this));
    }

    @Override
    public void m_6457_(@NotNull ServerPlayer player) {
        super.m_6457_(player);
        // Players are added to and removed from the boss bar in step with the two player-level
        // hooks.
        this.bossInfo.m_6543_(player);
    }

    @Override
    public void m_6452_(@NotNull ServerPlayer player) {
        super.m_6452_(player);
        this.bossInfo.m_6539_(player);
    }

    public boolean isPhase2() { return this.f_19804_.m_135370_(DATA_PHASE2); }
    /**
     * Goes straight to phase 2 with full health, skipping the immunity window, the particles, the
     * sound and the patch callback that transitionToPhase2 adds.
     */
    public void initAsPhase2() {
        this.m_21153_(this.m_21233_());
        this.f_19804_.m_135381_(DATA_PHASE2, true);
        this.bossInfo.m_6451_(BossEvent.BossBarColor.PURPLE);
    }

    public boolean isWondering() { return this.f_19804_.m_135370_(DATA_WONDERING); }
    public void setWondering(boolean wondering) { this.f_19804_.m_135381_(DATA_WONDERING, wondering); }
    public boolean isWonderSideLeft() { return this.f_19804_.m_135370_(DATA_WONDER_SIDE_LEFT); }
    public void setWonderSideLeft(boolean left) { this.f_19804_.m_135381_(DATA_WONDER_SIDE_LEFT, left); }

    @Override
    public boolean m_6469_(@NotNull DamageSource source, float amount) {
        // Every hit inside the immunity window is rejected before any scaling.
        if (this.f_19797_ < this.invulnerableUntilTick) return false;
        if (this.isPhase2()) {
            // Phase 2 halves the amount, then caps it at 5% of m_21233_. For example, with
            // m_21233_ at 3500, a hit of 400 becomes 200 and is then capped to 175.
            amount *= 0.5f;
            amount = Math.min(amount, this.m_21233_() * 0.05f);
        } else if (amount >= this.m_21223_() && this.m_21223_() > 1.0f) {
            // Phase 1 never lets a single hit take health to zero while more than 1 remains. With
            // m_21223_ at 30, a hit of 50 becomes 29 and leaves 1. At exactly 1 the clamp is
            // skipped, so the hit passes through and phase 2 is caught in m_21153_ instead.
            amount = this.m_21223_() - 1.0f;
        }
        return super.m_6469_(source, amount);
    }

    @Override
    public void m_21153_(float health) {
        // Outside phase 2, any value of zero or below starts the transition, and the requested
        // value is never stored.
        if (!this.isPhase2() && health <= 0.0f) {
            this.transitionToPhase2();
            return;
        }
        super.m_21153_(health);
    }

    @Override
    public void m_142687_(Entity.@NotNull RemovalReason reason) {
        // A KILLED removal in phase 1 is swallowed and becomes the transition. Other reasons, and
        // any reason in phase 2, go to super.
        if (!this.isPhase2() && reason == Entity.RemovalReason.KILLED) {
            this.transitionToPhase2();
            return;
        }
        super.m_142687_(reason);
    }

    private void transitionToPhase2() {
        // Health is refilled before DATA_PHASE2 is set. This works because the refill value is
        // positive, so m_21153_ does not re-enter this method.
        this.m_21153_(this.m_21233_());
        this.f_19804_.m_135381_(DATA_PHASE2, true);
        // Twenty ticks of immunity after the switch stop leftover hits from landing at once.
        this.invulnerableUntilTick = this.f_19797_ + 20;
        this.bossInfo.m_6451_(BossEvent.BossBarColor.PURPLE);
        PacketRelay.sendToTrackingEntity(BFNetwork.CHANNEL,
            new ParticleBurstPacket(this.m_20182_(), new Vec3(0, 1, 0)), this);
        this.m_5496_(SoundEvents.f_11894_, 200.0F, 0.5F);

        // The patch comes from the Epic Fight capability lookup. Without a patch, the phase
        // callback is simply skipped.
        CalamityStarPatch<?> patch = this.getPatch();
        if (patch != null) patch.onPhaseTransition();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!this.m_9236_().f_46443_) {
            // The boss bar progress is the health ratio, so 1750 of 3500 shows as 0.5.
            this.bossInfo.m_142711_(this.m_21223_() / this.m_21233_());

            LivingEntity target = this.m_5448_();
            if (this.m_6084_() && target != null) {
                // When the vertical gap to the target exceeds 10 blocks, the entity moves to a
                // random point on a ring 2 to 5 blocks around the target, at the target's height.
                // For example, an angle of 0 and a distance of 3 place it at the target's x plus
                // 3, same z.
                if (Math.abs(this.m_20186_() - target.m_20186_()) > 10.0) {
                    double angle = this.f_19796_.m_188500_() * Math.PI * 2;
                    double dist = 2.0 + this.f_19796_.m_188500_() * 3.0;
                    double tx = target.m_20185_() + Math.cos(angle) * dist;
                    double ty = target.m_20186_();
                    double tz = target.m_20189_() + Math.sin(angle) * dist;
                    this.m_6021_(tx, ty, tz);
                }
            }
            // Sync per-player firewall every 20 ticks
            if (this.m_6084_() && this.isPhase2() && this.f_19797_ % 20 == 0) {
                // Stale entries are dropped first, so only players m_46003_ can still find are
                // kept. Players found within 100 blocks of the bounding box who have no entry get
                // MAX_FIREWALL, and each one is then sent their current state.
                this.cleanupStalePlayers();
                for (ServerPlayer sp : this.m_9236_().m_45976_(ServerPlayer.class, this.m_20191_().m_82400_(100.0))) {
                    if (!this.playerFirewall.containsKey(sp.m_20148_())) {
                        this.playerFirewall.put(sp.m_20148_(), MAX_FIREWALL);
                    }
                    this.syncFirewallToPlayer(sp);
                }
            }
            // Cleanup on death
            if (!this.m_6084_() && !this.playerFirewall.isEmpty()) {
                for (ServerPlayer sp : this.m_9236_().m_45976_(ServerPlayer.class, this.m_20191_().m_82400_(100.0))) {
                    PacketRelay.sendToPlayer(BFNetwork.CHANNEL,
                        new SyncFirewallPacket(0, new HashSet<>()), sp);
                }
                this.playerFirewall.clear();
                this.playerLockedSlots.clear();
            }
        }
    }

    @Override
    public void m_6667_(@NotNull DamageSource source) {
        // In phase 1 this call only starts the transition and returns, so the reset, the items and
        // the super call happen only in phase 2.
        if (!this.isPhase2()) { this.transitionToPhase2(); return; }
        if (!this.m_9236_().f_46443_) {
            // Every player with a firewall entry who can still be found by UUID gets a zeroed
            // packet. Players missing from the level are skipped, and their entries are cleared
            // along with the rest.
            for (UUID pid : this.playerFirewall.keySet()) {
                ServerPlayer sp = (ServerPlayer) this.m_9236_().m_46003_(pid);
                if (sp != null) {
                    PacketRelay.sendToPlayer(BFNetwork.CHANNEL,
                        new SyncFirewallPacket(0, new HashSet<>()), sp);
                }
            }
            this.playerFirewall.clear();
            this.playerLockedSlots.clear();
            this.m_19983_(BFItems.CALAMITY_STAR_CORE.get().m_7968_());
            this.m_19983_(BFItems.GALAXY_PINK_DIAMOND.get().m_7968_());
        }
        super.m_6667_(source);
    }

    @Override
    public boolean m_6779_(@NotNull LivingEntity target) {
        // Any Player is accepted without asking super.
        if (target instanceof Player) return true;
        return super.m_6779_(target);
    }

    public boolean m_6785_(double distance) { return false; }
    protected boolean m_6129_() { return false; }
    public boolean m_5825_() { return true; }

    @Override
    protected void m_7324_(@NotNull Entity entity) {
        // Only Players and Mobs are pushed, and super is not called. The push adds 0.1 to their
        // velocity along the unit vector pointing from this entity to them.
        if (entity instanceof Player || entity instanceof Mob) {
            Vec3 pushDirection = entity.m_20182_().m_82546_(this.m_20182_()).m_82541_();
            double pushStrength = 0.1;
            entity.m_20256_(entity.m_20184_().m_82549_(pushDirection.m_82490_(pushStrength)));
        }
    }

    public boolean m_6094_() { return false; }

    public CalamityStarPatch<?> getPatch() {
        return EpicFightCapabilities.getEntityPatch(this, CalamityStarPatch.class);
    }

    // === Per-Player Firewall Interface ===

    public int getFirewall(UUID playerId) {
        // Unknown players read as 0 and are not added to the map.
        return this.playerFirewall.getOrDefault(playerId, 0);
    }

    public void setFirewall(UUID playerId, int value) {
        this.playerFirewall.put(playerId, value);
    }

    public Set<Integer> getLockedSlots(UUID playerId) {
        // computeIfAbsent stores an empty set on first access, so even a read-only check such as
        // isSlotLocked adds an entry that m_7380_ will save.
        return this.playerLockedSlots.computeIfAbsent(playerId, k -> new HashSet<>());
    }

    public boolean isSlotLocked(UUID playerId, int slot) {
        return this.getLockedSlots(playerId).contains(slot);
    }

    /**
     * Picks uniformly among the unlocked slots 0 to 8 and locks the one picked. For example, with
     * {0,4} locked there are 7 candidates. Returns -1 and changes nothing once all 9 slots are
     * locked.
     */
    public int lockRandomUnlockedSlot(UUID playerId) {
        Set<Integer> locked = this.getLockedSlots(playerId);
        List<Integer> candidates = new ArrayList<>();
        for (int i = 0; i < TOTAL_HOTBAR_SLOTS; i++) {
            if (!locked.contains(i)) candidates.add(i);
        }
        if (candidates.isEmpty()) return -1;
        int slot = candidates.get(this.f_19796_.m_188503_(candidates.size()));
        locked.add(slot);
        return slot;
    }

    public boolean areAllSlotsLocked(UUID playerId) {
        // Uses >= so the check stays true even if the set ever holds more than 9 entries.
        return this.getLockedSlots(playerId).size() >= TOTAL_HOTBAR_SLOTS;
    }

    public void syncFirewallToPlayer(ServerPlayer player) {
        UUID pid = player.m_20148_();
        int fw = this.getFirewall(pid);
        Set<Integer> locked = this.getLockedSlots(pid);
        // The packet gets a copy of the set, so later changes to the live set do not reach a
        // packet already built.
        PacketRelay.sendToPlayer(BFNetwork.CHANNEL,
            new SyncFirewallPacket(fw, new HashSet<>(locked)), player);
    }

    /**
     * Removal ids are collected first and deleted in a second loop, because removing keys while
     * iterating keySet would throw ConcurrentModificationException.
     */
    private void cleanupStalePlayers() {
        if (this.m_9236_().f_46443_) return;
        List<UUID> toRemove = new ArrayList<>();
        for (UUID pid : this.playerFirewall.keySet()) {
            if (this.m_9236_().m_46003_(pid) == null) {
                toRemove.add(pid);
            }
        }
        for (UUID pid : toRemove) {
            this.playerFirewall.remove(pid);
            this.playerLockedSlots.remove(pid);
        }
    }

    // === Attributes ===

    public static AttributeSupplier getDefaultAttribute() {
        // Fixed base values, including Epic Fight's max strikes, armor negation and weight.
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 3500.0)
                .m_22268_(Attributes.f_22281_, 30.0)
                .m_22268_(Attributes.f_22284_, 30.0)
                .m_22268_(Attributes.f_22277_, 50.0)
                .m_22268_(Attributes.f_22278_, 1000.0)
                .m_22268_(EpicFightAttributes.MAX_STRIKES.get(), 50.0)
                .m_22268_(EpicFightAttributes.ARMOR_NEGATION.get(), 30.0)
                .m_22268_(EpicFightAttributes.WEIGHT.get(), 1200.0)
                .m_22265_();
    }

    protected SoundEvent m_7975_(@NotNull DamageSource s) { return SoundEvents.f_12323_; }
    protected SoundEvent m_5592_() { return SoundEvents.f_12322_; }
    /**
     * Empty on purpose, so this override makes no sound or effect for stepping on blocks.
     */
    protected void m_7355_(@NotNull BlockPos p, @NotNull BlockState s) {}

    @Override
    public void m_7378_(@NotNull CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("Phase2")) this.f_19804_.m_135381_(DATA_PHASE2, tag.m_128471_("Phase2"));
        // The saved value is the ticks still left, added to the current counter, so the window
        // continues relative to whenever the entity is loaded.
        if (tag.m_128441_("InvulnTicks")) this.invulnerableUntilTick = this.f_19797_ + tag.m_128451_("InvulnTicks");
        // The boss bar color is not saved, so phase 2 has to set it again here.
        if (this.isPhase2()) this.bossInfo.m_6451_(BossEvent.BossBarColor.PURPLE);
        // Load per-player firewall data
        this.playerFirewall.clear();
        this.playerLockedSlots.clear();
        // Keys are matched by prefix and the UUID is taken from the rest. "Firewall_" is 9
        // characters and "LockedSlots_" is 12, which gives the substring offsets. A malformed
        // suffix makes UUID.fromString throw.
        for (String key : tag.m_128431_()) {
            if (key.startsWith("Firewall_")) {
                UUID pid = UUID.fromString(key.substring(9));
                this.playerFirewall.put(pid, tag.m_128451_(key));
            } else if (key.startsWith("LockedSlots_")) {
                UUID pid = UUID.fromString(key.substring(12));
                Set<Integer> slots = new HashSet<>();
                for (int v : tag.m_128465_(key)) slots.add(v);
                this.playerLockedSlots.put(pid, slots);
            }
        }
    }

    @Override
    public void m_7380_(@NotNull CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("Phase2", this.isPhase2());
        // Only a positive remainder is written. When the key is absent, m_7378_ keeps the default
        // limit of 100.
        int remaining = Math.max(0, this.invulnerableUntilTick - this.f_19797_);
        if (remaining > 0) tag.m_128405_("InvulnTicks", remaining);
        // Save per-player firewall data
        for (Map.Entry<UUID, Integer> e : this.playerFirewall.entrySet()) {
            // Each player gets its own top-level key next to the entity's other tag entries,
            // instead of a nested list.
            tag.m_128405_("Firewall_" + e.getKey().toString(), e.getValue());
        }
        for (Map.Entry<UUID, Set<Integer>> e : this.playerLockedSlots.entrySet()) {
            tag.m_128385_("LockedSlots_" + e.getKey().toString(),
                    e.getValue().stream().mapToInt(Integer::intValue).toArray());
        }
    }

    // === IAvalonMeshEntity ===

    public @Nullable Armature getArmature() {
        return ARMATURE.get();
    }

    @Override
    public @Nullable ResourceLocation getTexture() {
        return TEXTURE;
    }

    @Override
    public @Nullable ResourceLocation getLitTexture() {
        return LIT_TEXTURE;
    }

    @Override
    public @Nullable AssetAccessor<? extends SkinnedMesh> getMesh() {
        return MESH;
    }
}
