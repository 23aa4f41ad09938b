/*
 * Sends no payload: encode writes nothing and decode returns a new empty record. handle queues the
 * opening onto the main thread, and EditorOpener.open is reached only when the running side is the
 * client.
 */
package org.zalnevo.bfraid.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * 服务端 → 客户端：打开袭击编辑器（无数据）。
 */
public record OpenEditorPacket() {

    public static void encode(OpenEditorPacket pkt, FriendlyByteBuf buf) {
    }

    public static OpenEditorPacket decode(FriendlyByteBuf buf) {
        return new OpenEditorPacket();
    }

    public static void handle(OpenEditorPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // enqueueWork moves the screen change off the network thread, and the Dist check keeps the
        // client-only opener from running on a server.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> EditorOpener::open));
        ctx.get().setPacketHandled(true);
    }
}
