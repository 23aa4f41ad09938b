/*
 * Declares three particle types under the bfb namespace through a Forge deferred register, which
 * creates each one from its supplier only when the particle type registry is filled.
 */
package org.zalnevo.bfb.particle;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class BFParticles {
    /**
     * Holds the suppliers until registration runs, so calling get() on the fields below is only
     * valid after that point.
     */
    public static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "bfb");

    /**
     * The false argument keeps these particles under the client's normal particle limiter instead
     * of overriding it.
     */
    public static final RegistryObject<SimpleParticleType> SUCTION_SMOKE = PARTICLES.register("suction_smoke", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> DATA_PARTICLE = PARTICLES.register("data_particle", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> BOMBARDMENT_TRAIL = PARTICLES.register("bombardment_trail", () -> new SimpleParticleType(false));
}
