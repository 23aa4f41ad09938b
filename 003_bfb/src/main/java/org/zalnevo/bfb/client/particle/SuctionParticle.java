/*
 * Client particle built from each spawn's position and velocity. It lasts 20 ticks, moves by its
 * velocity each tick and draws nothing itself.
 */
package org.zalnevo.bfb.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Smoke drawn toward Thragg's suction point: it moves by its velocity and lasts 20 ticks.
 */
@OnlyIn(Dist.CLIENT)
public class SuctionParticle extends Particle {
    @OnlyIn(Dist.CLIENT)
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        public Provider(SpriteSet sprites) {
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z, double vx, double vy, double vz) {
            return new SuctionParticle(level, x, y, z, vx, vy, vz);
        }
    }

    public SuctionParticle(ClientLevel level, double x, double y, double z, double vx, double vy, double vz) {
        super(level, x, y, z, vx, vy, vz);
        // After 20 ticks the base tick removes it.
        this.f_107225_ = 20;
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        // Done after super, so the step uses the velocity as it stands once the base tick has run.
        this.f_107212_ += this.f_107215_;
        this.f_107213_ += this.f_107216_;
        this.f_107214_ += this.f_107217_;
    }

    @Override
    public void m_5744_(VertexConsumer consumer, Camera camera, float partialTicks) {
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }
}
