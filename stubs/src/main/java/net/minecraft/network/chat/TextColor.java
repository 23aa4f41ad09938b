// Stand-in for Minecraft's TextColor: an RGB text colour.
package net.minecraft.network.chat;

public record TextColor(int rgb) {
    /** getValue */
    public int m_131265_() {
        return rgb;
    }
}
