/*
 * Server-to-client update of the player's coin total as one long. handle stores it in the local
 * player's ICosmicCoinHolder capability when a player exists, and in every case writes it to the
 * static lastKnownCoins and sets it as the CosmicCoinOverlay target.
 */
package org.zalnevo.bfs.network;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import org.zalnevo.bfs.cosmiccoin.CosmicCoinOverlay;
import org.zalnevo.bfs.cosmiccoin.ICosmicCoinHolder;

public class SyncCoinPacket {

    private final long coins;
    /**
     * Static copy of the last value received, shared by all code that reads it; it stays 0 until
     * the first packet arrives.
     */
    public static long lastKnownCoins = 0;

    public SyncCoinPacket(long coins) {
        this.coins = coins;
    }

    public static void encode(SyncCoinPacket msg, FriendlyByteBuf buf) {
        buf.writeLong(msg.coins);
    }

    public static SyncCoinPacket decode(FriendlyByteBuf buf) {
        return new SyncCoinPacket(buf.readLong());
    }

    public static void handle(SyncCoinPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            LocalPlayer player = Minecraft.m_91087_().f_91074_;
            if (player != null) {
                player.getCapability(ICosmicCoinHolder.CAPABILITY)
                    .ifPresent(holder -> holder.setCoins(msg.coins));
            }
            // Set outside the player check, so the value is kept even when there is no local
            // player to hold it.
            lastKnownCoins = msg.coins;
            CosmicCoinOverlay.setTarget(msg.coins);
        });
        ctx.get().setPacketHandled(true);
    }
}
