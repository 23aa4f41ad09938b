// Stand-in for Minecraft's MusicManager: the background music (none plays in the stand-in; it counts the stops).
package net.minecraft.client.sounds;

public class MusicManager {
    /** How many times the music was stopped. */
    public int stopped;

    /** stopPlaying */
    public void m_120186_() {
        stopped++;
    }
}
