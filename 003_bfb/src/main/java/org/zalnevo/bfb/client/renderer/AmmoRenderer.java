/*
 * Draws projectile entities as a small spinning red cube built from raw coloured quads, and draws
 * a fading, rising red ring in its place once a TrackingAmmoEntity reports that its explosion has
 * started. Spin speeds differ per entity, derived from the entity id plus a per-renderer seed. The
 * ring's height and transparency follow how far the entity is through its post-explosion time. No
 * texture is involved; every vertex carries its own colour.
 */
package org.zalnevo.bfb.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

import org.zalnevo.bfb.entity.util.TrackingAmmoEntity;

public class AmmoRenderer extends EntityRenderer<Entity> {

    /**
     * Per-renderer offset mixed into each entity id so that spin speeds vary between renderer
     * instances as well as between entities.
     */
    private final int seed;

    public AmmoRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.seed = context.hashCode();
    }

    @Override
    public ResourceLocation m_5478_(Entity entity) {
        // Returns null; the cube and ring are drawn with vertex colours only and look up no
        // texture.
        return null;
    }

    @Override
    public void m_7392_(Entity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // The pose is captured before any rotation, so the ring is drawn in the caller's frame
        // without the cube's spin.
        PoseStack.Pose pose = poseStack.m_85850_();
        VertexConsumer vertexconsumer = bufferSource.m_6299_(RenderType.m_269166_());

        // A negative explosion start tick means no explosion yet. Once it is zero or more, only
        // the ring is drawn, and the early return keeps the cube from showing.
        if (entity instanceof TrackingAmmoEntity ammo && ammo.getExplosionStartTick() >= 0) {
            renderExplosionRing(vertexconsumer, pose, ammo, partialTick);
            return;
        }

        // per-entity spin speeds derived from the entity id
        int entityIdHash = entity.m_19879_() + seed;
        float speedX = 5.0f + (float)(entityIdHash % 7) ;
        float speedY = 3.5f + (float)((entityIdHash / 7) % 5) ;

        poseStack.m_85836_();
        // The angle grows with the tick count plus partialTick, so the cube spins smoothly at
        // speedX degrees per tick.
        float rotX = ((float)entity.f_19797_ + partialTick) * speedX;
        float rotY = ((float)entity.f_19797_ + partialTick) * speedY;
        poseStack.m_252781_(Axis.f_252529_.m_252977_(rotX));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(rotY));
        // The pose is fetched again here because the rotations were pushed after the first
        // capture. 0.2 is a half-size, giving a cube 0.4 wide.
        this.renderCube(vertexconsumer, poseStack.m_85850_(), 0.2F, 200, 25, 20, 255);
        poseStack.m_85849_();
    }

    private void renderExplosionRing(VertexConsumer vertexconsumer, PoseStack.Pose pose, TrackingAmmoEntity ammo, float partialTick) {
        int postTime = ammo.getPostExplosionTime();
        // Progress is the fraction of postTime elapsed since the explosion started, capped at 1.
        // With postTime 20 and 10 ticks elapsed it is 0.5, so alpha is 127 and the ring sits at
        // height 1.5.
        float progress = Math.min((ammo.f_19797_ + partialTick - ammo.getExplosionStartTick()) / postTime, 1.0f);
        // The ring vanishes once the post-explosion time is used up.
        if (progress >= 1.0f) return;
        
        int alpha = (int)(255 * (1.0f - progress));
        // This also catches a NaN progress: when postTime is 0 and no time has elapsed, the cast
        // gives alpha 0.
        if (alpha <= 0) return;
        
        // The ring rises from 0 to 3 blocks over its life while keeping a fixed radius of 2, with
        // a band from 1.85 to 2.15.
        float upHeight = progress * 3.0f;
        float radius = 2.0f;
        float thickness = 0.15f;
        float innerRadiusX = radius - thickness;
        float outerRadiusX = radius + thickness;
        if (innerRadiusX < 0) innerRadiusX = 0;
        
        int segments = 64;
        // Each of the 64 segments spans 2π/64 radians (5.625 degrees) and becomes one flat quad
        // between the inner and outer circles.
        for (int i = 0; i < segments; i++) {
            double theta1 = 2 * Math.PI * i / segments;
            double theta2 = 2 * Math.PI * (i + 1) / segments;
            
            float x1_in = (float)(Math.cos(theta1) * innerRadiusX);
            float z1_in = (float)(Math.sin(theta1) * innerRadiusX);
            float x2_in = (float)(Math.cos(theta2) * innerRadiusX);
            float z2_in = (float)(Math.sin(theta2) * innerRadiusX);
            
            float x1_out = (float)(Math.cos(theta1) * outerRadiusX);
            float z1_out = (float)(Math.sin(theta1) * outerRadiusX);
            float x2_out = (float)(Math.cos(theta2) * outerRadiusX);
            float z2_out = (float)(Math.sin(theta2) * outerRadiusX);
            
            // Vertices go inner-start, outer-start, outer-end, inner-end, so the four corners
            // trace the quad's outline in order.
            vertexconsumer.m_252986_(pose.m_252922_(), x1_in, upHeight, z1_in).m_6122_(200, 20, 15, alpha).m_5752_();
            vertexconsumer.m_252986_(pose.m_252922_(), x1_out, upHeight, z1_out).m_6122_(200, 20, 15, alpha).m_5752_();
            vertexconsumer.m_252986_(pose.m_252922_(), x2_out, upHeight, z2_out).m_6122_(200, 20, 15, alpha).m_5752_();
            vertexconsumer.m_252986_(pose.m_252922_(), x2_in, upHeight, z2_in).m_6122_(200, 20, 15, alpha).m_5752_();
        }
    }

    /**
     * Emits six faces of four vertices each, 24 in all. Each face lies on one side of a cube
     * centred on the origin and extending h in every direction, all in one colour.
     */
    private void renderCube(VertexConsumer vertexconsumer, PoseStack.Pose pose, float h, int r, int g, int b, int a) {
        float half = h;
        vertexconsumer.m_252986_(pose.m_252922_(), -half, -half, -half).m_6122_(r, g, b, a).m_5752_();
        vertexconsumer.m_252986_(pose.m_252922_(), half, -half, -half).m_6122_(r, g, b, a).m_5752_();
        vertexconsumer.m_252986_(pose.m_252922_(), half, -half, half).m_6122_(r, g, b, a).m_5752_();
        vertexconsumer.m_252986_(pose.m_252922_(), -half, -half, half).m_6122_(r, g, b, a).m_5752_();
        
        vertexconsumer.m_252986_(pose.m_252922_(), -half, half, -half).m_6122_(r, g, b, a).m_5752_();
        vertexconsumer.m_252986_(pose.m_252922_(), -half, half, half).m_6122_(r, g, b, a).m_5752_();
        vertexconsumer.m_252986_(pose.m_252922_(), half, half, half).m_6122_(r, g, b, a).m_5752_();
        vertexconsumer.m_252986_(pose.m_252922_(), half, half, -half).m_6122_(r, g, b, a).m_5752_();
        
        vertexconsumer.m_252986_(pose.m_252922_(), -half, -half, -half).m_6122_(r, g, b, a).m_5752_();
        vertexconsumer.m_252986_(pose.m_252922_(), -half, half, -half).m_6122_(r, g, b, a).m_5752_();
        vertexconsumer.m_252986_(pose.m_252922_(), half, half, -half).m_6122_(r, g, b, a).m_5752_();
        vertexconsumer.m_252986_(pose.m_252922_(), half, -half, -half).m_6122_(r, g, b, a).m_5752_();
        
        vertexconsumer.m_252986_(pose.m_252922_(), -half, -half, half).m_6122_(r, g, b, a).m_5752_();
        vertexconsumer.m_252986_(pose.m_252922_(), half, -half, half).m_6122_(r, g, b, a).m_5752_();
        vertexconsumer.m_252986_(pose.m_252922_(), half, half, half).m_6122_(r, g, b, a).m_5752_();
        vertexconsumer.m_252986_(pose.m_252922_(), -half, half, half).m_6122_(r, g, b, a).m_5752_();
        
        vertexconsumer.m_252986_(pose.m_252922_(), -half, -half, -half).m_6122_(r, g, b, a).m_5752_();
        vertexconsumer.m_252986_(pose.m_252922_(), -half, -half, half).m_6122_(r, g, b, a).m_5752_();
        vertexconsumer.m_252986_(pose.m_252922_(), -half, half, half).m_6122_(r, g, b, a).m_5752_();
        vertexconsumer.m_252986_(pose.m_252922_(), -half, half, -half).m_6122_(r, g, b, a).m_5752_();
        
        vertexconsumer.m_252986_(pose.m_252922_(), half, -half, -half).m_6122_(r, g, b, a).m_5752_();
        vertexconsumer.m_252986_(pose.m_252922_(), half, half, -half).m_6122_(r, g, b, a).m_5752_();
        vertexconsumer.m_252986_(pose.m_252922_(), half, half, half).m_6122_(r, g, b, a).m_5752_();
        vertexconsumer.m_252986_(pose.m_252922_(), half, -half, half).m_6122_(r, g, b, a).m_5752_();
    }
}
