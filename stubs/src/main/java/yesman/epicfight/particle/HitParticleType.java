// Stand-in for Epic Fight's HitParticleType: a particle shown where a hit lands, at a place and with arguments worked out from the
// two entities (the stand-in's server sends no particles; it counts the requests).
package yesman.epicfight.particle;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import org.joml.Vector3d;

import java.util.function.BiFunction;

public class HitParticleType extends ParticleType<HitParticleType> implements ParticleOptions {
    public static final BiFunction<Entity, Entity, Vector3d> ZERO = (attacker, target) -> new Vector3d();
    /** How many times it was asked for. */
    public int spawned;

    public HitParticleType(boolean overrideLimiter) {
        super(overrideLimiter);
    }

    public void spawnParticleWithArgument(ServerLevel level, BiFunction<Entity, Entity, Vector3d> position, BiFunction<Entity, Entity, Vector3d> arguments, Entity attacker, Entity target) {
        position.apply(attacker, target);
        arguments.apply(attacker, target);
        spawned++;
    }
}
