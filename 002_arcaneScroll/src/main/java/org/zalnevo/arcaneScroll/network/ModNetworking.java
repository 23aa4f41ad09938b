/*
 * Creates the mod's single network channel and registers the upgrade packet on it; sendToServer
 * only forwards to the channel.
 */
package org.zalnevo.arcaneScroll.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

import org.zalnevo.arcaneScroll.network.packet.SpellUpgradePacket;

public class ModNetworking {
    private static final String PROTOCOL_VERSION = "1";
    /**
     * Both sides report version "1" and accept a peer only if it reports exactly the same string.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            ResourceLocation.fromNamespaceAndPath(org.zalnevo.arcaneScroll.ArcaneScrollMod.MOD_ID, "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    /**
     * Each registration takes the next id, so register must run only once; a second call would
     * register the packet again under id 1.
     */
    private static int packetId = 0;

    public static void register() {
        CHANNEL.registerMessage(packetId++, SpellUpgradePacket.class,
                SpellUpgradePacket::encode,
                SpellUpgradePacket::decode,
                SpellUpgradePacket::handle);
    }

    public static <MSG> void sendToServer(MSG message) {
        CHANNEL.sendToServer(message);
    }
}
