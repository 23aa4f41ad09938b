/*
 * Runs one raid around a center block: it tracks participants and spawned mobs, and steps a
 * per-tick state machine through preparation, batched spawning and an active phase for each wave
 * until the raid succeeds or fails. The owner calls tick each game tick. tick holds participants
 * inside the boundary, fails the raid when no participant passes the m_6084_ check, retargets mobs
 * once a second and then dispatches on state. Waves come from the RaidConfig, and in endless mode
 * from EndlessRaidHandler after the first wave. serialize and deserialize round-trip the counters,
 * state and UUID sets through NBT.
 */
package org.zalnevo.bfraid.raid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.registries.ForgeRegistries;

import org.zalnevo.bfraid.block.AltarRaidBlockEntity;
import org.zalnevo.bfraid.block.RaidBlockEntity;
import org.zalnevo.bfraid.boundary.RaidBoundary;
import org.zalnevo.bfraid.config.EndlessRaidConfigManager;
import org.zalnevo.bfraid.config.RaidConfig;
import org.zalnevo.bfraid.config.RaidConfigManager;

public class RaidInstance {

    private final BlockPos centerPos;
    private final ResourceKey<Level> dimension;
    private final String configId;
    private final RaidConfig config;
    private final int triggerDistance;
    private final RaidBoundary boundary;

    /**
     * UUIDs of joined players, filled by the constructor, addParticipant and checkPlayerProximity;
     * these are the players tick keeps inside the boundary.
     */
    private final Set<UUID> participatingPlayers = new HashSet<>();
    /**
     * Mobs the current wave still waits on; spawnMob adds to it, while onMobKilled and the sweep
     * in tickActive remove from it, and an empty set in ACTIVE advances the wave.
     */
    private final Set<UUID> aliveMobs = new HashSet<>();
    /**
     * Every mob this raid spawned across all waves; cleanupEntities uses it to discard the ones
     * still present when the raid ends.
     */
    private final Set<UUID> spawnedEntities = new HashSet<>();
    /**
     * UUIDs registered through addMinion; assignTargets never retargets them, and
     * isBoundaryParticipant answers from this set.
     */
    private final Set<UUID> minionEntities = new HashSet<>();
    private RaidState state = RaidState.INACTIVE;

    /**
     * Zero-based index into config.waves(); in endless mode it keeps counting past the end of the
     * config list.
     */
    private int currentWave = 0;
    private int waveTimer = 0;
    private int batchIndex = 0;
    private int batchTimer = 0;

    /**
     * A wave's spawns are split into TOTAL_BATCHES batches spaced BATCH_INTERVAL ticks apart, so
     * the sixth batch comes 5 * 15 = 75 ticks after the first.
     */
    private static final int BATCH_INTERVAL = 15;
    private static final int TOTAL_BATCHES = 6;
    private int totalMobsThisWave = 0;
    private int mobsSpawnedThisWave = 0;
    /**
     * Counts down once per tick after the state becomes SUCCESS or FAILED; deserialize restores
     * it, with 100 as the default when the tag lacks it.
     */
    private int completionTimer = 100;
    private boolean firstTick = true;
    private boolean boundaryActive = false;
    /**
     * Maps an index in the wave's mobs list to how many of that entry have spawned, so no entry
     * goes past its count; cleared whenever a wave enters SPAWNING.
     */
    private final Map<Integer, Integer> perEntrySpawned = new HashMap<>();

    /** Target re-assignment tick counter (every 20 ticks = 1 second) */
    private int targetTimer = 20;

    private boolean endless = false;
    /**
     * Wave produced by EndlessRaidHandler.nextWave; it stays null until the first endless advance,
     * so wave 0 of an endless raid still comes from the config.
     */
    private RaidWave currentEndlessWave = null;

