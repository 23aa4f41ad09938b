/*
 * Client particle that copies the position of a given entity each tick and removes itself once
 * that entity is missing or no longer alive. Its lifetime is Integer.MAX_VALUE, so only that check
 * ends it, and it draws nothing itself. The provider returns null, so instances exist only through
 * the constructor with an entity id.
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
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Trail that sits at a bombardment entity and is removed once the entity is gone.
 */
@OnlyIn(Dist.CLIENT)
public class BombardmentTrailParticle extends Particle {
    /**
     * The trail follows an entity, so it is made by EntityParticleHelper; the particle type alone
     * makes none.
     */
    @OnlyIn(Dist.CLIENT)
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        public Provider(SpriteSet sprites) {
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z, double vx, double vy, double vz) {
            // Returning null means spawning this particle type by itself adds nothing to the
            // world.
            return null;
        }
    }

    private final int entityId;

    public BombardmentTrailParticle(ClientLevel level, int entityId) {
        super(level, 0, 0, 0);
        this.entityId = entityId;
        // With the maximum lifetime, removal depends on follow rather than on age.
        this.f_107225_ = Integer.MAX_VALUE;
        // Also run at construction, so the particle starts on the entity, or is removed at once if
        // the entity is already gone.
        follow();
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        // Runs after super, so the previous position is taken before the entity's new position is
        // copied in.
        follow();
    }

    private void follow() {
        Entity entity = this.f_107208_.m_6815_(entityId);
        if (entity == null || !entity.m_6084_()) {
            this.m_107274_();
            return;
        }
        this.f_107212_ = entity.m_20185_();
        this.f_107213_ = entity.m_20186_();
        this.f_107214_ = entity.m_20189_();
    }

    @Override
    public void m_5744_(VertexConsumer consumer, Camera camera, float partialTicks) {
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }
}
