/*
 * Registers five sound events under the bfb namespace with a Forge deferred register, and each
 * event is built lazily from its supplier when the sound event registry is filled.
 */
package org.zalnevo.bfb.sound;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class BFSounds {
    /**
     * Every field below is created through this one register, so it must take part in registration
     * before any of those fields is read.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "bfb");

    /**
     * Each supplier passes SoundEvent.m_262824_ a location whose bfb namespace and path repeat the
     * registry name, so the two ids match; renaming an entry means changing both strings together.
     */
    public static final RegistryObject<SoundEvent> THRAGG_THEME = SOUNDS.register("thragg_theme", () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("bfb", "thragg_theme")));
    public static final RegistryObject<SoundEvent> KING_FOX_THEME = SOUNDS.register("king_fox_theme", () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("bfb", "king_fox_theme")));
    public static final RegistryObject<SoundEvent> MAHORAGA_THEME = SOUNDS.register("mahoraga_theme", () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("bfb", "mahoraga_theme")));
    public static final RegistryObject<SoundEvent> CALAMITY_STAR_THEME = SOUNDS.register("calamity_star_theme", () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("bfb", "calamity_star_theme")));
    public static final RegistryObject<SoundEvent> STAR_DEVOURER_THEME = SOUNDS.register("star_devourer_theme", () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("bfb", "star_devourer_theme")));
}
