// Stand-in for Minecraft's SimpleSoundInstance: a sound event with its pitch and volume.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/**
 * Unlike Minecraft's class, this is not an AbstractSoundInstance, and its pitch and volume are
 * kept but cannot be read back.
 */
public class SimpleSoundInstance implements SoundInstance {
    private final SoundEvent event;
    private final float pitch;
    private final float volume;

    private SimpleSoundInstance(SoundEvent event, float pitch, float volume) {
        this.event = event;
        this.pitch = pitch;
        this.volume = volume;
    }

    /** forUI(event, pitch, volume) */
    public static SimpleSoundInstance m_119755_(SoundEvent event, float pitch, float volume) {
        return new SimpleSoundInstance(event, pitch, volume);
    }

    @Override
    public ResourceLocation m_7904_() {
        return event.m_11660_();
    }
}
