package org.zalnevo.bfs.cosmiccoin;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/**
 * Fired before a player's coin balance changes.
 * Cancelable — if cancelled, the coin change is blocked.
 */
@Cancelable
public class CosmicCoinChangeEvent extends Event {

    /**
     * The reason for the coin change.
     */
    public enum Reason {
        /** Changed via /cosmiccoins command */
        COMMAND,
        /** Changed by purchasing an item from a shop */
        PURCHASE,
        /** Changed by selling an item in a shop */
        SELL,
        /** Changed by a quest reward or requirement */
        QUEST,
        /** Changed via API call without a specific reason */
        OTHER
    }

    private final Player player;
    private final long oldAmount;
    private final long newAmount;
    private final Reason reason;

    /**
     * The event carries the proposed balance, not a delta; getDelta derives it.
     */
    public CosmicCoinChangeEvent(Player player, long oldAmount, long newAmount, Reason reason) {
        this.player = player;
        this.oldAmount = oldAmount;
        this.newAmount = newAmount;
        this.reason = reason;
    }

    public Player getPlayer() {
        return player;
    }

    public long getOldAmount() {
        return oldAmount;
    }

    /**
     * The amount after this change would be applied.
     */
    public long getNewAmount() {
        return newAmount;
    }

    /**
     * The delta (newAmount - oldAmount). Positive = gain, negative = loss.
     */
    public long getDelta() {
        // Positive means gain, negative means loss; for example old 100, new 40 gives -60.
        return newAmount - oldAmount;
    }

    public Reason getReason() {
        return reason;
    }
}