    /**
     * The raid starts directly in PREPARING with wave 0's preparationTime as the countdown. A
     * config with no waves is rejected, because wave 0 must exist.
     */
    public RaidInstance(BlockPos centerPos, ResourceKey<Level> dimension, String configId, RaidConfig config, int triggerDistance, List<Player> players) {
        this.centerPos = centerPos;
        this.dimension = dimension;
        this.configId = configId;
        this.config = config;
        this.triggerDistance = triggerDistance;
        this.boundary = new RaidBoundary(centerPos, config.radius());
        for (Player player : players) {
            participatingPlayers.add(player.m_20148_());
        }
        if (config.waves().isEmpty()) {
            throw new IllegalArgumentException("RaidConfig '" + configId + "' has no waves");
        }
        this.state = RaidState.PREPARING;
        this.waveTimer = config.waves().get(0).preparationTime();
    }

    public BlockPos getCenterPos() { return centerPos; }
    public RaidState getState() { return state; }
    public String getConfigId() { return configId; }
    public RaidConfig getConfig() { return config; }
    public int getCurrentWave() { return currentWave; }
    public int getWaveTimer() { return waveTimer; }
    /**
     * This is the config list size even in endless mode, where currentWave can pass it.
     */
    public int getTotalWaves() { return config.waves().size(); }
    /**
     * Returns the live field, so changes made by a caller affect this raid.
     */
    public Set<UUID> getParticipatingPlayers() { return participatingPlayers; }
    public Set<UUID> getAliveMobs() { return aliveMobs; }
    public int getTriggerDistance() { return triggerDistance; }
    public RaidBoundary getBoundary() { return boundary; }
    public int getCompletionTimer() { return completionTimer; }
    public boolean isBoundaryActive() { return boundaryActive; }
    public boolean isEndless() { return endless; }

    public void setEndless(boolean endless) { this.endless = endless; }

    /**
     * Goes through failRaid, so it does nothing once the raid has succeeded or failed.
     */
    public void forceEnd(ServerLevel level) { failRaid(level); }

    private RaidWave getCurrentWaveConfig() {
        if (endless && currentEndlessWave != null) {
            return currentEndlessWave;
        }
        return config.waves().get(currentWave);
    }

    /**
     * Progress is completed waves plus the killed fraction of the current wave, divided by the
     * wave count. Example: 3 waves, wave index 1 with 10 mobs and 4 alive gives (1 + 0.6) / 3 ≈
     * 0.53. A zero total counts completed waves only.
     */
    public float getProgress() {
        if (state == RaidState.SUCCESS) return 1.0f;
        if (state == RaidState.FAILED) return 0.0f;
        if (totalMobsThisWave == 0) return (float) currentWave / config.waves().size();
        float waveProgress = 1.0f - (float) aliveMobs.size() / totalMobsThisWave;
        return (currentWave + waveProgress) / config.waves().size();
    }

    public boolean isPlayerInRaid(Player player) {
        return participatingPlayers.contains(player.m_20148_());
    }

    /**
     * Finished or inactive raids gain no players, and a repeated UUID has no effect because the
     * set is a HashSet.
     */
    public void addParticipant(Player player) {
        if (state == RaidState.INACTIVE || state == RaidState.FAILED || state == RaidState.SUCCESS) return;
        participatingPlayers.add(player.m_20148_());
    }

    /**
     * Joins a player who is in the raid's dimension, within triggerDistance of the point built
     * from centerPos, and passes m_6084_.
     */
    public void checkPlayerProximity(Player player) {
        if (state == RaidState.INACTIVE || state == RaidState.FAILED || state == RaidState.SUCCESS) return;
        if (!player.m_9236_().m_46472_().equals(dimension)) return;
        double dist = player.m_20182_().m_82554_(Vec3.m_82512_(centerPos));
        if (dist <= triggerDistance && player.m_6084_()) {
            participatingPlayers.add(player.m_20148_());
        }
    }

    public void onPlayerDied(Player player) {
    }

    /**
     * Only aliveMobs shrinks; the UUID stays in spawnedEntities until cleanupEntities clears it at
     * the end of the raid.
     */
    public void onMobKilled(LivingEntity entity) {
        aliveMobs.remove(entity.m_20148_());
    }

