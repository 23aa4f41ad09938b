/*
 * Carries an entity id and a position to clients so that AfterimageClientHandler can show an
 * afterimage there. encode writes an int and then three doubles, and decode reads them back in the
 * same order; reordering one side without the other would shift every field. handle queues the
 * work on the main thread and runs it only on a physical client.
 */
package org.zalnevo.bfb.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

import org.zalnevo.bfb.client.network.AfterimageClientHandler;

/**
 * Tells clients to show an afterimage of an entity at a position.
 */
public class AfterimagePacket {
    private final int entityId;
    private final double x;
    private final double y;
    private final double z;

    public AfterimagePacket(int entityId, double x, double y, double z) {
        this.entityId = entityId;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static void encode(AfterimagePacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.entityId);
        buf.writeDouble(msg.x);
        buf.writeDouble(msg.y);
        buf.writeDouble(msg.z);
    }

    public static AfterimagePacket decode(FriendlyByteBuf buf) {
        return new AfterimagePacket(buf.readInt(), buf.readDouble(), buf.readDouble(), buf.readDouble());
    }

    public static void handle(AfterimagePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                        () -> () -> AfterimageClientHandler.handle(msg.entityId, msg.x, msg.y, msg.z)));
        // The packet is marked handled at once; the queued work runs later.
        ctx.get().setPacketHandled(true);
    }
}
