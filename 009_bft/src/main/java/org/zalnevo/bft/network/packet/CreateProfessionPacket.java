/*
 * Client request to create a new profession by name. On the server, the handler acts only for a
 * sender who passes m_7500_. It asks ConfigManager to create the profession and, on a non-null
 * result, sends the sender's skill data back to their client.
 */
package org.zalnevo.bft.network.packet;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import org.zalnevo.bft.BFTreeMod;
import org.zalnevo.bft.capability.ModCapabilities;
import org.zalnevo.bft.capability.PlayerSkillData;
import org.zalnevo.bft.config.ConfigManager;
import org.zalnevo.bft.network.ModNetwork;

public class CreateProfessionPacket {
    private final String name;

    public CreateProfessionPacket(String name) { this.name = name; }

    public static void encode(CreateProfessionPacket p, FriendlyByteBuf buf) { buf.m_130070_(p.name); }
    public static CreateProfessionPacket decode(FriendlyByteBuf buf) { return new CreateProfessionPacket(buf.m_130277_()); }

    public static void handle(CreateProfessionPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // A null sender means the packet did not come from a player; such requests, and
            // senders who fail m_7500_, are dropped with no reply.
            if (player == null || !player.m_7500_()) return;
            ConfigManager mgr = BFTreeMod.getConfigManager();
            // A null result sends nothing, so the client gets no reply when creation does not
            // happen.
            if (mgr.createProfession(p.name) != null) {
                player.getCapability(ModCapabilities.PLAYER_SKILL_DATA).ifPresent(data -> {
                    ModNetwork.sendToPlayer(new SyncSkillDataPacket(data), player);
                });
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
