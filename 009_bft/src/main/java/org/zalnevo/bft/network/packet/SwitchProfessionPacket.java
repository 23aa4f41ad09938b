/*
 * Sends a player's request to change profession to the server, which applies it through
 * SkillTreeManager.switchProfession and replies with the player's updated skill data.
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
 * C→S：玩家请求切换职业。
 */
public class SwitchProfessionPacket {

    private final String professionId;

    public SwitchProfessionPacket(String professionId) {
        this.professionId = professionId;
    }

    public static void encode(SwitchProfessionPacket packet, FriendlyByteBuf buf) {
        buf.m_130070_(packet.professionId);
    }

    public static SwitchProfessionPacket decode(FriendlyByteBuf buf) {
        return new SwitchProfessionPacket(buf.m_130277_());
    }

    public static void handle(SwitchProfessionPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // The only check made here is for a missing sender.
            if (player == null) return;

            SkillTreeManager manager = BFTreeMod.getSkillTreeManager();
            manager.switchProfession(player, packet.professionId);

            // 立即同步最新数据给客户端
            player.getCapability(ModCapabilities.PLAYER_SKILL_DATA).ifPresent(data -> {
                ModNetwork.sendToPlayer(new SyncSkillDataPacket(data), player);
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
