/*
 * Runs endless raids, which start with a single randomly picked wave, draw each later wave at
 * random, and make mobs harder wave by wave. Per-raid statistics live in one static map keyed by
 * the raid's block position, and every method here shares it. startEndlessRaid creates an entry,
 * nextWave and applyDifficulty update it, and onPlayerDied removes it and turns it into medals in
 * a chest. For a position with no entry, the stats are left untouched, and applyDifficulty then
 * sets no difficulty at all.
 */
package org.zalnevo.bfraid.raid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

import org.zalnevo.bfdifficulty.api.BFDifficultyAPI;
import org.zalnevo.bfdifficulty.capability.CapabilityRegistry;
import org.zalnevo.bfdifficulty.capability.DifficultyCapability;
import org.zalnevo.bfraid.config.RaidConfig;
import org.zalnevo.bfraid.config.RaidConfigManager;
import org.zalnevo.bfraid.registry.ModItems;

public class EndlessRaidHandler {

    private static final int RADIUS = 30;
    private static final int SPAWN_RADIUS = 10;
    private static final int PREP_TIME = 100;
    private static final String ENDLESS_CONFIG_ID = "__endless__";

    /**
     * Counters for one endless raid. waveCount is set to 1 when the raid opens, and maxDifficulty
     * holds the highest difficulty applied to any of its mobs.
     */
    public static class EndlessStats {
        public UUID ownerUUID;
        public String ownerName;
        public int waveCount = 0;
        public int maxDifficulty = 0;
        public long startTime;
        public final Set<UUID> participants = new HashSet<>();
    }

    private static final Map<BlockPos, EndlessStats> endlessStats = new HashMap<>();

    // ==================== RANDOM WAVE GENERATION ====================

    private static RaidWave randomWave() {
        // Every wave from every config goes into one pool and one is picked uniformly, so configs
        // with more waves weigh more. With three waves in one config and one in another, the first
        // config's waves come up three times in four.
        List<RaidWave> pool = new ArrayList<>();
        for (RaidConfig config : RaidConfigManager.getAllConfigs()) {
            pool.addAll(config.waves());
        }
        // With no configs or no waves loaded, a fixed wave of ten zombies is used, so the raid
        // still has something to spawn.
        if (pool.isEmpty()) {
            return new RaidWave(PREP_TIME, List.of(new MobEntry("minecraft:zombie", 10)));
        }
        return pool.get(new Random().nextInt(pool.size()));
    }

    private static RaidConfig buildConfig() {
        RaidWave wave = randomWave();
        // The config holds just one wave. Further waves come from nextWave, not from this config.
        return new RaidConfig(RADIUS, SPAWN_RADIUS, List.of(wave));
    }

    // ==================== START ENDLESS RAID ====================

    public static void startEndlessRaid(ServerLevel level, BlockPos pos, Player initiator) {
        RaidConfig config = buildConfig();

        List<Player> players = new ArrayList<>();
        players.add(initiator);

        // The raid is registered under the shared endless id, not under the id of a loaded config.
        RaidManager.startRaid(pos, level.m_46472_(), ENDLESS_CONFIG_ID, config, RADIUS, players);

        RaidInstance instance = RaidManager.getRaidAt(pos, level.m_46472_());
        // If no raid is found at the position, it is not marked endless. The stats entry below is
        // still created, and it replaces any earlier entry at the same position.
        if (instance != null) {
            instance.setEndless(true);
        }

        EndlessStats stats = new EndlessStats();
        stats.ownerUUID = initiator.m_20148_();
        stats.ownerName = initiator.m_7755_().getString();
        stats.startTime = System.currentTimeMillis();
        stats.participants.add(initiator.m_20148_());
        stats.waveCount = 1;
        endlessStats.put(pos, stats);
    }

    // ==================== DIFFICULTY CALCULATION ====================

