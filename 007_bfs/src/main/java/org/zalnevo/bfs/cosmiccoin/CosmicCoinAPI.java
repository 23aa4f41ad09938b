package org.zalnevo.bfs.cosmiccoin;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;

import org.zalnevo.bfs.network.ModNetwork;
import org.zalnevo.bfs.network.SyncCoinPacket;

/**
 * Public API for interacting with Cosmic Coins.
 */
public final class CosmicCoinAPI {

    private CosmicCoinAPI() {}

    // ---- Query ----

    /**
     * Get the player's coin balance.
     */
    public static long getCoins(Player player) {
        // Returns 0 when the player has no coin capability attached, so a missing capability reads
        // as an empty balance.
        return player.getCapability(ICosmicCoinHolder.CAPABILITY)
                .map(cap -> cap.getCoins())
                .orElse(0L);
    }

    /**
     * Check if the player has at least {@code amount} coins.
     */
    public static boolean hasEnough(Player player, long amount) {
        return getCoins(player) >= amount;
    }

    // ---- Set ----

    /**
     * Set the player's coin balance to an exact amount.
     * Syncs to client and persists to NBT.
     */
    public static void setCoins(Player player, long amount) {
        setCoins(player, amount, CosmicCoinChangeEvent.Reason.OTHER);
    }

    /**
     * Set the player's coin balance with an explicit reason.
     */
    public static void setCoins(Player player, long amount, CosmicCoinChangeEvent.Reason reason) {
        // Does nothing when the capability is absent; no event is posted and nothing is persisted.
        player.getCapability(ICosmicCoinHolder.CAPABILITY).ifPresent(holder -> {
            long oldAmount = holder.getCoins();
            // Setting the same value posts no event and sends no sync packet.
            if (oldAmount == amount) return; // No change — don't fire event

            CosmicCoinChangeEvent event = new CosmicCoinChangeEvent(player, oldAmount, amount, reason);
            // The event is posted before the holder changes, so listeners see the old balance
            // still in place and a cancel leaves it untouched.
            if (MinecraftForge.EVENT_BUS.post(event)) return; // Cancelled

            holder.setCoins(amount);
            persistAndSync(player, holder);
        });
    }

    // ---- Add / Remove ----

    /**
     * Add coins to the player.
     */
    public static void addCoins(Player player, long amount) {
        addCoins(player, amount, CosmicCoinChangeEvent.Reason.OTHER);
    }

    /**
     * Add coins to the player with an explicit reason.
     */
    public static void addCoins(Player player, long amount, CosmicCoinChangeEvent.Reason reason) {
        // Zero or negative amounts are ignored, so addCoins can never be used to subtract.
        if (amount <= 0) return; // Nothing to add — don't fire event

        player.getCapability(ICosmicCoinHolder.CAPABILITY).ifPresent(holder -> {
            long oldAmount = holder.getCoins();
            // Plain long addition; a balance near Long.MAX_VALUE wraps to negative, and the event
            // reports that wrapped value.
            long newAmount = oldAmount + amount;

            CosmicCoinChangeEvent event = new CosmicCoinChangeEvent(player, oldAmount, newAmount, reason);
            if (MinecraftForge.EVENT_BUS.post(event)) return; // Cancelled

            holder.addCoins(amount);
            persistAndSync(player, holder);
        });
    }

    /**
     * Remove coins from the player.
     * @return true if the player had enough coins and they were removed
     */
    public static boolean removeCoins(Player player, long amount) {
        return removeCoins(player, amount, CosmicCoinChangeEvent.Reason.OTHER);
    }

    /**
     * Remove coins from the player with an explicit reason.
     * @return true if the player had enough coins and they were removed
     */
    public static boolean removeCoins(Player player, long amount, CosmicCoinChangeEvent.Reason reason) {
        // Zero or negative amounts report success without touching the balance or posting an
        // event.
        if (amount <= 0) return true; // Nothing to remove — return success without firing event

        return player.getCapability(ICosmicCoinHolder.CAPABILITY).map(holder -> {
            long oldAmount = holder.getCoins();
            // Checked before posting so listeners never see a change that would go below zero.
            if (oldAmount < amount) return false;

            long newAmount = oldAmount - amount;
            CosmicCoinChangeEvent event = new CosmicCoinChangeEvent(player, oldAmount, newAmount, reason);
            if (MinecraftForge.EVENT_BUS.post(event)) return false; // Cancelled

            // The holder checks the balance again and may still refuse; persistence and sync
            // happen only on success.
            boolean ok = holder.removeCoins(amount);
            if (ok) {
                persistAndSync(player, holder);
            }
            return ok;
        }).orElse(false);
    }

    // ---- Sync ----

    /**
     * Manually sync coins to the client. Use if you've modified the capability directly.
     */
    public static void syncToClient(Player player) {
        if (player instanceof ServerPlayer serverPlayer) {
            player.getCapability(ICosmicCoinHolder.CAPABILITY).ifPresent(holder -> {
                ModNetwork.sendToPlayer(new SyncCoinPacket(holder.getCoins()), serverPlayer);
            });
        }
    }

    /**
     * Manually persist coins to the player's persistent NBT.
     */
    public static void saveToPersistentData(Player player) {
        player.getCapability(ICosmicCoinHolder.CAPABILITY).ifPresent(holder -> {
            // Same key the login handler reads back, so it must stay in step with the other
            // writers.
            player.getPersistentData().m_128356_("bf_shop:coins", holder.getCoins());
        });
    }

    // ---- Internal ----

    private static void persistAndSync(Player player, ICosmicCoinHolder holder) {
        // Persistent data is written on both sides; the sync packet goes out only from the server.
        player.getPersistentData().m_128356_("bf_shop:coins", holder.getCoins());
        if (player instanceof ServerPlayer serverPlayer) {
            ModNetwork.sendToPlayer(new SyncCoinPacket(holder.getCoins()), serverPlayer);
        }
    }
}
