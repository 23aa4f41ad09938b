// Stand-in for Minecraft's ClientboundAddEntityPacket: an entity appears on the client (the stand-in's client sees the server's
// entities as they are).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public record ClientboundAddEntityPacket(Entity entity) implements Packet<ClientGamePacketListener> {
    /**
     * This does nothing. Minecraft's client spawns the entity from it.
     */
    @Override
    public void m_5797_(ClientGamePacketListener listener) {
    }
}
