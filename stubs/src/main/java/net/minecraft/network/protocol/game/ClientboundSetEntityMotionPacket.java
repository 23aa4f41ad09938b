// Stand-in for Minecraft's ClientboundSetEntityMotionPacket: an entity's motion, for the client (a player's own client moves it).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClientboundSetEntityMotionPacket implements Packet<ClientGamePacketListener> {
    private final int id;
    private final Vec3 motion;

    public ClientboundSetEntityMotionPacket(Entity entity) {
        this.id = entity.m_19879_();
        this.motion = entity.m_20184_();
    }

    public int id() {
        return id;
    }

    public Vec3 motion() {
        return motion;
    }

    /**
     * This does nothing. Minecraft's client sets the entity's motion from it.
     */
    @Override
    public void m_5797_(ClientGamePacketListener listener) {
    }
}
