// Stand-in for Minecraft's Packet: a message of the game's protocol, handled by the listener on the other side.
package net.minecraft.network.protocol;

public interface Packet<T> {
    /** handle */
    void m_5797_(T listener);
}
