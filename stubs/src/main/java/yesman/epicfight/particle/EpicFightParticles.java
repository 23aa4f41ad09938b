// Stand-in for Epic Fight's EpicFightParticles: its hit particles, registered like any mod's.
package yesman.epicfight.particle;

import net.minecraft.core.particles.ParticleType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class EpicFightParticles {
    public static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "epicfight");
    public static final RegistryObject<HitParticleType> HIT_BLADE = PARTICLES.register("blade", () -> new HitParticleType(true));
    public static final RegistryObject<HitParticleType> HIT_BLUNT = PARTICLES.register("blunt", () -> new HitParticleType(true));
}
