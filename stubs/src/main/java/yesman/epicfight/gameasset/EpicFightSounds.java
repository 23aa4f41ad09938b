// Stand-in for Epic Fight's EpicFightSounds: its sounds, registered like any mod's.
package yesman.epicfight.gameasset;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class EpicFightSounds {
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "epicfight");
    public static final RegistryObject<SoundEvent> BLADE_HIT = sound("entity.hit.blade");
    public static final RegistryObject<SoundEvent> BLUNT_HIT_HARD = sound("entity.hit.blunt_hard");
    public static final RegistryObject<SoundEvent> WHOOSH_BIG = sound("entity.weapon.whoosh_hard");
    public static final RegistryObject<SoundEvent> LASER_BLAST = sound("entity.weapon.laser_blast");

    private static RegistryObject<SoundEvent> sound(String name) {
        return SOUNDS.register(name, () -> SoundEvent.m_262824_(new ResourceLocation("epicfight", name)));
    }
}
