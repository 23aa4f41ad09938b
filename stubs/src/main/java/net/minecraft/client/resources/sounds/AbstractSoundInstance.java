// Stand-in for Minecraft's AbstractSoundInstance: a sound's id, source, volume, pitch, looping and place.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected final ResourceLocation f_119570_;
    protected float f_119573_ = 1;
    /** looping */
    protected boolean f_119578_;
    protected SoundInstance.Attenuation f_119580_ = SoundInstance.Attenuation.LINEAR;
    /** relative */
    protected boolean f_119582_;

    /**
     * The source and random are ignored here; Minecraft keeps both, for getSource and for picking
     * which sound of the event plays.
     */
    protected AbstractSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        this.f_119570_ = sound.m_11660_();
    }

    @Override
    public ResourceLocation m_7904_() {
        return f_119570_;
    }

    /** isLooping */
    public boolean m_7775_() {
        return f_119578_;
    }

    /** getVolume */
    public float m_7769_() {
        return f_119573_;
    }

    /** isRelative */
    public boolean m_7796_() {
        return f_119582_;
    }

    /** getAttenuation */
    public SoundInstance.Attenuation m_7438_() {
        return f_119580_;
    }
}
