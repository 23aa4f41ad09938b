// Stand-in for Minecraft's SoundManager: plays nothing, but keeps each sound asked for, and which still play (a tickable sound
// ticks with the client until it stops).
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

import java.util.ArrayList;
import java.util.List;

public class SoundManager {
    /** Every sound played, in order. */
    public final List<SoundInstance> played = new ArrayList<>();
    /** The sounds playing now. */
    public final List<SoundInstance> playing = new ArrayList<>();

    /** play */
    public void m_120367_(SoundInstance sound) {
        played.add(sound);
        playing.add(sound);
    }

    /** isActive */
    public boolean m_120403_(SoundInstance sound) {
        return playing.contains(sound);
    }

    /** tick: the tickable sounds tick; the stopped ones end */
    public void m_120389_(boolean paused) {
        for (SoundInstance sound : List.copyOf(playing)) {
            // Other sounds never end here, unlike Minecraft's.
            if (sound instanceof TickableSoundInstance tickable) {
                tickable.m_7788_();
                if (tickable.m_7801_()) {
                    playing.remove(sound);
                }
            }
        }
    }
}
