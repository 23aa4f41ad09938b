/*
 * Client request to add a one-way connection from a source node to a target node within one
 * profession. The server accepts it only from a sender who passes m_7500_, and only when both
 * nodes exist in ConfigManager. The target id is added to the source's connection list if it is
 * not already there, and the profession is saved only when the list changed. The sender's skill
 * data is then resynced.
 */
package org.zalnevo.bft.network.packet;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import org.zalnevo.bft.BFTreeMod;
import org.zalnevo.bft.capability.ModCapabilities;
import org.zalnevo.bft.capability.PlayerSkillData;
import org.zalnevo.bft.config.ConfigManager;
import org.zalnevo.bft.config.dto.SkillNodeConfig;
import org.zalnevo.bft.network.ModNetwork;

public class LinkNodesPacket {
    private final String professionId;
    private final String sourceNodeId;
    private final String targetNodeId;

    public LinkNodesPacket(String professionId, String sourceNodeId, String targetNodeId) {
        this.professionId = professionId;
        this.sourceNodeId = sourceNodeId;
        this.targetNodeId = targetNodeId;
    }

    public static void encode(LinkNodesPacket p, FriendlyByteBuf buf) {
        buf.m_130070_(p.professionId);
        buf.m_130070_(p.sourceNodeId);
        buf.m_130070_(p.targetNodeId);
    }

    public static LinkNodesPacket decode(FriendlyByteBuf buf) {
        // Reads the three ids in the order encode wrote them: profession, source, target.
        return new LinkNodesPacket(buf.m_130277_(), buf.m_130277_(), buf.m_130277_());
    }

    public static void handle(LinkNodesPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null || !player.m_7500_()) return;

            ConfigManager mgr = BFTreeMod.getConfigManager();
            SkillNodeConfig source = mgr.getNode(p.professionId, p.sourceNodeId);
            SkillNodeConfig target = mgr.getNode(p.professionId, p.targetNodeId);
            // If either node is missing, the whole request is cancelled, including the resync.
            if (source == null || target == null) return;

            // Keeps the list free of duplicates: linking A to B twice adds B once and saves once.
            // The target gets no entry pointing back to the source.
            if (!source.getConnections().contains(p.targetNodeId)) {
                source.getConnections().add(p.targetNodeId);
                mgr.saveProfession(p.professionId);
            }
            // Also runs when the link already existed, so the client is refreshed even if nothing
            // changed.
            player.getCapability(ModCapabilities.PLAYER_SKILL_DATA).ifPresent(data -> {
                ModNetwork.sendToPlayer(new SyncSkillDataPacket(data), player);
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
