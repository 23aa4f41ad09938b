/*
 * Carries one string to the client and passes it to m_90911_ on Minecraft's f_91068_, running on
 * the client main thread.
 */
package org.zalnevo.bft.network.packet;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class CopyTextPacket {
    private final String text;

    public CopyTextPacket(String text) { this.text = text; }

    public static void encode(CopyTextPacket p, FriendlyByteBuf buf) { buf.m_130070_(p.text); }
    public static CopyTextPacket decode(FriendlyByteBuf buf) { return new CopyTextPacket(buf.m_130277_()); }

    public static void handle(CopyTextPacket p, Supplier<NetworkEvent.Context> ctx) {
        // enqueueWork moves the call off the network thread onto the main thread.
        ctx.get().enqueueWork(() -> {
            Minecraft.m_91087_().f_91068_.m_90911_(p.text);
        });
        // Marked as handled right away; the queued work runs later.
        ctx.get().setPacketHandled(true);
    }
}
