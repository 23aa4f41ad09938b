/*
 * Has the same wire layout as AfterimagePacket (an int id, then x, y and z as doubles) but routes
 * to MahoragaAfterimageClientHandler, so the two effects can be sent on their own. decode must
 * read the fields in the order encode wrote them. handle enqueues the call on the main thread and
 * skips it on a dedicated server.
 */
package org.zalnevo.bfb.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

import org.zalnevo.bfb.client.network.MahoragaAfterimageClientHandler;

/**
 * Tells clients to show an afterimage of an entity at a position.
 */
public class MahoragaAfterimagePacket {
    private final int entityId;
    private final double x;
    private final double y;
    private final double z;

    public MahoragaAfterimagePacket(int entityId, double x, double y, double z) {
        this.entityId = entityId;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static void encode(MahoragaAfterimagePacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.entityId);
        buf.writeDouble(msg.x);
        buf.writeDouble(msg.y);
        buf.writeDouble(msg.z);
    }

    public static MahoragaAfterimagePacket decode(FriendlyByteBuf buf) {
        return new MahoragaAfterimagePacket(buf.readInt(), buf.readDouble(), buf.readDouble(), buf.readDouble());
    }

    /**
     * unsafeRunWhenOn only touches the client handler class on Dist.CLIENT, so the server never
     * loads it.
     */
    public static void handle(MahoragaAfterimagePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                        () -> () -> MahoragaAfterimageClientHandler.handle(msg.entityId, msg.x, msg.y, msg.z)));
        ctx.get().setPacketHandled(true);
    }
}