    public static void applyDifficulty(Mob mob, BlockPos raidPos, int waveIndex) {
        EndlessStats stats = endlessStats.get(raidPos);
        if (stats == null) return;

        // Stays 0 if the mob is not in a ServerLevel, or if no participant found in that level has
        // a difficulty capability.
        int maxPlayerDiff = 0;
        if (mob.m_9236_() instanceof ServerLevel sl) {
            for (UUID pid : stats.participants) {
                Player player = sl.m_46003_(pid);
                if (player != null) {
                    Optional<DifficultyCapability.IDifficulty> cap =
                            player.getCapability(CapabilityRegistry.PLAYER_DIFFICULTY).resolve();
                    if (cap.isPresent()) {
                        int pd = cap.get().getDifficulty();
                        if (pd > maxPlayerDiff) {
                            maxPlayerDiff = pd;
                        }
                    }
                }
            }
        }

        // Each wave index adds 10 on top of the hardest participant. With participants at 25 and
        // 40 and waveIndex 3, diff is 40 + 30 = 70.
        int diff = maxPlayerDiff + waveIndex * 10;
        org.zalnevo.bfdifficulty.api.BFDifficultyAPI.setDifficulty(mob, diff);
        if (diff > stats.maxDifficulty) {
            stats.maxDifficulty = diff;
        }
    }

    // ==================== NEXT WAVE ====================

    public static RaidWave nextWave(BlockPos raidPos) {
        EndlessStats stats = endlessStats.get(raidPos);
        if (stats != null) {
            // A random wave is returned even when no stats exist; only the counter depends on the
            // entry.
            stats.waveCount++;
        }
        return randomWave();
    }

    // ==================== DEATH HANDLING ====================

    public static void onPlayerDied(ServerLevel level, BlockPos raidPos, Player player) {
        // Removing the entry first makes later calls for the same raid return at once, so medals
        // are handed out only once.
        EndlessStats stats = endlessStats.remove(raidPos);
        if (stats == null) return;

        RaidInstance raid = RaidManager.getRaidAt(raidPos, level.m_46472_());
        if (raid != null) {
            raid.forceEnd(level);
        }

        // Whole seconds, rounded down by integer division: 125,900 ms gives 125.
        long duration = (System.currentTimeMillis() - stats.startTime) / 1000;
        BlockPos chestPos = raidPos.m_7494_();

        level.m_46961_(chestPos, true);
        level.m_46961_(chestPos.m_7494_(), true);
        level.m_7731_(chestPos, Blocks.f_50087_.m_49966_(), 3);

        // At most 27 medals go into slots 0 to 26, one per participant in the set's iteration
        // order. Any further participants get none.
        if (level.m_7702_(chestPos) instanceof ChestBlockEntity chest) {
            int slot = 0;
            for (UUID pid : stats.participants) {
                if (slot >= 27) break;
                Player p = level.m_46003_(pid);
                // A participant not found in this level is labelled with the owner's name instead.
                String name = p != null ? p.m_7755_().getString() : stats.ownerName;
                ItemStack medal = new ItemStack(ModItems.ENDLESS_MEDAL.get());
                CompoundTag tag = medal.m_41784_();
                tag.m_128359_("PlayerName", name);
                // Apart from the name, every medal carries the same shared raid figures.
                tag.m_128405_("ParticipantCount", stats.participants.size());
                tag.m_128405_("WaveCount", stats.waveCount);
                tag.m_128405_("MaxDifficulty", stats.maxDifficulty);
                tag.m_128356_("DurationSeconds", duration);
                chest.m_6836_(slot, medal);
                slot++;
            }
        }
    }

    // ==================== QUERIES ====================

    public static EndlessStats getStats(BlockPos pos) {
        return endlessStats.get(pos);
    }

    /**
     * Drops the entry without ending the raid or giving out medals.
     */
    public static void removeStats(BlockPos pos) {
        endlessStats.remove(pos);
    }
}
