/*
 * Carries one config id from client to server and deletes that raid config there. encode and
 * decode write and read the single string in the same order.
 */
package org.zalnevo.bfraid.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import org.zalnevo.bfraid.config.RaidConfigManager;

/**
 * 客户端 → 服务端：删除一个袭击配置。
 * 仅当操作者是 OP（权限等级 2）时生效。
 */
public record DeleteRaidConfigPacket(String configId) {

    public static void encode(DeleteRaidConfigPacket pkt, FriendlyByteBuf buf) {
        buf.m_130070_(pkt.configId);
    }

    public static DeleteRaidConfigPacket decode(FriendlyByteBuf buf) {
        return new DeleteRaidConfigPacket(buf.m_130277_());
    }

    public static void handle(DeleteRaidConfigPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // The deletion runs as queued work; a missing sender, or one below permission level 2,
        // makes the packet a silent no-op.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player != null && player.m_20310_(2)) {
                RaidConfigManager.deleteConfig(pkt.configId);
            }
        });
        // The packet is marked handled at once, before the queued work runs.
        ctx.get().setPacketHandled(true);
    }
}
