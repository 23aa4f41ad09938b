/*
 * Has an empty body: encode writes nothing and decode builds a new instance. handle queues its
 * work on the main thread, where it answers the sending player with a SyncShopsPacket built from
 * ShopManager's shops as JSON.
 */
package org.zalnevo.bfs.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import org.zalnevo.bfs.shop.ShopManager;

/**
 * Client asks the server for the current shops; the server answers the sender with every shop.
 */
public class RequestShopsPacket {

    public RequestShopsPacket() {
    }

    public static void encode(RequestShopsPacket msg, FriendlyByteBuf buf) {
    }

    public static RequestShopsPacket decode(FriendlyByteBuf buf) {
        return new RequestShopsPacket();
    }

    public static void handle(RequestShopsPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer sender = ctx.get().getSender();
            // getSender is null when the packet arrives from the server side, and then no reply is
            // sent.
            if (sender != null) {
                ModNetwork.sendToPlayer(new SyncShopsPacket(ShopManager.getAllShopsJson()), sender);
            }
        });
        // Marked handled at once, outside the queued work, before the reply has been built.
        ctx.get().setPacketHandled(true);
    }
}
