/*
 * Carries one chat Component and passes it to CalamityStarTitleClientHandler on the receiving main
 * thread, but only on the client dist. encode and decode each use a single matching buffer call,
 * so the message is the whole body.
 */
package org.zalnevo.bfb.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

import org.zalnevo.bfb.client.network.CalamityStarTitleClientHandler;

public class CalamityStarTitlePacket {
    private final Component message;

    public CalamityStarTitlePacket(Component message) {
        this.message = message;
    }

    public static void encode(CalamityStarTitlePacket msg, FriendlyByteBuf buf) {
        buf.m_130083_(msg.message);
    }

    public static CalamityStarTitlePacket decode(FriendlyByteBuf buf) {
        return new CalamityStarTitlePacket(buf.m_130238_());
    }

    public static void handle(CalamityStarTitlePacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The work is queued onto the main thread. DistExecutor calls the outer supplier only on
        // the client, so the client handler class is not touched on a dedicated server.
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(
                        Dist.CLIENT,
                        () -> {
                            Component m = msg.message;
                            return () -> CalamityStarTitleClientHandler.handle(m);
                        }
                )
        );
        // Marked handled at once, before the queued work has run.
        ctx.get().setPacketHandled(true);
    }
}
