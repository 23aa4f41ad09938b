/*
 * Creates the single channel bf_shop:main that all six shop packet types travel on and gives the
 * server a way to send a packet to one player. register must run before any packet is sent; it
 * hands out ids in call order, so both sides have to register the same classes in the same order
 * for the ids to match.
 */
package org.zalnevo.bfs.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The shop's network channel: coin sync, shop data, purchases and shop edits.
 */
public class ModNetwork {
    private static final String PROTOCOL_VERSION = "1";
    /**
     * Both version checks compare with the string "1", so a peer that reports any other version is
     * refused the channel.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("bf_shop", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    /**
     * Next discriminator; it starts at 0 and grows by one per registered packet, giving ids 0 to
     * 5.
     */
    private static int packetId = 0;

    public static void register() {
        CHANNEL.registerMessage(packetId++, SyncCoinPacket.class,
                SyncCoinPacket::encode, SyncCoinPacket::decode, SyncCoinPacket::handle);
        CHANNEL.registerMessage(packetId++, PurchaseResultPacket.class,
                PurchaseResultPacket::encode, PurchaseResultPacket::decode, PurchaseResultPacket::handle);
        CHANNEL.registerMessage(packetId++, SyncShopsPacket.class,
                SyncShopsPacket::encode, SyncShopsPacket::decode, SyncShopsPacket::handle);
        CHANNEL.registerMessage(packetId++, ShopPurchasePacket.class,
                ShopPurchasePacket::encode, ShopPurchasePacket::decode, ShopPurchasePacket::handle);
        CHANNEL.registerMessage(packetId++, ShopEditPacket.class,
                ShopEditPacket::encode, ShopEditPacket::decode, ShopEditPacket::handle);
        CHANNEL.registerMessage(packetId++, RequestShopsPacket.class,
                RequestShopsPacket::encode, RequestShopsPacket::decode, RequestShopsPacket::handle);
    }

    public static void sendToPlayer(Object packet, ServerPlayer player) {
        // The supplier is the target player for PacketDistributor.PLAYER, so the packet reaches
        // only that connection.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }
}
