/*
 * Sets up the mod's single Forge network channel and the helpers used to send packets over it.
 * register adds six packet types, each with its encoder, decoder and handler, giving them ids 0 to
 * 5 in call order; it must run before any send. The send helpers target the server, one player, or
 * every connected player.
 */
package org.zalnevo.bfraid.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkHandler {

    private static final String PROTOCOL_VERSION = "1";
    /**
     * Both the client and server checks accept only the exact version string "1", so a peer
     * reporting any other version is refused on this channel.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("bf_raid", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    /**
     * A counter shared by all registrations. Ids depend only on registration order, so both sides
     * must register the same packets in the same order, and a second call to register would
     * continue from 6.
     */
    private static int packetId = 0;

    public static void register() {
        CHANNEL.messageBuilder(UpdateBlockConfigPacket.class, packetId++)
                .encoder(UpdateBlockConfigPacket::encode)
                .decoder(UpdateBlockConfigPacket::decode)
                .consumerNetworkThread(UpdateBlockConfigPacket::handle)
                .add();

        CHANNEL.messageBuilder(SyncRaidStatePacket.class, packetId++)
                .encoder(SyncRaidStatePacket::encode)
                .decoder(SyncRaidStatePacket::decode)
                .consumerNetworkThread(SyncRaidStatePacket::handle)
                .add();

        CHANNEL.messageBuilder(SaveRaidConfigPacket.class, packetId++)
                .encoder(SaveRaidConfigPacket::encode)
                .decoder(SaveRaidConfigPacket::decode)
                .consumerNetworkThread(SaveRaidConfigPacket::handle)
                .add();

        CHANNEL.messageBuilder(DeleteRaidConfigPacket.class, packetId++)
                .encoder(DeleteRaidConfigPacket::encode)
                .decoder(DeleteRaidConfigPacket::decode)
                .consumerNetworkThread(DeleteRaidConfigPacket::handle)
                .add();

        CHANNEL.messageBuilder(OpenEditorPacket.class, packetId++)
                .encoder(OpenEditorPacket::encode)
                .decoder(OpenEditorPacket::decode)
                .consumerNetworkThread(OpenEditorPacket::handle)
                .add();

        CHANNEL.messageBuilder(UpdateAltarConfigPacket.class, packetId++)
                .encoder(UpdateAltarConfigPacket::encode)
                .decoder(UpdateAltarConfigPacket::decode)
                .consumerNetworkThread(UpdateAltarConfigPacket::handle)
                .add();
    }

    public static <T> void sendToServer(T packet) {
        CHANNEL.sendToServer(packet);
    }

    /**
     * The supplier returns the given player, so only that connection receives the packet.
     */
    public static <T> void sendToPlayer(T packet, ServerPlayer player) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    public static <T> void sendToAll(T packet) {
        CHANNEL.send(PacketDistributor.ALL.noArg(), packet);
    }
}
