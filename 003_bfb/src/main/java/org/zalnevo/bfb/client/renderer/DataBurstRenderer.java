/*
 * Draws an untextured, vertex-coloured area marker for a burst entity. Each frame the render
 * method reads the entity's radius and charge time and picks one of two phases. While the entity's
 * counter is below the charge time, it draws a red boundary ring and a disc that grows outward
 * with charge progress. After that, the ground ring and disc fade out while a second ring rises up
 * to three units. Both helpers build circles from SEGMENTS wedge slices and write into the one
 * buffer fetched each frame.
 */
package org.zalnevo.bfb.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import org.zalnevo.bfb.entity.util.DataBurstEntity;

public class DataBurstRenderer extends EntityRenderer<DataBurstEntity> {

    /**
     * Each slice covers 2π/128 radians (2.8125°), so one ring call emits 512 vertices.
     */
    private static final int SEGMENTS = 128;

    public DataBurstRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(DataBurstEntity entity) {
        // No texture location is supplied, because every shape gets its look from per-vertex
        // colour alone.
        return null;
    }

    @Override
    public void m_7392_(DataBurstEntity entity, float yaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        float radius = entity.getRadius();
        // A zero or negative radius draws nothing.
        if (radius <= 0) return;

        int chargeTime = entity.getChargeTime();
        PoseStack.Pose pose = poseStack.m_85850_();
        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_269166_());

        if (entity.f_19797_ < chargeTime) {
            // Progress is capped at 1. For example, chargeTime 40, counter 10 and partialTick 0.5
            // give 10.5/40 = 0.2625.
            float progress = Math.min((entity.f_19797_ + partialTick) / (float) chargeTime, 1f);

            // 红色圆环
            renderRing(consumer, pose, radius, 0.15f, 0.015f, 200, 25, 20, 180);

            // 充能填充
            float fillRadius = radius * progress;
            // Skips the fill while it is still near a point. With the progress above and radius 4,
            // the fill radius is 1.05 and its alpha is 120 + 15 = 135.
            if (fillRadius > 0.05f) {
                renderFilledDisc(consumer, pose, fillRadius, 0.01f, 200, 25, 20,
                        120 + (int)(progress * 60));
            }

            // 充能边缘亮线（充满前才显示）
            if (progress > 0.1f && progress < 0.99f) {
                // The highlight sits at y 0.02, above the ring at 0.015 and the fill at 0.01, so
                // the three layers never share a plane.
                renderRing(consumer, pose, fillRadius, 0.08f, 0.02f, 255, 80, 60, 200);
            }
        } else {
            // 爆炸阶段
            int postTime = entity.getPostExplosionTime();
            // Gives the time since charging ended as a fraction of postTime, capped at 1. If
            // postTime is 0, this yields infinity or NaN, and both lead to alphas of 0 or less, so
            // nothing draws.
            float postProgress = Math.min((entity.f_19797_ + partialTick - chargeTime) / (float) postTime, 1f);

            // 地面边界圈 — 始终淡出
            int groundAlpha = (int)(180 * (1f - postProgress));
            // For example, postProgress 0.5 gives a ring alpha of 90 and a disc alpha of 63, and
            // both reach 0 at postProgress 1.
            if (groundAlpha > 0) {
                renderRing(consumer, pose, radius, 0.15f, 0.015f, 200, 25, 20, groundAlpha);
                renderFilledDisc(consumer, pose, radius, 0.01f, 200, 25, 20,
                        (int)(groundAlpha * 0.7f));
            }

            // 上方扩散/闭合圈
            float upHeight = postProgress * 3f;
            // The rising ring climbs from y 0 to y 3 as postProgress goes from 0 to 1. At halfway
            // it sits at 1.5 with alpha 127.
            int upAlpha = (int)(255 * (1f - postProgress));
            if (upAlpha > 0) {
                renderRing(consumer, pose, radius, 0.15f, upHeight, 200, 20, 15, upAlpha);
            }
        }
    }

    /** 填充圆盘 */
    private void renderFilledDisc(VertexConsumer consumer, PoseStack.Pose pose,
                                  float radius, float y,
                                  int r, int g, int b, int a) {
        // Each slice emits four vertices: the centre, the first edge point, then the second edge
        // point twice. This collapses a four-vertex primitive into the wedge triangle.
        for (int i = 0; i < SEGMENTS; i++) {
            double angle1 = 2 * Math.PI * i / SEGMENTS;
            double angle2 = 2 * Math.PI * (i + 1) / SEGMENTS;

            float x1 = (float)(Math.cos(angle1) * radius);
            float z1 = (float)(Math.sin(angle1) * radius);
            float x2 = (float)(Math.cos(angle2) * radius);
            float z2 = (float)(Math.sin(angle2) * radius);

            // 三角形扇
            consumer.m_252986_(pose.m_252922_(), 0, y, 0)
                    .m_6122_(r, g, b, a)
                    .m_5752_();
            consumer.m_252986_(pose.m_252922_(), x1, y, z1)
                    .m_6122_(r, g, b, a)
                    .m_5752_();
            consumer.m_252986_(pose.m_252922_(), x2, y, z2)
                    .m_6122_(r, g, b, a)
                    .m_5752_();
            consumer.m_252986_(pose.m_252922_(), x2, y, z2)
                    .m_6122_(r, g, b, a)
                    .m_5752_();
        }
    }

    /** 绘制圆环 */
    private void renderRing(VertexConsumer consumer, PoseStack.Pose pose,
                            float radius, float thickness, float y,
                            int r, int g, int b, int a) {
        // The band spans radius ± thickness with the inner edge clamped at 0. So radius 0.1 with
        // thickness 0.15 becomes a solid disc of radius 0.25.
        float inner = radius - thickness;
        float outer = radius + thickness;
        if (inner < 0) inner = 0;

        for (int i = 0; i < SEGMENTS; i++) {
            double angle1 = 2 * Math.PI * i / SEGMENTS;
            double angle2 = 2 * Math.PI * (i + 1) / SEGMENTS;

            float ix1 = (float)(Math.cos(angle1) * inner);
            float iz1 = (float)(Math.sin(angle1) * inner);
            float ix2 = (float)(Math.cos(angle2) * inner);
            float iz2 = (float)(Math.sin(angle2) * inner);
            float ox1 = (float)(Math.cos(angle1) * outer);
            float oz1 = (float)(Math.sin(angle1) * outer);
            float ox2 = (float)(Math.cos(angle2) * outer);
            float oz2 = (float)(Math.sin(angle2) * outer);

            // Vertices go inner, outer, outer, inner, so the four corners trace the slice of the
            // band in order around its outline.
            consumer.m_252986_(pose.m_252922_(), ix1, y, iz1)
                    .m_6122_(r, g, b, a)
                    .m_5752_();
            consumer.m_252986_(pose.m_252922_(), ox1, y, oz1)
                    .m_6122_(r, g, b, a)
                    .m_5752_();
            consumer.m_252986_(pose.m_252922_(), ox2, y, oz2)
                    .m_6122_(r, g, b, a)
                    .m_5752_();
            consumer.m_252986_(pose.m_252922_(), ix2, y, iz2)
                    .m_6122_(r, g, b, a)
                    .m_5752_();
        }
    }
}
