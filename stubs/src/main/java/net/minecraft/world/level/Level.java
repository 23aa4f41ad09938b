// Stand-in for Minecraft's Level: a world, on the client or on the server.
package net.minecraft.world.level;

public abstract class Level {
    /** isClientSide */
    public abstract boolean m_5776_();
}
