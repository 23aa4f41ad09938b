// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection on the server; what is sent is kept, and the client
// (the one the pack's player plays on) handles it.
package net.minecraft.server.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

import java.util.ArrayList;
import java.util.List;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;
    /** The packets sent, in order. */
    public final List<Packet<?>> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    /** send */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void m_9829_(Packet<?> packet) {
        sent.add(packet);
        Minecraft mc = Minecraft.m_91087_();
        // Handled at once here; Minecraft sends it through the connection.
        if (mc != null && mc.f_91074_ != null && mc.f_91074_.m_20148_().equals(player.m_20148_())) {
            ((Packet) packet).m_5797_(mc.connection);
        }
    }
}
