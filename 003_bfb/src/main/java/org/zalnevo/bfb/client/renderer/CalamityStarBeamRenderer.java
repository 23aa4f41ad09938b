/*
 * Draws a calamity star beam as a solid, opaque red box that runs LENGTH units from the entity
 * origin along the beam direction. Its cross-section grows over the first SCALE_IN_TICKS ticks,
 * then shrinks linearly toward zero by the end of getBeamLifetime. Each frame derives a width and
 * builds two offset axes across the beam. It then moves the eight corners by ±width along those
 * axes and emits the six faces through sideQuad.
 */
package org.zalnevo.bfb.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.zalnevo.bfb.entity.util.CalamityStarBeamEntity;

/**
 * 天启之星激光束渲染器。
 * 渲染一条沿光束方向延伸100格的光束。
 */
public class CalamityStarBeamRenderer extends EntityRenderer<CalamityStarBeamEntity> {

    private static final float LENGTH = 100.0F;

    public CalamityStarBeamRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(CalamityStarBeamEntity entity) {
        return null;
    }

    private static final float SCALE_IN_TICKS = 2.0F;
    private static final float HOLD_TICKS = 2.0F;

    @Override
    public void m_7392_(CalamityStarBeamEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
            MultiBufferSource bufferSource, int packedLight) {
        Vec3 dir = entity.getBeamDirection().m_82541_();

        /*
         * Width Logic:
         * - Scale In: 0.0 -> 1.0 over SCALE_IN ticks.
         * - Shrink: after the first 4 ticks of the lifetime, 1.0 -> 0.0 until the end.
         */
        int lifetime = entity.getBeamLifetime();
        // Guards the divisions by totalDuration below.
        if (lifetime <= 0)
            return;

        float totalDuration = lifetime;
        float worldTime = entity.f_19797_ + partialTick;
        // progress is capped at 1, so the shrink multiplier bottoms out at 0 once the entity
        // outlives its lifetime.
        float progress = Math.min(worldTime / totalDuration, 1.0F);

        // 1. Scale In (Fixed duration based on SCALE_IN_TICKS)
        float scaleIn = 0.4F * Math.min(worldTime / SCALE_IN_TICKS, 1.0F);

        float width = scaleIn;

        // 2. Shrink Out (starting 4 ticks into the lifetime)
        float shrinkDuration = 4.0F;
        float shrinkProgress = shrinkDuration / totalDuration;
        if (progress > shrinkProgress) {
            float shrinkRate = 1.0F - progress; // normalized
            float remainingPhase = 1.0F - shrinkProgress;
            // Worked example with lifetime 20 at tick 12: shrinkProgress 0.2, progress 0.6,
            // scaleMult 0.4 / 0.8 = 0.5, width 0.2. With a lifetime of 4 or less, shrinkProgress
            // reaches 1 and the beam never shrinks.
            float scaleMult = Math.max(0f, shrinkRate / remainingPhase);
            width *= scaleMult;
        }

        if (width <= 0.0F)
            return;

        Vec3 perp1;
        // For a nearly vertical beam the horizontal vector below would be close to zero, so the X
        // axis is used instead.
        if (Math.abs(dir.f_82479_) < 0.0001 && Math.abs(dir.f_82481_) < 0.0001) {
            perp1 = new Vec3(1.0, 0.0, 0.0);
        } else {
            // (-z, 0, x) is horizontal and has zero dot product with dir, so it is perpendicular
            // to the beam.
            perp1 = new Vec3(-dir.f_82481_, 0.0, dir.f_82479_).m_82541_();
        }
        // perp2 is derived from dir and perp1 and normalized, giving the second axis for the
        // corner offsets.
        Vec3 perp2 = dir.m_82537_(perp1).m_82541_();

        Vec3 start = Vec3.f_82478_; // 0,0,0 relative
        Vec3 end = dir.m_82490_(LENGTH);

        PoseStack.Pose pose = poseStack.m_85850_();
        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_269166_()); // Lightning (POSITION_COLOR, QUADS)

        // 3. 均匀的红色长方体
        Vec3 w1 = perp1.m_82490_(width);
        Vec3 w2 = perp2.m_82490_(width);

        // 起点 (0,0,0)
        Vec3 s_pp = start.m_82549_(w1).m_82549_(w2);
        Vec3 s_mp = start.m_82546_(w1).m_82549_(w2);
        Vec3 s_mm = start.m_82546_(w1).m_82546_(w2);
        Vec3 s_pm = start.m_82549_(w1).m_82546_(w2);

        // 终点
        Vec3 e_pp = end.m_82549_(w1).m_82549_(w2);
        Vec3 e_mp = end.m_82546_(w1).m_82549_(w2);
        Vec3 e_mm = end.m_82546_(w1).m_82546_(w2);
        Vec3 e_pm = end.m_82549_(w1).m_82546_(w2);

        // 纯红色 (无闪烁)
        int r = 200, g = 25, b = 20;

        // 绘制6个面
        // 1-4. 四个侧面
        sideQuad(consumer, pose, s_pm, s_pp, e_pp, e_pm, r, g, b);
        sideQuad(consumer, pose, s_pp, s_mp, e_mp, e_pp, r, g, b);
        sideQuad(consumer, pose, s_mp, s_mm, e_mm, e_mp, r, g, b);
        sideQuad(consumer, pose, s_mm, s_pm, e_pm, e_mm, r, g, b);

        // 5. 起始面
        sideQuad(consumer, pose, s_mp, s_mm, s_pm, s_pp, r, g, b);
        // 6. 结束面
        sideQuad(consumer, pose, e_pp, e_pm, e_mm, e_mp, r, g, b);

    }

    /**
     * 绘制单个四边形 (支持带顶点颜色)
     */
    private void sideQuad(VertexConsumer c, PoseStack.Pose pose,
            Vec3 v1, Vec3 v2, Vec3 v3, Vec3 v4,
            int r, int g, int b) {

        // Alpha is fixed at 255, so the beam stays opaque whatever its width or progress.
        c.m_252986_(pose.m_252922_(), (float) v1.f_82479_, (float) v1.f_82480_, (float) v1.f_82481_)
                .m_6122_(r, g, b, 255).m_5752_();
        c.m_252986_(pose.m_252922_(), (float) v2.f_82479_, (float) v2.f_82480_, (float) v2.f_82481_)
                .m_6122_(r, g, b, 255).m_5752_();
        c.m_252986_(pose.m_252922_(), (float) v3.f_82479_, (float) v3.f_82480_, (float) v3.f_82481_)
                .m_6122_(r, g, b, 255).m_5752_();
        c.m_252986_(pose.m_252922_(), (float) v4.f_82479_, (float) v4.f_82480_, (float) v4.f_82481_)
                .m_6122_(r, g, b, 255).m_5752_();
    }
}
