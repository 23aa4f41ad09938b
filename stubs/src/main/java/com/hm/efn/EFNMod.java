// Stand-in for EFN's mod class: loaded by the host like any mod, it registers its parry sound and particles.
package com.hm.efn;

import com.hm.efn.client.sound.EFNSounds;
import com.hm.efn.particle.EFNParticles;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("efn")
public class EFNMod {
    public EFNMod(FMLJavaModLoadingContext context) {
        EFNSounds.SOUNDS.register(context.getModEventBus());
        EFNParticles.PARTICLES.register(context.getModEventBus());
    }
}
