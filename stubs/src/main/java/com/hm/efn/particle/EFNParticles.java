// Stand-in for EFN's EFNParticles: its parry flash and spark particles.
package com.hm.efn.particle;

import net.minecraft.core.particles.ParticleType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import yesman.epicfight.particle.HitParticleType;

public class EFNParticles {
    public static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "efn");
    public static final RegistryObject<HitParticleType> EFN_PARRY_FLASH_MAIN = PARTICLES.register("parry_flash_main", () -> new HitParticleType(true));
    public static final RegistryObject<HitParticleType> ALL_SPARK = PARTICLES.register("all_spark", () -> new HitParticleType(true));
}