    public void addMinion(LivingEntity entity) {
        minionEntities.add(entity.m_20148_());
    }

    /**
     * Answers from minion membership only; participating players are not in this set.
     */
    public boolean isBoundaryParticipant(UUID uuid) {
        return minionEntities.contains(uuid);
    }

    /**
     * Assign or re-assign random participating players as targets to non-minion mobs
     * that don't already target a participating player.
     */
    private void assignTargets(ServerLevel level) {
        // Players are looked up again from their UUIDs on each call, so only those found in this
        // level and passing m_6084_ can be chosen.
        List<Player> activePlayers = new ArrayList<>();
        for (UUID pid : participatingPlayers) {
            Player p = level.m_46003_(pid);
            if (p != null && p.m_6084_()) {
                activePlayers.add(p);
            }
        }
        // With no candidate the random pick below would have an empty range, so targeting is
        // skipped.
        if (activePlayers.isEmpty()) return;

        for (UUID uuid : aliveMobs) {
            if (minionEntities.contains(uuid)) continue; // skip player-allied minions

            Entity entity = level.m_8791_(uuid);
            if (entity instanceof Mob mob && mob.m_6084_()) {
                LivingEntity currentTarget = mob.m_5448_();
                // Keep current target if it's still a participating player
                if (currentTarget instanceof Player && participatingPlayers.contains(currentTarget.m_20148_())) {
                    continue;
                }
                // Pick a random active participating player
                Player target = activePlayers.get(mob.m_217043_().m_188503_(activePlayers.size()));
                mob.m_6710_(target);
            }
        }
    }

    /**
     * Runs only for a server level of the raid's dimension. Boundary and liveness handling come
     * before the state switch, so a raid failed here goes straight to the completion countdown in
     * the same tick.
     */
    public void tick(Level level) {
        if (state == RaidState.INACTIVE) return;
        if (!(level instanceof ServerLevel serverLevel)) return;
        if (!level.m_46472_().equals(dimension)) return;

        // Turns boundaryActive on at the first processed tick; deserialize sets both flags itself,
        // so a reloaded raid skips this step.
        if (firstTick) {
            firstTick = false;
            boundaryActive = true;
        }

        // Boundary enforcement + check if any player is still alive
        boolean anyPlayerActive = false;
        for (UUID playerId : participatingPlayers) {
            Player player = serverLevel.m_46003_(playerId);
            if (player != null && player.m_6084_()) {
                // A participant outside the boundary is moved to the point from clampToBoundary on
                // every tick it is found outside, then m_20334_ is called with zeros.
                if (!boundary.isInside(player.m_20182_())) {
                    Vec3 clamped = boundary.clampToBoundary(player.m_20182_());
                    player.m_6021_(clamped.f_82479_, clamped.f_82480_, clamped.f_82481_);
                    player.m_20334_(0, 0, 0);
                }
                anyPlayerActive = true;
            }
        }

        // If no player is alive, auto-fail
        if (!anyPlayerActive && !participatingPlayers.isEmpty()) {
            failRaid(serverLevel);
        }

        // Re-assign targets every second so mobs always aim at alive participating players
        targetTimer--;
        if (targetTimer <= 0 && (state == RaidState.SPAWNING || state == RaidState.ACTIVE) && !participatingPlayers.isEmpty()) {
            targetTimer = 20;
            assignTargets(serverLevel);
        }

        switch (state) {
            case PREPARING -> tickPreparing(serverLevel);
            case SPAWNING -> tickSpawning(serverLevel);
            case ACTIVE -> tickActive(serverLevel);
            case SUCCESS, FAILED -> {
                if (completionTimer > 0) completionTimer--;
            }
        }
    }

