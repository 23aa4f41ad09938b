// Stand-in for EFN's EFNEntityAfterimageParticle: a fading copy of an entity at a place; each tick runs the given step.
package com.hm.efn.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleRenderType;
import yesman.epicfight.api.utils.EntitySnapshot;

import java.util.function.Consumer;

public class EFNEntityAfterimageParticle extends Particle {
    private final Consumer<Particle> onTick;

    /**
     * Here the snapshot goes unused and nothing is drawn, unlike EFN's particle, which shows that
     * entity.
     */
    public EFNEntityAfterimageParticle(ClientLevel level, double x, double y, double z, double vx, double vy, double vz, EntitySnapshot<?> snapshot, Consumer<Particle> onTick) {
        super(level, x, y, z, vx, vy, vz);
        this.onTick = onTick;
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        onTick.accept(this);
    }

    @Override
    public void m_5744_(VertexConsumer consumer, Camera camera, float partialTicks) {
    }

    @Override
    public ParticleRenderType m_7556_() {
        return null;
    }
}
