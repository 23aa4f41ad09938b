// Stand-in for Minecraft's ClientboundSetTitleTextPacket: a title to show on the client's screen.
package net.minecraft.network.protocol.game;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public record ClientboundSetTitleTextPacket(Component text) implements Packet<ClientGamePacketListener> {
    @Override
    public void m_5797_(ClientGamePacketListener listener) {
        Minecraft.m_91087_().f_91065_.m_168714_(text);
    }
}