    /**
     * When the countdown ends, the batch counters and per-entry tallies are reset, and the wave's
     * total is cached so batching and getProgress use the same number. Example: a preparationTime
     * of 100 switches to SPAWNING on the 100th call.
     */
    private void tickPreparing(ServerLevel level) {
        waveTimer--;
        if (waveTimer <= 0) {
            state = RaidState.SPAWNING;
            batchIndex = 0;
            batchTimer = 0;
            mobsSpawnedThisWave = 0;
            perEntrySpawned.clear();
            RaidWave wave = getCurrentWaveConfig();
            totalMobsThisWave = wave.getTotalMobCount();
        }
    }

    private void tickSpawning(ServerLevel level) {
        // A wave with no mobs goes straight to ACTIVE, where the empty aliveMobs set advances the
        // wave on the next tick.
        if (totalMobsThisWave == 0) {
            state = RaidState.ACTIVE;
            return;
        }
        batchTimer--;
        if (batchTimer <= 0 && batchIndex < TOTAL_BATCHES && mobsSpawnedThisWave < totalMobsThisWave) {
            RaidWave wave = getCurrentWaveConfig();
            // thisBatch is the remaining count divided by batches left, rounded up, so larger
            // batches come first. Example: 20 mobs give 4, 4, 3, 3, 3, 3.
            int remaining = totalMobsThisWave - mobsSpawnedThisWave;
            int batchesLeft = TOTAL_BATCHES - batchIndex;
            int thisBatch = Math.min((remaining + batchesLeft - 1) / batchesLeft, remaining);

            int spawned = 0;
            int entriesSize = wave.mobs().size();
            // Entries are visited in turn through attempt % entriesSize, skipping any that have
            // reached their count or whose spawn failed. The cap of thisBatch * entriesSize +
            // entriesSize attempts ends the loop when spawns keep failing, which leaves the batch
            // short.
            for (int attempt = 0; attempt < thisBatch * entriesSize + entriesSize && spawned < thisBatch; attempt++) {
                int idx = attempt % entriesSize;
                MobEntry entry = wave.mobs().get(idx);
                int already = perEntrySpawned.getOrDefault(idx, 0);
                if (already < entry.count()) {
                    if (spawnMob(level, entry.entityId())) {
                        perEntrySpawned.put(idx, already + 1);
                        spawned++;
                        mobsSpawnedThisWave++;
                    }
                }
            }
            // batchIndex advances even after a short batch; the shortfall raises later batches
            // through the remaining count.
            batchIndex++;
            batchTimer = BATCH_INTERVAL;
        }
        // ACTIVE begins only after the interval following the last batch has run out. If every
        // batch is used while spawns failed, the wave turns ACTIVE with fewer mobs than
        // totalMobsThisWave.
        if (batchIndex >= TOTAL_BATCHES || mobsSpawnedThisWave >= totalMobsThisWave) {
            if (batchTimer <= 0) {
                state = RaidState.ACTIVE;
            }
        }
    }

    /**
     * Each tick drops UUIDs whose entity is no longer found in the level or fails m_6084_, so a
     * mob counts as gone even when onMobKilled was never called for it.
     */
    private void tickActive(ServerLevel level) {
        aliveMobs.removeIf(uuid -> {
            Entity entity = level.m_8791_(uuid);
            return entity == null || !entity.m_6084_();
        });
        if (aliveMobs.isEmpty()) {
            if (endless) {
                advanceEndlessWave(level);
            } else {
                advanceToNextWave(level);
            }
        }
    }

    /**
     * Endless raids never succeed: each cleared wave strips non-vanilla blocks, draws the next
     * wave and returns to PREPARING. displayWave is one-based, so with a boss interval of 5 the
     * boss spawns as currentWave becomes 4. It goes into aliveMobs, so the next ACTIVE phase also
     * waits for it.
     */
    private void advanceEndlessWave(ServerLevel level) {
        cleanupNonVanillaBlocks(level);
        currentEndlessWave = EndlessRaidHandler.nextWave(centerPos);
        currentWave++;
        state = RaidState.PREPARING;
        waveTimer = currentEndlessWave.preparationTime();

        // Boss wave: spawn a random boss
        int displayWave = currentWave + 1;
        if (displayWave % EndlessRaidConfigManager.getBossInterval() == 0) {
            String bossId = EndlessRaidConfigManager.pickRandomBoss();
            if (bossId != null) {
                spawnMob(level, bossId);
            }
        }
    }

