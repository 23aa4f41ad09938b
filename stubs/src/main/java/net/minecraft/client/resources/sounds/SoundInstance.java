// Stand-in for Minecraft's SoundInstance: a sound to play.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public interface SoundInstance {
    /** getLocation */
    ResourceLocation m_7904_();

    /** createUnseededRandom */
    static net.minecraft.util.RandomSource m_235150_() {
        return net.minecraft.util.RandomSource.m_216327_();
    }

    enum Attenuation {
        NONE, LINEAR
    }
}
