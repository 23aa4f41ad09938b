/*
 * Sets up one Forge SimpleChannel for the mod and binds each packet class to a numeric id along
 * with its encode, decode and handle methods. A remote side is accepted only when its protocol
 * string equals the local one. register must run once before any packet is sent. The ids come from
 * a counter advanced in call order, so both sides must register the same classes in the same order
 * for an id to name the same class.
 */
package org.zalnevo.bfb.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class BFNetwork {

    /**
     * Both sides compare this string, so changing it makes clients and servers with different
     * values reject each other.
     */
    private static final String PROTOCOL_VERSION = "1";

    /**
     * The supplier gives the local version, and the two checks for the client and server versions
     * are plain string equality against it.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            ResourceLocation.fromNamespaceAndPath("bfb", "network"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    /**
     * Advanced after each registration, so the first class gets id 0 and the next 1. After one
     * call to register it holds 11, so a second call would not start again from 0.
     */
    private static int packetId = 0;

    public static void register() {

        // Order fixes the ids: RedeemCursePacket is 0, SyncBossBarPacket 1, KingFoxMessagePacket
        // 2, and so on up to CalamityStarTitlePacket at 10. Inserting a class in the middle shifts
        // every later id.
        CHANNEL.registerMessage(packetId++, RedeemCursePacket.class,
                RedeemCursePacket::encode, RedeemCursePacket::decode, RedeemCursePacket::handle);
        CHANNEL.registerMessage(packetId++, SyncBossBarPacket.class,
                SyncBossBarPacket::encode, SyncBossBarPacket::decode, SyncBossBarPacket::handle);
        CHANNEL.registerMessage(packetId++, KingFoxMessagePacket.class,
                KingFoxMessagePacket::encode, KingFoxMessagePacket::decode, KingFoxMessagePacket::handle);
        CHANNEL.registerMessage(packetId++, WheelSpinPacket.class,
                WheelSpinPacket::encode, WheelSpinPacket::decode, WheelSpinPacket::handle);

        CHANNEL.registerMessage(packetId++, MahoragaAfterimagePacket.class,
                MahoragaAfterimagePacket::encode, MahoragaAfterimagePacket::decode, MahoragaAfterimagePacket::handle);
        CHANNEL.registerMessage(packetId++, SummonMahoragaPacket.class,
                SummonMahoragaPacket::encode, SummonMahoragaPacket::decode, SummonMahoragaPacket::handle);

        CHANNEL.registerMessage(packetId++, ParticleBurstPacket.class,
                ParticleBurstPacket::encode, ParticleBurstPacket::decode, ParticleBurstPacket::handle);
        CHANNEL.registerMessage(packetId++, AfterimagePacket.class,
                AfterimagePacket::encode, AfterimagePacket::decode, AfterimagePacket::handle);
        CHANNEL.registerMessage(packetId++, SyncFirewallPacket.class,
                SyncFirewallPacket::encode, SyncFirewallPacket::decode, SyncFirewallPacket::handle);

        CHANNEL.registerMessage(packetId++, SummonCalamityStarPacket.class,
                SummonCalamityStarPacket::encode, SummonCalamityStarPacket::decode, SummonCalamityStarPacket::handle);
        CHANNEL.registerMessage(packetId++, CalamityStarTitlePacket.class,
                CalamityStarTitlePacket::encode, CalamityStarTitlePacket::decode, CalamityStarTitlePacket::handle);
    }
}
