/*
 * Spawns bursts of the registered DATA_PARTICLE type through the level's m_7106_. handleScatter
 * sends 32 particles outward in random directions, and handleRing sends 32 particles outward in a
 * circle perpendicular to a given direction. Both return without spawning when there is no level.
 */
package org.zalnevo.bfb.client.network;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.zalnevo.bfb.particle.BFParticles;

@OnlyIn(Dist.CLIENT)
public class ParticleBurstClientHandler {
    public static void handleScatter(double posX, double posY, double posZ) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        int count = 32;
        double speed = 0.45;

        for (int i = 0; i < count; i++) {
            double theta = mc.f_91073_.f_46441_.m_188500_() * Math.PI * 2.0;
            // Using acos(2u - 1) instead of a uniform phi spreads the directions evenly over the
            // sphere instead of bunching them at the poles. Every particle has speed 0.45.
            double phi = Math.acos(2.0 * mc.f_91073_.f_46441_.m_188500_() - 1.0);

            double vx = Math.sin(phi) * Math.cos(theta) * speed;
            double vy = Math.cos(phi) * speed;
            double vz = Math.sin(phi) * Math.sin(theta) * speed;

            mc.f_91073_.m_7106_((ParticleOptions) BFParticles.DATA_PARTICLE.get(),
                    posX, posY, posZ, vx, vy, vz);
        }
    }

    public static void handleRing(double posX, double posY, double posZ,
                                  double dirX, double dirY, double dirZ) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        Vec3 direction = new Vec3(dirX, dirY, dirZ);
        Vec3 perp1;
        // (-z, 0, x) is perpendicular to the direction, but it collapses to zero when the
        // direction is vertical, so (1, 0, 0) is used there.
        if (Math.abs(direction.f_82479_) < 0.0001 && Math.abs(direction.f_82481_) < 0.0001) {
            perp1 = new Vec3(1, 0, 0);
        } else {
            perp1 = new Vec3(-direction.f_82481_, 0, direction.f_82479_).m_82541_();
        }
        Vec3 perp2 = direction.m_82537_(perp1).m_82541_();

        double ringRadius = 0.8;
        int particleCount = 32;
        double baseSpeed = 0.3;

        for (int i = 0; i < particleCount; i++) {
            double angle = 2.0 * Math.PI * i / particleCount;

            Vec3 offset = perp1.m_82490_(Math.cos(angle) * ringRadius)
                    .m_82549_(perp2.m_82490_(Math.sin(angle) * ringRadius));

            // Every particle starts at the centre point. The 0.8 radius only sets each direction,
            // and the normalised offset gives a speed of 0.3 at 11.25-degree steps.
            Vec3 velocity = offset.m_82541_().m_82490_(baseSpeed);

            mc.f_91073_.m_7106_((ParticleOptions) BFParticles.DATA_PARTICLE.get(),
                    posX, posY, posZ,
                    velocity.f_82479_, velocity.f_82480_, velocity.f_82481_);
        }
    }
}