    /**
     * Success comes when the cleared wave was the last index. Example: with 3 waves, clearing
     * index 2 gives 2 + 1 >= 3.
     */
    private void advanceToNextWave(ServerLevel level) {
        if (currentWave + 1 >= config.waves().size()) {
            succeedRaid(level);
        } else {
            currentWave++;
            state = RaidState.PREPARING;
            waveTimer = config.waves().get(currentWave).preparationTime();
        }
    }

    /**
     * Returns true only when the id resolves to a registered type, an entity is created and it is
     * a Mob. The mob is placed on ground found near a random point, or at centerPos when none is
     * found. A false result lets tickSpawning try another entry.
     */
    private boolean spawnMob(ServerLevel level, String entityId) {
        ResourceLocation rl = ResourceLocation.m_135820_(entityId);
        if (rl == null) return false;

        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(rl);
        if (type == null) return false;

        Vec3 spawnPos = getRandomSpawnPos();
        BlockPos blockPos = BlockPos.m_274446_(spawnPos);
        BlockPos groundPos = findGround(level, blockPos);
        if (groundPos == null) groundPos = centerPos;

        Entity entity = type.m_20615_(level);
        if (entity == null) return false;

        if (entity instanceof Mob mob) {
            mob.m_6034_(groundPos.m_123341_() + 0.5, groundPos.m_123342_(), groundPos.m_123343_() + 0.5);
            mob.m_6518_(level, level.m_6436_(groundPos), MobSpawnType.EVENT, null, null);
            level.m_7967_(mob);
            aliveMobs.add(mob.m_20148_());
            // Removing the UUID keeps the new mob open to retargeting by assignTargets.
            minionEntities.remove(mob.m_20148_());
            spawnedEntities.add(mob.m_20148_());
            if (endless) {
                EndlessRaidHandler.applyDifficulty(mob, centerPos, currentWave);
            }
            return true;
        }
        return false;
    }

    /**
     * Moves each tracked mob that is found and passes m_6084_ to a random angle at a random
     * distance of 0 to 5 blocks from the center, at ground height or the center's height. It
     * iterates over a copy of aliveMobs.
     */
    public void recallMobs(ServerLevel level) {
        Vec3 center = Vec3.m_82512_(centerPos);
        for (UUID uuid : new ArrayList<>(aliveMobs)) {
            Entity entity = level.m_8791_(uuid);
            if (entity instanceof LivingEntity living && living.m_6084_()) {
                double angle = living.m_217043_().m_188500_() * Math.PI * 2;
                double dist = living.m_217043_().m_188500_() * 5.0;
                double x = center.f_82479_ + Math.cos(angle) * dist;
                double z = center.f_82481_ + Math.sin(angle) * dist;
                BlockPos ground = findGround(level, BlockPos.m_274561_(x, center.f_82480_, z));
                double y = (ground != null) ? ground.m_123342_() + 0.5 : center.f_82480_;
                living.m_6021_(x, y, z);
            }
        }
    }

    /**
     * Picks a point in the upper hemisphere of radius spawnRadius: theta is the horizontal angle,
     * and phi between 0 and π/2 keeps dy = r·cos(phi) at or above zero. Example: r = 10 and phi =
     * 0 gives a point 10 above the center. The radius is drawn uniformly, so points gather toward
     * the center.
     */
    private Vec3 getRandomSpawnPos() {
        Random rand = new Random();
        int spawnR = config.spawnRadius();
        double theta = rand.nextDouble() * Math.PI * 2;
        double phi = rand.nextDouble() * Math.PI / 2;
        double r = rand.nextDouble() * spawnR;
        double dx = r * Math.sin(phi) * Math.cos(theta);
        double dy = r * Math.cos(phi);
        double dz = r * Math.sin(phi) * Math.sin(theta);
        return new Vec3(centerPos.m_123341_() + 0.5 + dx, centerPos.m_123342_() + dy, centerPos.m_123343_() + 0.5 + dz);
    }

