/*
 * Sends a position and an optional direction so the client can play one of two particle effects: a
 * ring that uses the direction, or a scatter that uses only the position. The two public
 * constructors choose the mode through scatter, and the one-argument form zeroes the direction.
 * decode uses the private constructor to rebuild both vectors and the flag. The wire format is
 * always six doubles and one boolean, 49 bytes, even in scatter mode.
 */
package org.zalnevo.bfb.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

import org.zalnevo.bfb.client.network.ParticleBurstClientHandler;

public class ParticleBurstPacket {
    private final double posX;
    private final double posY;
    private final double posZ;
    private final double dirX;
    private final double dirY;
    private final double dirZ;
    /**
     * Chooses which client handler runs. It is true only from the one-argument constructor or when
     * decoded as true.
     */
    private final boolean scatter;

    /** 环形排斥 */
    public ParticleBurstPacket(Vec3 pos, Vec3 direction) {
        this.posX = pos.f_82479_;
        this.posY = pos.f_82480_;
        this.posZ = pos.f_82481_;
        this.dirX = direction.f_82479_;
        this.dirY = direction.f_82480_;
        this.dirZ = direction.f_82481_;
        this.scatter = false;
    }

    /** 向四周飞散 */
    public ParticleBurstPacket(Vec3 pos) {
        this.posX = pos.f_82479_;
        this.posY = pos.f_82480_;
        this.posZ = pos.f_82481_;
        // Zeroed because the scatter path never reads the direction, but it is still written to
        // the buffer.
        this.dirX = 0;
        this.dirY = 0;
        this.dirZ = 0;
        this.scatter = true;
    }

    /** 内部构造，解码用 */
    private ParticleBurstPacket(Vec3 pos, Vec3 direction, boolean scatter) {
        this.posX = pos.f_82479_;
        this.posY = pos.f_82480_;
        this.posZ = pos.f_82481_;
        this.dirX = direction.f_82479_;
        this.dirY = direction.f_82480_;
        this.dirZ = direction.f_82481_;
        this.scatter = scatter;
    }

    /**
     * Order must match decode: position x, y and z, then direction x, y and z, then the flag.
     */
    public static void encode(ParticleBurstPacket msg, FriendlyByteBuf buf) {
        buf.writeDouble(msg.posX);
        buf.writeDouble(msg.posY);
        buf.writeDouble(msg.posZ);
        buf.writeDouble(msg.dirX);
        buf.writeDouble(msg.dirY);
        buf.writeDouble(msg.dirZ);
        buf.writeBoolean(msg.scatter);
    }

    public static ParticleBurstPacket decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the first three reads form the position and
        // the next three the direction, matching encode.
        return new ParticleBurstPacket(
                new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()),
                new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()),
                buf.readBoolean()
        );
    }

    public static void handle(ParticleBurstPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(
                        Dist.CLIENT,
                        () -> () -> {
                            // On the client, scatter passes only the position, and the ring
                            // handler gets the position and the direction.
                            if (msg.scatter) {
                                ParticleBurstClientHandler.handleScatter(msg.posX, msg.posY, msg.posZ);
                            } else {
                                ParticleBurstClientHandler.handleRing(
                                        msg.posX, msg.posY, msg.posZ,
                                        msg.dirX, msg.dirY, msg.dirZ
                                );
                            }
                        }
                )
        );
        ctx.get().setPacketHandled(true);
    }
}
