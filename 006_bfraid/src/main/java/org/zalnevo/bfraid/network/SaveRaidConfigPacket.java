/*
 * Carries a config id and a JSON body from client to server, where the body is parsed into a
 * RaidConfig with RaidConfigManager's Gson and stored under that id.
 */
package org.zalnevo.bfraid.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import org.zalnevo.bfraid.config.RaidConfig;
import org.zalnevo.bfraid.config.RaidConfigManager;

/**
 * 客户端 → 服务端：保存/创建一个袭击配置。
 * 仅当操作者是 OP（权限等级 2）时生效。
 * 消息体为 configId + 配置 JSON 字符串。
 */
public record SaveRaidConfigPacket(String configId, String json) {

    public static void encode(SaveRaidConfigPacket pkt, FriendlyByteBuf buf) {
        buf.m_130070_(pkt.configId);
        buf.m_130070_(pkt.json);
    }

    public static SaveRaidConfigPacket decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the two strings are read in the order encode
        // wrote them: id, then JSON.
        return new SaveRaidConfigPacket(buf.m_130277_(), buf.m_130277_());
    }

    public static void handle(SaveRaidConfigPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player != null && player.m_20310_(2)) {
                // 解析 JSON 并校验，通过后写入/更新配置
                RaidConfig config = RaidConfigManager.getGson().fromJson(pkt.json, RaidConfig.class);
                // Gson yields null for empty input. That, or a config whose waves is null, is
                // dropped with no save and no reply.
                if (config != null && config.waves() != null) {
                    RaidConfigManager.saveConfig(pkt.configId, config);
                }
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
