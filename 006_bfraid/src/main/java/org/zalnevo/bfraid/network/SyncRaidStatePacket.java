/*
 * Sends one player's raid status from server to client and keeps the latest snapshot per player
 * UUID in a static client-side map that the HUD reads. handle stores a ClientRaidState stamped
 * with the local receive time when a raid is active, and removes the entry otherwise.
 * getClientState returns NO_RAID for missing entries and drops snapshots older than ten seconds,
 * so the server must keep sending updates for the bar to stay visible.
 */
package org.zalnevo.bfraid.network;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * 服务端 → 客户端：同步袭击状态到客户端（用于 HUD 显示）。
 */
public class SyncRaidStatePacket {

    // 客户端缓存的状态
    private static final Map<UUID, ClientRaidState> clientStates = new HashMap<>();

    private final boolean hasActiveRaid;
    private final String raidDisplayName;
    private final int currentWave;
    private final int totalWaves;
    private final String stateName;
    private final int aliveMobs;
    /**
     * waveTimer is in ticks; the client counts it down at 50 ms per tick and shows it at 20 ticks
     * per second.
     */
    private final int waveTimer;
    private final float progress; // 预计算进度 0-1

    // 玩家的 UUID，用于匹配 HUD 显示对象
    private final UUID playerUuid;

    public SyncRaidStatePacket(boolean hasActiveRaid, String raidDisplayName,
                                int currentWave, int totalWaves, String stateName,
                                int aliveMobs, int waveTimer, float progress, UUID playerUuid) {
        this.hasActiveRaid = hasActiveRaid;
        this.raidDisplayName = raidDisplayName;
        this.currentWave = currentWave;
        this.totalWaves = totalWaves;
        this.stateName = stateName;
        this.aliveMobs = aliveMobs;
        this.waveTimer = waveTimer;
        this.progress = progress;
        this.playerUuid = playerUuid;
    }

    /**
     * The write order here must match decode exactly: boolean, string, two ints, string, two ints,
     * float, UUID.
     */
    public static void encode(SyncRaidStatePacket packet, FriendlyByteBuf buf) {
        buf.writeBoolean(packet.hasActiveRaid);
        buf.m_130070_(packet.raidDisplayName);
        buf.writeInt(packet.currentWave);
        buf.writeInt(packet.totalWaves);
        buf.m_130070_(packet.stateName);
        buf.writeInt(packet.aliveMobs);
        buf.writeInt(packet.waveTimer);
        buf.writeFloat(packet.progress);
        buf.m_130077_(packet.playerUuid);
    }

    public static SyncRaidStatePacket decode(FriendlyByteBuf buf) {
        return new SyncRaidStatePacket(
                buf.readBoolean(),
                buf.m_130277_(),
                buf.readInt(),
                buf.readInt(),
                buf.m_130277_(),
                buf.readInt(),
                buf.readInt(),
                buf.readFloat(),
                buf.m_130259_()
        );
    }

    public static void handle(SyncRaidStatePacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // The receive time recorded below comes from the client clock, and both the stale
            // check and the countdown compare against it.
            if (packet.hasActiveRaid) {
                clientStates.put(packet.playerUuid, new ClientRaidState(
                        packet.hasActiveRaid,
                        packet.raidDisplayName,
                        packet.currentWave,
                        packet.totalWaves,
                        packet.stateName,
                        packet.aliveMobs,
                        packet.waveTimer,
                        packet.progress,
                        System.currentTimeMillis()
                ));
            } else {
                // An inactive update removes the entry, so the HUD hides at once instead of
                // waiting for the snapshot to go stale.
                clientStates.remove(packet.playerUuid);
            }
        });
        ctx.get().setPacketHandled(true);
    }

    // ==================== 客户端缓存 ====================

    public static ClientRaidState getClientState(UUID playerUuid) {
        ClientRaidState state = clientStates.get(playerUuid);
        // A stale snapshot is removed when read, so later calls return NO_RAID until a new packet
        // arrives.
        if (state != null && state.isStale()) {
            clientStates.remove(playerUuid);
            return ClientRaidState.NO_RAID;
        }
        return state != null ? state : ClientRaidState.NO_RAID;
    }

    /**
     * Removes a player's snapshot directly, without the stale check.
     */
    public static void clearClientState(UUID playerUuid) {
        clientStates.remove(playerUuid);
    }

    public record ClientRaidState(
            boolean hasActiveRaid,
            String raidDisplayName,
            int currentWave,
            int totalWaves,
            String stateName,
            int aliveMobs,
            int waveTimer,
            float progress,
            long receivedAtMs
    ) {
        /**
         * Shared empty state returned in place of null. Its hasActiveRaid is false, so it never
         * counts as stale.
         */
        public static final ClientRaidState NO_RAID = new ClientRaidState(false, "", 0, 0, "", 0, 0, 0f, 0L);

        /**
         * 按收到状态后经过的时间推算当前 waveTimer（仅准备阶段）
         */
        public int getEffectiveWaveTimer() {
            // Only PREPARING counts down between packets. At 50 ms per tick, a timer of 200
            // received 3500 ms ago gives 200 - 70 = 130, and the result never drops below 0.
            if (!stateName.equals("PREPARING")) return waveTimer;
            long elapsedMs = System.currentTimeMillis() - receivedAtMs;
            int elapsedTicks = (int) (elapsedMs / 50);
            return Math.max(0, waveTimer - elapsedTicks);
        }

        public boolean isStale() {
            // Inactive snapshots never go stale; active ones do once more than STALE_MS has passed
            // since they were received.
            return hasActiveRaid && (System.currentTimeMillis() - receivedAtMs) > STALE_MS;
        }
    }

    /**
     * Ten seconds without an update before a snapshot is treated as gone.
     */
    private static final long STALE_MS = 10_000L;
}
