/*
 * Pushes one profession's configuration from server to client as JSON text, or signals that it was
 * deleted. The JSON travels as UTF-8 bytes, and a zero-length array marks a deletion. decode turns
 * the empty array back into a null string. On the receiving side, handle either removes the
 * profession from the ConfigManager, or parses the JSON with Gson into a ProfessionConfig and
 * stores it.
 */
package org.zalnevo.bft.network.packet;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import org.zalnevo.bft.BFTreeMod;
import org.zalnevo.bft.config.ConfigManager;
import org.zalnevo.bft.config.dto.ProfessionConfig;

/**
 * 服务端→客户端：将指定职业的完整 ProfessionConfig 序列化为 JSON 后发送。
 *
 * <p>传输采用 UTF-8 编码的 JSON 字节数组，空数组表示职业已被删除。</p>
 */
public class SyncConfigPacket {

    /**
     * One Gson instance is reused for every handled packet.
     */
    private static final Gson GSON = new Gson();

    private final String professionId;
    private final String professionJson; // null = 职业已被删除

    public SyncConfigPacket(String professionId, String professionJson) {
        this.professionId = professionId;
        this.professionJson = professionJson;
    }

    // ===== 序列化 =====

    public static void encode(SyncConfigPacket packet, FriendlyByteBuf buf) {
        buf.m_130070_(packet.professionId);
        if (packet.professionJson != null) {
            byte[] jsonBytes = packet.professionJson.getBytes(StandardCharsets.UTF_8);
            buf.m_130087_(jsonBytes);
        } else {
            // Deletion is detected by length, so an empty JSON string would also arrive as null
            // and be treated as a deletion.
            buf.m_130087_(new byte[0]); // 删除标记
        }
    }

    public static SyncConfigPacket decode(FriendlyByteBuf buf) {
        String id = buf.m_130277_();
        byte[] jsonBytes = buf.m_130052_();
        String json = jsonBytes.length > 0
                ? new String(jsonBytes, StandardCharsets.UTF_8)
                : null;
        return new SyncConfigPacket(id, json);
    }

    // ===== 处理 =====

    public static void handle(SyncConfigPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ConfigManager mgr = BFTreeMod.getConfigManager();
            // Runs queued on the main thread, so the profession is replaced or removed only after
            // the packet is marked handled.
            if (packet.professionJson == null) {
                // 职业被删除
                mgr.deleteProfessionLocal(packet.professionId);
            } else {
                ProfessionConfig prof = GSON.fromJson(packet.professionJson, ProfessionConfig.class);
                mgr.putProfessionLocal(prof);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
