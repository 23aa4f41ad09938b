// Stand-in for EFN's EFNSounds: its parry sound.
package com.hm.efn.client.sound;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class EFNSounds {
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "efn");
    public static final RegistryObject<SoundEvent> PARRY = SOUNDS.register("parry", () -> SoundEvent.m_262824_(new ResourceLocation("efn", "parry")));
}
