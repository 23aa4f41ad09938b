/*
 * Client request with no payload that trades for one skill point. On the server, if the sender's
 * f_36078_ is at least 10, m_6749_ is called with -10, one point is added, and the new data is
 * synced back to the sender.
 */
package org.zalnevo.bft.network.packet;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import org.zalnevo.bft.capability.ModCapabilities;
import org.zalnevo.bft.capability.PlayerSkillData;
import org.zalnevo.bft.network.ModNetwork;

public class ExchangePointsPacket {
    /**
     * Nothing is written, and decode builds a fresh instance, so the packet works only as a
     * signal.
     */
    public static void encode(ExchangePointsPacket packet, FriendlyByteBuf buf) {}

    public static ExchangePointsPacket decode(FriendlyByteBuf buf) {
        return new ExchangePointsPacket();
    }

    public static void handle(ExchangePointsPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            int levels = player.f_36078_;
            // Any value below 10 ignores the request; for example, 9 gives nothing, while 10 or
            // more passes.
            if (levels < 10) return;


            player.m_6749_(-10);
            player.getCapability(ModCapabilities.PLAYER_SKILL_DATA).ifPresent(data -> {
                // Exactly one point per request, however far the value is above 10.
                data.addSkillPoints(1);
                ModNetwork.sendToPlayer(new SyncSkillDataPacket(data), player);
            });
        });
        ctx.get().setPacketHandled(true);
    }
}
