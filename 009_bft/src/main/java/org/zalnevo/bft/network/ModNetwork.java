/*
 * Owns the mod's single Forge SimpleChannel and the helpers that send on it. registerPackets gives
 * each packet class an id from a counter in a fixed order, and both sides must run it the same way
 * for the ids to agree. Player data goes to one player through sendToPlayer. Profession configs
 * are turned into JSON with Gson and sent as SyncConfigPacket, either broadcast to every player or
 * sent in full to one player.
 */
package org.zalnevo.bft.network;

import com.google.gson.Gson;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import org.zalnevo.bft.BFTreeMod;
import org.zalnevo.bft.config.dto.ProfessionConfig;
import org.zalnevo.bft.network.packet.CopyTextPacket;
import org.zalnevo.bft.network.packet.CreateProfessionPacket;
import org.zalnevo.bft.network.packet.DeleteNodePacket;
import org.zalnevo.bft.network.packet.EquipSkillPacket;
import org.zalnevo.bft.network.packet.ExchangePointsPacket;
import org.zalnevo.bft.network.packet.LinkNodesPacket;
import org.zalnevo.bft.network.packet.SaveNodePacket;
import org.zalnevo.bft.network.packet.SwitchProfessionPacket;
import org.zalnevo.bft.network.packet.SyncConfigPacket;
import org.zalnevo.bft.network.packet.SyncSkillDataPacket;
import org.zalnevo.bft.network.packet.UnlockNodePacket;

public class ModNetwork {
    /**
     * Both client and server accept a peer only if it reports this exact string, so changing it
     * makes peers with the old value refuse the channel.
     */
    private static final String PROTOCOL_VERSION = "1";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            ResourceLocation.fromNamespaceAndPath("bf_tree", "main"),
            () -> PROTOCOL_VERSION,
            version -> PROTOCOL_VERSION.equals(version),
            version -> PROTOCOL_VERSION.equals(version)
    );

    /**
     * Incremented after each registration: SyncSkillDataPacket gets 0, UnlockNodePacket 1, and so
     * on up to ExchangePointsPacket at 10.
     */
    private static int packetId = 0;

    /**
     * The order of calls below is the wire id mapping, so inserting a packet in the middle shifts
     * the id of every packet after it.
     */
    public static void registerPackets() {
        CHANNEL.registerMessage(packetId++, SyncSkillDataPacket.class,
                SyncSkillDataPacket::encode, SyncSkillDataPacket::decode, SyncSkillDataPacket::handle);
        CHANNEL.registerMessage(packetId++, UnlockNodePacket.class,
                UnlockNodePacket::encode, UnlockNodePacket::decode, UnlockNodePacket::handle);
        CHANNEL.registerMessage(packetId++, SwitchProfessionPacket.class,
                SwitchProfessionPacket::encode, SwitchProfessionPacket::decode, SwitchProfessionPacket::handle);
        CHANNEL.registerMessage(packetId++, SaveNodePacket.class,
                SaveNodePacket::encode, SaveNodePacket::decode, SaveNodePacket::handle);
        CHANNEL.registerMessage(packetId++, DeleteNodePacket.class,
                DeleteNodePacket::encode, DeleteNodePacket::decode, DeleteNodePacket::handle);
        CHANNEL.registerMessage(packetId++, CreateProfessionPacket.class,
                CreateProfessionPacket::encode, CreateProfessionPacket::decode, CreateProfessionPacket::handle);
        CHANNEL.registerMessage(packetId++, LinkNodesPacket.class,
                LinkNodesPacket::encode, LinkNodesPacket::decode, LinkNodesPacket::handle);
        CHANNEL.registerMessage(packetId++, SyncConfigPacket.class,
                SyncConfigPacket::encode, SyncConfigPacket::decode, SyncConfigPacket::handle);
        CHANNEL.registerMessage(packetId++, EquipSkillPacket.class,
                EquipSkillPacket::encode, EquipSkillPacket::decode, EquipSkillPacket::handle);
        CHANNEL.registerMessage(packetId++, CopyTextPacket.class,
                CopyTextPacket::encode, CopyTextPacket::decode, CopyTextPacket::handle);
        CHANNEL.registerMessage(packetId++, ExchangePointsPacket.class,
                ExchangePointsPacket::encode, ExchangePointsPacket::decode, ExchangePointsPacket::handle);
    }

    public static void sendToServer(Object packet) {
        CHANNEL.sendToServer(packet);
    }

    public static void sendToPlayer(Object packet, ServerPlayer player) {
        // The supplier yields the given player, so the packet goes to that connection only.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    /**
     * One Gson instance is shared by all config serialization below.
     */
    private static final Gson GSON = new Gson();

    public static void broadcastConfig(String professionId, ProfessionConfig prof) {
        // The whole profession object is serialized, so every field Gson can reach is sent.
        String json = GSON.toJson(prof);
        CHANNEL.send(PacketDistributor.ALL.noArg(), new SyncConfigPacket(professionId, json));
    }

    public static void broadcastConfigDelete(String professionId) {
        // Sends the id with a null json instead of a config, which is the only thing that sets a
        // delete apart from an update here.
        CHANNEL.send(PacketDistributor.ALL.noArg(), new SyncConfigPacket(professionId, null));
    }

    public static void syncAllConfigsToPlayer(ServerPlayer player) {
        // Sends one packet per profession; for example, three professions send three packets, and
        // none are sent if there are no professions.
        for (ProfessionConfig prof : BFTreeMod.getConfigManager().getAllProfessions()) {
            String json = GSON.toJson(prof);
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new SyncConfigPacket(prof.getId(), json));
        }
    }


}
