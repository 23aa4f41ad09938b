/*
 * Client request to remove one node from one profession's config. On the server, a sender who
 * passes m_7500_ triggers ConfigManager.deleteNode, and then the sender's skill data is sent back
 * to them.
 */
package org.zalnevo.bft.network.packet;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import org.zalnevo.bft.BFTreeMod;
import org.zalnevo.bft.capability.ModCapabilities;
import org.zalnevo.bft.capability.PlayerSkillData;
import org.zalnevo.bft.network.ModNetwork;

public class DeleteNodePacket {
    private final String professionId;
    private final String nodeId;

    public DeleteNodePacket(String professionId, String nodeId) {
        this.professionId = professionId; this.nodeId = nodeId;
    }

    /**
     * professionId is written before nodeId. decode reads them in the same order, since Java
     * evaluates constructor arguments left to right.
     */
    public static void encode(DeleteNodePacket p, FriendlyByteBuf buf) { buf.m_130070_(p.professionId); buf.m_130070_(p.nodeId); }
    public static DeleteNodePacket decode(FriendlyByteBuf buf) { return new DeleteNodePacket(buf.m_130277_(), buf.m_130277_()); }

    public static void handle(DeleteNodePacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null || !player.m_7500_()) return;
            BFTreeMod.getConfigManager().deleteNode(p.professionId, p.nodeId);

            // The sync runs whatever deleteNode did, unlike CreateProfessionPacket, which syncs
            // only on a non-null result.
            player.getCapability(ModCapabilities.PLAYER_SKILL_DATA).ifPresent(data -> {
                ModNetwork.sendToPlayer(new SyncSkillDataPacket(data), player);
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
