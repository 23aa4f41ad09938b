/*
 * Sends a raid block's settings from a client to the server: a position, a raid id, a trigger
 * distance, and a flag asking for the list of successful players to be cleared. The server applies
 * the packet on its work queue, and only for a sender who has the block menu open.
 */
package org.zalnevo.bfraid.network;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.network.NetworkEvent;

import org.zalnevo.bfraid.block.RaidBlockEntity;
import org.zalnevo.bfraid.screen.RaidBlockMenu;

public record UpdateBlockConfigPacket(BlockPos pos, String raidId, int distance, boolean clearList) {
    public static void encode(UpdateBlockConfigPacket packet, FriendlyByteBuf buf) {
        buf.m_130064_(packet.pos);
        buf.m_130070_(packet.raidId);
        buf.writeInt(packet.distance);
        buf.writeBoolean(packet.clearList);
    }

    public static UpdateBlockConfigPacket decode(FriendlyByteBuf buf) {
        // Java evaluates the arguments left to right, so these reads run in the same order that
        // encode wrote the fields.
        return new UpdateBlockConfigPacket(buf.m_130135_(), buf.m_130277_(), buf.readInt(), buf.readBoolean());
    }

    public static void handle(UpdateBlockConfigPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // Only a player with the block menu open (the raid editor opens it) may change it.
            if (player != null && player.f_36096_ instanceof RaidBlockMenu) {
                Level level = player.m_9236_();
                BlockEntity be = level.m_7702_(packet.pos);
                if (be instanceof RaidBlockEntity rbe) {
                    // Clearing replaces saving rather than adding to it. When clearList is true,
                    // the raid id and distance carried in the packet are ignored.
                    if (packet.clearList) {
                        rbe.clearSuccessfulPlayers();
                    } else {
                        rbe.setSelectedRaidId(packet.raidId);
                        rbe.setTriggerDistance(packet.distance);
                    }
                    BlockState state = be.m_58900_();
                    level.m_7260_(packet.pos, state, state, 3);
                }
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