    /**
     * Scans down up to 20 blocks and then up 10 blocks from start for a state passing m_280296_,
     * and returns the position above the first match.
     */
    private BlockPos findGround(ServerLevel level, BlockPos start) {
        BlockPos.MutableBlockPos pos = start.m_122032_();
        for (int i = 0; i < 20; i++) {
            if (level.m_8055_(pos).m_280296_()) {
                return pos.m_7494_();
            }
            pos.m_122184_(0, -1, 0);
        }
        pos.m_122190_(start);
        for (int i = 0; i < 10; i++) {
            if (level.m_8055_(pos).m_280296_()) {
                return pos.m_7494_();
            }
            pos.m_122184_(0, 1, 0);
        }
        // With no match, start is kept when its y is above level.m_141937_(); otherwise the result
        // is null, which the callers replace with a center-based height.
        return (start.m_123342_() > level.m_141937_()) ? start : null;
    }

    private void succeedRaid(ServerLevel level) {
        // Both end transitions are guarded, so only the first of success or failure runs its
        // cleanup.
        if (state == RaidState.SUCCESS || state == RaidState.FAILED) return;
        state = RaidState.SUCCESS;
        cleanupEntities(level);
        cleanupNonVanillaBlocks(level);
        // The reward chest is placed only on success, after the entities and blocks are cleaned
        // up.
        spawnRewardChest(level);
    }

    private void failRaid(ServerLevel level) {
        if (state == RaidState.FAILED || state == RaidState.SUCCESS) return;
        state = RaidState.FAILED;
        cleanupEntities(level);
        cleanupNonVanillaBlocks(level);
    }

