// Stand-in for Minecraft's ParticleEngine: the client's particles and the providers of each type; particles tick with the client.
package net.minecraft.client.particle;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParticleEngine {
    /** The particles alive, in order. */
    public final List<Particle> particles = new ArrayList<>();
    /** The provider registered for each type. */
    public final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();

    /** add */
    public void m_107344_(Particle particle) {
        // Added at once; Minecraft queues it until the next tick.
        particles.add(particle);
    }

    /** tick: each particle ticks; the removed ones go */
    public void m_107388_() {
        for (Particle particle : List.copyOf(particles)) {
            particle.m_5989_();
        }
        particles.removeIf(p -> !p.m_107276_());
    }

    /** A provider of a type (Forge's particle provider registration). */
    public <T extends ParticleOptions> void register(ParticleType<T> type, ParticleProvider<T> provider) {
        providers.put(type, provider);
    }
}
