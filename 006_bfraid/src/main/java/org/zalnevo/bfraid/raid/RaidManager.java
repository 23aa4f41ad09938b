/*
 * Keeps a static registry of running raids, keyed by dimension and then block position, plus a
 * per-dimension sync counter. Start and restore register an instance after cancelling whatever
 * held that spot. tickAll advances one dimension's raids and drops finished ones once their
 * completion timer runs out. Every twentieth call of tickAll also sends a state packet to each
 * participant found on the server.
 */
package org.zalnevo.bfraid.raid;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.zalnevo.bfraid.block.RaidBlockEntity;
import org.zalnevo.bfraid.config.RaidConfig;
import org.zalnevo.bfraid.network.NetworkHandler;
import org.zalnevo.bfraid.network.SyncRaidStatePacket;

public class RaidManager {

    // 维度 -> 方块位置 -> 袭击实例
    private static final Map<ResourceKey<Level>, Map<BlockPos, RaidInstance>> activeRaids = new HashMap<>();
    // 维度 -> 同步计时器
    private static final Map<ResourceKey<Level>, Integer> syncTimers = new HashMap<>();

    /**
     * Cancelling first runs cleanup() on any raid already at pos, which a bare put would skip. A
     * dimension's inner map is created on first use and then kept.
     */
    public static void startRaid(BlockPos pos, ResourceKey<Level> dimension, String configId, RaidConfig config,
                                  int triggerDistance, List<Player> players) {
        // 如果该位置已有袭击，先取消
        cancelRaidAt(pos, dimension);

        RaidInstance instance = new RaidInstance(pos, dimension, configId, config, triggerDistance, players);
        activeRaids.computeIfAbsent(dimension, k -> new HashMap<>()).put(pos, instance);
    }

    /**
     * Same replacement rule as startRaid. If this instance is already the one at pos, it gets
     * cleanup() before being put back.
     */
    public static void restoreRaid(BlockPos pos, ResourceKey<Level> dimension, RaidInstance instance) {
        cancelRaidAt(pos, dimension);
        activeRaids.computeIfAbsent(dimension, k -> new HashMap<>()).put(pos, instance);
    }

    /**
     * Does nothing when no raid is at pos. The entry leaves the map before cleanup() runs.
     */
    public static void cancelRaidAt(BlockPos pos, ResourceKey<Level> dimension) {
        Map<BlockPos, RaidInstance> raids = activeRaids.get(dimension);
        if (raids != null) {
            RaidInstance instance = raids.remove(pos);
            if (instance != null) {
                instance.cleanup();
            }
        }
    }

    public static RaidInstance getRaidAt(BlockPos pos, ResourceKey<Level> dimension) {
        Map<BlockPos, RaidInstance> raids = activeRaids.get(dimension);
        return raids != null ? raids.get(pos) : null;
    }

    // 查找玩家是否在某个袭击中
    public static RaidInstance getRaidForPlayer(Player player) {
        // Searches only the player's own dimension. If several raids claim the player, the first
        // in HashMap iteration order is returned, and that order is unspecified.
        Map<BlockPos, RaidInstance> raids = activeRaids.get(player.m_9236_().m_46472_());
        if (raids == null) return null;
        for (RaidInstance raid : raids.values()) {
            if (raid.isPlayerInRaid(player)) return raid;
        }
        return null;
    }

    /**
     * Client levels are ignored. A dimension with no raid map neither ticks raids nor advances its
     * sync counter.
     */
    public static void tickAll(Level level) {
        if (!(level instanceof ServerLevel serverLevel)) return;

        Map<BlockPos, RaidInstance> raids = activeRaids.get(level.m_46472_());
        if (raids == null) return;

        Iterator<Map.Entry<BlockPos, RaidInstance>> iter = raids.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<BlockPos, RaidInstance> entry = iter.next();
            RaidInstance instance = entry.getValue();
            // Ticking comes before the end check, so a raid that finishes with its completion
            // timer already at zero or below is removed in this same pass.
            instance.tick(level);

            // 完成或失败后，等待completionTimer后移除
            if ((instance.getState() == RaidState.SUCCESS || instance.getState() == RaidState.FAILED)
                    && instance.getCompletionTimer() <= 0) {
                // 通知客户端结束袭击
                sendNoRaidToParticipants(instance, serverLevel);

                // 胜利时记录玩家到成功列表
                if (instance.getState() == RaidState.SUCCESS) {
                    // Success is stored only if a RaidBlockEntity still stands at the raid's
                    // position; otherwise nothing is recorded for the participants.
                    BlockEntity be = serverLevel.m_7702_(entry.getKey());
                    if (be instanceof RaidBlockEntity rbe) {
                        for (UUID playerId : instance.getParticipatingPlayers()) {
                            ServerPlayer sp = serverLevel.m_7654_().m_6846_().m_11259_(playerId);
                            // When no ServerPlayer is found for the UUID, its string form is
                            // stored as the name.
                            String name = sp != null ? sp.m_7755_().getString() : playerId.toString();
                            rbe.addSuccessfulPlayer(playerId, name);
                        }
                    }
                }

                iter.remove();
            }
        }

        // 每20个tick同步一次袭击状态
        int dimensionTimer = syncTimers.merge(level.m_46472_(), 1, Integer::sum);
        // merge starts a dimension at 1 and adds 1 per call, so calls 1 to 19 skip, call 20 syncs
        // and resets to 0, and the next call counts 1 again. Raids removed above are not synced.
        if (dimensionTimer >= 20) {
            syncTimers.put(level.m_46472_(), 0);
            for (RaidInstance instance : raids.values()) {
                syncRaidState(instance, serverLevel);
            }
        }
    }

    /**
     * Endless raids send "endless" and -1 in place of the config id and wave count. Participants
     * not found on the server are skipped.
     */
    private static void syncRaidState(RaidInstance instance, ServerLevel level) {
        String displayName = instance.isEndless() ? "endless" : instance.getConfigId();
        int totalWaves = instance.isEndless() ? -1 : instance.getTotalWaves();
        for (UUID playerId : instance.getParticipatingPlayers()) {
            ServerPlayer player = level.m_7654_().m_6846_().m_11259_(playerId);
            if (player != null) {
                NetworkHandler.sendToPlayer(
                        new SyncRaidStatePacket(true, displayName, instance.getCurrentWave(), totalWaves,
                                instance.getState().name(), instance.getAliveMobs().size(),
                                instance.getWaveTimer(), instance.getProgress(), playerId),
                        player);
            }
        }
    }

    private static void sendNoRaidToParticipants(RaidInstance instance, ServerLevel level) {
        for (UUID playerId : instance.getParticipatingPlayers()) {
            ServerPlayer player = level.m_7654_().m_6846_().m_11259_(playerId);
            if (player != null) {
                NetworkHandler.sendToPlayer(
                        new SyncRaidStatePacket(false, "", 0, 0, "", 0,
                                0, 0.0F, playerId),
                        player);
            }
        }
    }

    /**
     * Returns the live inner map, so edits through it change the registry. An unknown dimension
     * gets an immutable empty map that rejects changes.
     */
    public static Map<BlockPos, RaidInstance> getActiveRaids(ResourceKey<Level> dimension) {
        return activeRaids.getOrDefault(dimension, Map.of());
    }

    /**
     * Also true for ended raids still counting down, since they stay in the map until tickAll
     * removes them.
     */
    public static boolean isBlockInActiveRaid(BlockPos pos, ResourceKey<Level> dimension) {
        Map<BlockPos, RaidInstance> raids = activeRaids.get(dimension);
        return raids != null && raids.containsKey(pos);
    }
}