    /**
     * Remove all non-vanilla blocks within the raid boundary, except the center column.
     * Vanilla blocks (minecraft: namespace) are left untouched.
     * Only runs for endless raids or when the center block entity is an AltarRaidBlockEntity.
     */
    private void cleanupNonVanillaBlocks(ServerLevel level) {
        if (!endless && !(level.m_7702_(centerPos) instanceof AltarRaidBlockEntity)) return;
        int minX = boundary.getMinX(), maxX = boundary.getMaxX();
        int minZ = boundary.getMinZ(), maxZ = boundary.getMaxZ();
        // Each column inside the boundary's x/z bounds is scanned from m_141937_() to below
        // m_151558_(). The cost is the boundary area times the column height, and it is paid on
        // every endless wave advance.
        int minY = level.m_141937_(), maxY = level.m_151558_();
        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                if (x == centerPos.m_123341_() && z == centerPos.m_123343_()) continue; // skip center column
                for (int y = minY; y < maxY; y++) {
                    BlockState state = level.m_8055_(new BlockPos(x, y, z));
                    if (!state.m_60795_()) {
                        ResourceLocation key = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
                        // Only blocks whose registry namespace differs from "minecraft" are
                        // removed; an unregistered block gives a null key and is kept.
                        if (key != null && !"minecraft".equals(key.m_135827_())) {
                            level.m_7471_(new BlockPos(x, y, z), false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Rewards come from the center block entity's inventory or reward handler. The method returns
     * without effect when there is neither or when every slot is empty.
     */
    private void spawnRewardChest(ServerLevel level) {
        ItemStackHandler inventory = null;
        if (level.m_7702_(centerPos) instanceof RaidBlockEntity rbe) {
            inventory = rbe.getInventory();
        } else if (level.m_7702_(centerPos) instanceof AltarRaidBlockEntity abe) {
            inventory = abe.getRewardHandler();
        }
        if (inventory == null) return;

        boolean hasItems = false;
        for (int i = 0; i < inventory.getSlots(); i++) {
            if (!inventory.getStackInSlot(i).m_41619_()) { hasItems = true; break; }
        }
        if (!hasItems) return;

        // The two blocks above the center are cleared with m_46961_ before the chest is placed on
        // the lower one.
        BlockPos chestPos = centerPos.m_7494_();
        level.m_46961_(chestPos, true);
        level.m_46961_(chestPos.m_7494_(), true);
        level.m_7731_(chestPos, Blocks.f_50087_.m_49966_(), 3);
        if (level.m_7702_(chestPos) instanceof ChestBlockEntity chest) {
            // Each non-empty stack is copied once per participant, at least once in total, into
            // chest slots 0 to 26. Example: 5 stacks and 3 players fill 15 slots; with 6 players
            // 30 would be needed, so the last 3 are not placed.
            int playerCount = Math.max(1, participatingPlayers.size());
            int slotIndex = 0;
            for (int copy = 0; copy < playerCount; copy++) {
                for (int i = 0; i < inventory.getSlots(); i++) {
                    ItemStack stack = inventory.getStackInSlot(i).m_41777_();
                    if (!stack.m_41619_() && slotIndex < 27) {
                        chest.m_6836_(slotIndex, stack);
                        slotIndex++;
                    }
                }
            }
        }
    }

    // -----------------------------------------------------------------------
    // Serialization
    // -----------------------------------------------------------------------

    public CompoundTag serialize() {
        // Writes the counters, the state by enum name and four UUID sets, each as a list of
        // compounds holding the two 64-bit halves under Most and Least. Position and dimension are
        // not written; deserialize takes them as parameters.
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("configId", configId);
        tag.m_128405_("currentWave", currentWave);
        tag.m_128405_("waveTimer", waveTimer);
        tag.m_128405_("batchIndex", batchIndex);
        tag.m_128405_("batchTimer", batchTimer);
        tag.m_128405_("totalMobsThisWave", totalMobsThisWave);
        tag.m_128405_("mobsSpawnedThisWave", mobsSpawnedThisWave);
        tag.m_128359_("state", state.name());
        tag.m_128379_("endless", endless);
        tag.m_128405_("completionTimer", completionTimer);
        tag.m_128405_("triggerDistance", triggerDistance);

        ListTag playerList = new ListTag();
        for (UUID uuid : participatingPlayers) {
            CompoundTag uuidTag = new CompoundTag();
            uuidTag.m_128356_("Most", uuid.getMostSignificantBits());
            uuidTag.m_128356_("Least", uuid.getLeastSignificantBits());
            playerList.add(uuidTag);
        }
        tag.m_128365_("participatingPlayers", playerList);

        ListTag spawnedList = new ListTag();
        for (UUID uuid : spawnedEntities) {
            CompoundTag uuidTag = new CompoundTag();
            uuidTag.m_128356_("Most", uuid.getMostSignificantBits());
            uuidTag.m_128356_("Least", uuid.getLeastSignificantBits());
            spawnedList.add(uuidTag);
        }
        tag.m_128365_("spawnedEntities", spawnedList);

        ListTag aliveList = new ListTag();
        for (UUID uuid : aliveMobs) {
            CompoundTag uuidTag = new CompoundTag();
            uuidTag.m_128356_("Most", uuid.getMostSignificantBits());
            uuidTag.m_128356_("Least", uuid.getLeastSignificantBits());
            aliveList.add(uuidTag);
        }
        tag.m_128365_("aliveMobs", aliveList);

        ListTag minionList = new ListTag();
        for (UUID uuid : minionEntities) {
            CompoundTag uuidTag = new CompoundTag();
            uuidTag.m_128356_("Most", uuid.getMostSignificantBits());
            uuidTag.m_128356_("Least", uuid.getLeastSignificantBits());
            minionList.add(uuidTag);
        }
        tag.m_128365_("minionEntities", minionList);

        return tag;
    }

    /**
     * Returns null when RaidConfigManager no longer knows the config id. The instance is built
     * through the constructor with no players, so the config must still have waves, and the
     * restored fields then replace the constructor's defaults.
     */
    public static RaidInstance deserialize(CompoundTag tag, BlockPos pos, ResourceKey<Level> dimension) {
        String configId = tag.m_128461_("configId");
        RaidConfig config = RaidConfigManager.getConfig(configId);
        if (config == null) return null;

        int triggerDistance = tag.m_128451_("triggerDistance");
        RaidInstance instance = new RaidInstance(pos, dimension, configId, config, triggerDistance, List.of());
        instance.firstTick = false;
        instance.boundaryActive = true;

        instance.currentWave = tag.m_128451_("currentWave");
        instance.waveTimer = tag.m_128451_("waveTimer");
        instance.batchIndex = tag.m_128451_("batchIndex");
        instance.batchTimer = tag.m_128451_("batchTimer");
        instance.totalMobsThisWave = tag.m_128451_("totalMobsThisWave");
        instance.mobsSpawnedThisWave = tag.m_128451_("mobsSpawnedThisWave");
        // valueOf throws IllegalArgumentException for a name that is not a RaidState constant.
        instance.state = RaidState.valueOf(tag.m_128461_("state"));
        // The presence checks let older tags without these keys load as non-endless with a
        // completion timer of 100.
        instance.endless = tag.m_128441_("endless") && tag.m_128471_("endless");
        instance.completionTimer = tag.m_128441_("completionTimer") ? tag.m_128451_("completionTimer") : 100;

        // Type 10 is the NBT compound type, matching the per-UUID compounds written by serialize.
        ListTag playerList = tag.m_128437_("participatingPlayers", 10);
        for (int i = 0; i < playerList.size(); i++) {
            CompoundTag uuidTag = playerList.m_128728_(i);
            instance.participatingPlayers.add(new UUID(uuidTag.m_128454_("Most"), uuidTag.m_128454_("Least")));
        }

        ListTag spawnedList = tag.m_128437_("spawnedEntities", 10);
        for (int i = 0; i < spawnedList.size(); i++) {
            CompoundTag uuidTag = spawnedList.m_128728_(i);
            instance.spawnedEntities.add(new UUID(uuidTag.m_128454_("Most"), uuidTag.m_128454_("Least")));
        }

        ListTag aliveList = tag.m_128437_("aliveMobs", 10);
        for (int i = 0; i < aliveList.size(); i++) {
            CompoundTag uuidTag = aliveList.m_128728_(i);
            instance.aliveMobs.add(new UUID(uuidTag.m_128454_("Most"), uuidTag.m_128454_("Least")));
        }

        ListTag minionList = tag.m_128437_("minionEntities", 10);
        for (int i = 0; i < minionList.size(); i++) {
            CompoundTag uuidTag = minionList.m_128728_(i);
            instance.minionEntities.add(new UUID(uuidTag.m_128454_("Most"), uuidTag.m_128454_("Least")));
        }

        return instance;
    }

    /**
     * Resets to INACTIVE, where tick returns at once, and empties the tracking sets without
     * touching entities in the world. The wave counters are left as they were.
     */
    public void cleanup() {
        this.state = RaidState.INACTIVE;
        aliveMobs.clear();
        spawnedEntities.clear();
        minionEntities.clear();
        participatingPlayers.clear();
        firstTick = true;
        boundaryActive = false;
    }

    /**
     * Discards each spawned entity that is still found and passes m_6084_, then empties all three
     * mob sets so getProgress and assignTargets see no mobs.
     */
    private void cleanupEntities(ServerLevel level) {
        for (UUID uuid : spawnedEntities) {
            Entity entity = level.m_8791_(uuid);
            if (entity instanceof LivingEntity living && living.m_6084_()) {
                living.m_146870_();
            }
        }
        spawnedEntities.clear();
        aliveMobs.clear();
        minionEntities.clear();
    }
}
