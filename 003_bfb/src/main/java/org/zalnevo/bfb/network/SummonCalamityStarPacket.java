/*
 * Holds one block position, written and read with a single matching buffer call. It can be built
 * from a position or straight from a buffer, and decode uses the buffer form. handle marks the
 * packet handled and queues no work.
 */
package org.zalnevo.bfb.network;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SummonCalamityStarPacket {
    private final BlockPos hostPos;

    public SummonCalamityStarPacket(BlockPos hostPos) {
        this.hostPos = hostPos;
    }

    /**
     * The position is read during construction, so decode needs no read of its own.
     */
    public SummonCalamityStarPacket(FriendlyByteBuf buf) {
        this.hostPos = buf.m_130135_();
    }

    public static void encode(SummonCalamityStarPacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.hostPos);
    }

    public static SummonCalamityStarPacket decode(FriendlyByteBuf buf) {
        return new SummonCalamityStarPacket(buf);
    }

    public static void handle(SummonCalamityStarPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().setPacketHandled(true);
    }
}
