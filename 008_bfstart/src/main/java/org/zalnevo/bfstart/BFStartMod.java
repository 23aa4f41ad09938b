/*
 * Registers one sound event through a deferred register and wraps it lazily in a cached Music
 * value. The constructor must attach the register to the mod event bus before MENU_MUSIC can
 * resolve.
 */
package org.zalnevo.bfstart;

import com.mojang.logging.LogUtils;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.Music;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.Logger;

@Mod(BFStartMod.MOD_ID)
public class BFStartMod
{
    public static final String MOD_ID = "bf_start";
    private static final Logger LOGGER = LogUtils.getLogger();

    private static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, MOD_ID);

    public static final RegistryObject<SoundEvent> MENU_MUSIC =
            SOUND_EVENTS.register("approaching_singularity",
                    () -> SoundEvent.m_262824_(ResourceLocation.parse("bf_start:approaching_singularity")));

    private static Music cachedMenuMusic;

    public BFStartMod(FMLJavaModLoadingContext context)
    {
        // Without this the deferred entry is never registered, so MENU_MUSIC's holder stays empty
        // and getMenuMusic keeps returning null.
        SOUND_EVENTS.register(context.getModEventBus());
    }

    public static Music getMenuMusic()
    {
        // An empty holder gives null, which is not cached, so a later call retries the lookup.
        if (cachedMenuMusic == null)
        {
            cachedMenuMusic = MENU_MUSIC.getHolder()
                    .map(h -> new Music(h, 20, 600, true))
                    .orElse(null);
        }
        return cachedMenuMusic;
    }
}
