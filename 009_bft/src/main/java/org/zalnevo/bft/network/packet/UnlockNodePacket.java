/*
 * Asks the server to unlock one node of a profession's tree for the sending player. Both ids
 * travel as strings. On the server, the request goes to SkillTreeManager.tryUnlockNode, and the
 * player's skill data is then sent back whatever the outcome.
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
import org.zalnevo.bft.tree.SkillTreeManager;

/**
 * C→S：玩家请求解锁某个节点。
 */
public class UnlockNodePacket {

    private final String professionId;
    private final String nodeId;

    public UnlockNodePacket(String professionId, String nodeId) {
        this.professionId = professionId;
        this.nodeId = nodeId;
    }

    public static void encode(UnlockNodePacket packet, FriendlyByteBuf buf) {
        buf.m_130070_(packet.professionId);
        buf.m_130070_(packet.nodeId);
    }

    public static UnlockNodePacket decode(FriendlyByteBuf buf) {
        // Java evaluates arguments from left to right, so the first read fills professionId and
        // the second fills nodeId, matching encode's order.
        return new UnlockNodePacket(buf.m_130277_(), buf.m_130277_());
    }

    public static void handle(UnlockNodePacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // The only check made here is for a missing sender; the ids from the client are passed
            // on as received.
            if (player == null) return;

            SkillTreeManager manager = BFTreeMod.getSkillTreeManager();
            manager.tryUnlockNode(player, packet.professionId, packet.nodeId);

            // 同步更新数据
            player.getCapability(ModCapabilities.PLAYER_SKILL_DATA)
                  .ifPresent(data -> ModNetwork.sendToPlayer(
                      new SyncSkillDataPacket(data), player));
        });
        ctx.get().setPacketHandled(true);
    }
}
