/*
 * Draws a bombardment support entity as two nested cubes that spin about X and Y at different
 * rates. Once the entity reports hasArrived, it also draws a flat red band that grows from the
 * centre out to radius 25 while its height shrinks, repeating every getScanInterval ticks. All
 * geometry is emitted as four-vertex, position-and-colour quads into one VertexConsumer fetched
 * once per call. renderCube and renderCylinderRing only write vertices and leave pose handling to
 * the caller.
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

import org.zalnevo.bfb.entity.util.BombardmentSupportEntity;

/**
 * 轰炸支援实体渲染器。
 * 渲染内容：
 * 1. 自转的大红立方体
 * 2. 自转的小立方体
 * 3. 环形激光扩散效果
 */
public class BombardmentSupportRenderer extends EntityRenderer<BombardmentSupportEntity> {

    /**
     * Number of angular slices in the ring; each slice emits 16 vertices (four quads), so a full
     * ring costs 2048 vertices per frame.
     */
    private static final int RING_SEGMENTS = 128; // 环的渲染面数

    public BombardmentSupportRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(BombardmentSupportEntity entity) {
        // 不使用纹理文件，返回 null (普通顶点渲染)
        return null;
    }

    @Override
    public void m_7392_(BombardmentSupportEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // Captured before any rotation is applied, so the ring drawn with it later stays level and
        // centred on the entity origin while the cubes spin.
        PoseStack.Pose pose = poseStack.m_85850_();
        // 使用 RenderType.lightning() (POSITION_COLOR)
        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_269166_());

        // --- 1. 渲染外部红色方块 ---
        poseStack.m_85836_();
        
        // 旋转公式
        float angleX = (entity.f_19797_ + partialTicks) * 4.0F;
        // Both angles grow linearly with f_19797_ + partialTicks; the different multipliers (4.0
        // against 5.5) keep the two rotations out of step, so the cube tumbles rather than
        // spinning on one axis.
        float angleY = (entity.f_19797_ + partialTicks) * 5.5F; // 不同速度

        // X rotation is applied before Y; swapping the two calls changes the combined orientation,
        // because rotations do not commute.
        poseStack.m_252781_(Axis.f_252529_.m_252977_(angleX)); // X轴
        poseStack.m_252781_(Axis.f_252436_.m_252977_(angleY)); // Y轴

        // 红色方块: 大小 1.0 (半长 0.5)
        float redSize = 0.5F;
        renderCube(consumer, poseStack.m_85850_(), redSize, 160, 15, 10, 255); // 暗红
        
        // Drops the outer cube's rotations so the inner cube starts again from the unrotated pose
        // instead of compounding on these angles.
        poseStack.m_85849_();

        // --- 2. 渲染内部方块 ---
        poseStack.m_85836_();
        
        // 内部旋转更快或不同轴
        float angleX2 = (entity.f_19797_ + partialTicks) * 6.5F;
        // The negative multiplier turns the inner cube about Y the opposite way to the outer cube.
        float angleY2 = (entity.f_19797_ + partialTicks) * -3.5F;

        poseStack.m_252781_(Axis.f_252529_.m_252977_(angleX2));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(angleY2));

        // 内部方块: 大小 0.6 (半长 0.3)
        float goldSize = 0.3F;
        // 亮红色
        renderCube(consumer, poseStack.m_85850_(), goldSize, 255, 30, 20, 255);
        
        // Each push in this method is matched by exactly one pop, so the stack leaves at the depth
        // it had on entry.
        poseStack.m_85849_();

        // --- 3. 渲染激光环 ---
        // 仅当到达目标点后渲染
        if (entity.hasArrived()) {
            // 以扫描间隔为周期循环
            int interval = entity.getScanInterval();
            float tick = entity.f_19797_ + partialTicks;
            // Adding interval and taking % again keeps cycle in [0, interval) even for a negative
            // tick; e.g. interval 40 and tick 50.5 give cycle 10.5, progress 0.2625 and radius
            // about 6.56.
            float cycle = (tick % interval + interval) % interval;
            float progress = cycle / interval; // 归一化进度 [0, 1]

            // 半径: 随进度从 0 线性扩大到 25
            float baseRadius = 25.0f;
            float radius = baseRadius * progress;
            
            // Skips the start of each cycle (progress below 0.004), where the ring would be a
            // near-zero circle.
            if (radius > 0.1f) {
                // 环高: 后段逐渐降为0
                float height = 0.5f;
                if (progress > 0.7f) {
                    // 在 progress 0.7-0.9 之间快速淡出高度到0
                    float fadeOut = (progress - 0.7f) / 0.2f;
                    // Example: progress 0.8 gives fadeOut 0.5 and height 0.25; from progress 0.9
                    // on, the max clamps height to 0 and the check below skips drawing for the
                    // rest of the cycle.
                    height *= Math.max(0.0f, 1.0f - fadeOut);
                }
                
                // 确保高度为正
                if (height > 0.01f) {
                    // 不使用满透明度，稍微透一点
                    renderCylinderRing(consumer, pose, radius, height, 200, 25, 20, 150);
                }
            }
        }
    }

    /**
     * 渲染立方体 (6个面)
     */
    private void renderCube(VertexConsumer c, PoseStack.Pose pose, float s, int r, int g, int b, int a) {
        // h is the half-edge: every vertex sits at ±h on each axis, so each side is 2s long and
        // centred on the current pose origin; each face below is four consecutive vertices forming
        // one quad, 24 in all.
        float h = s;
        
        // Bottom (-Y)
        c.m_252986_(pose.m_252922_(), -h, -h, -h).m_6122_(r, g, b, a).m_5752_();
        c.m_252986_(pose.m_252922_(),  h, -h, -h).m_6122_(r, g, b, a).m_5752_();
        c.m_252986_(pose.m_252922_(),  h, -h,  h).m_6122_(r, g, b, a).m_5752_();
        c.m_252986_(pose.m_252922_(), -h, -h,  h).m_6122_(r, g, b, a).m_5752_();

        // Top (+Y)
        c.m_252986_(pose.m_252922_(), -h,  h, -h).m_6122_(r, g, b, a).m_5752_();
        c.m_252986_(pose.m_252922_(), -h,  h,  h).m_6122_(r, g, b, a).m_5752_();
        c.m_252986_(pose.m_252922_(),  h,  h,  h).m_6122_(r, g, b, a).m_5752_();
        c.m_252986_(pose.m_252922_(),  h,  h, -h).m_6122_(r, g, b, a).m_5752_();

        // Back (-Z)
        c.m_252986_(pose.m_252922_(), -h, -h, -h).m_6122_(r, g, b, a).m_5752_();
        c.m_252986_(pose.m_252922_(), -h,  h, -h).m_6122_(r, g, b, a).m_5752_();
        c.m_252986_(pose.m_252922_(),  h,  h, -h).m_6122_(r, g, b, a).m_5752_();
        c.m_252986_(pose.m_252922_(),  h, -h, -h).m_6122_(r, g, b, a).m_5752_();

        // Front (+Z)
        c.m_252986_(pose.m_252922_(), -h, -h,  h).m_6122_(r, g, b, a).m_5752_();
        c.m_252986_(pose.m_252922_(),  h, -h,  h).m_6122_(r, g, b, a).m_5752_();
        c.m_252986_(pose.m_252922_(),  h,  h,  h).m_6122_(r, g, b, a).m_5752_();
        c.m_252986_(pose.m_252922_(), -h,  h,  h).m_6122_(r, g, b, a).m_5752_();

        // Left (-X)
        c.m_252986_(pose.m_252922_(), -h, -h, -h).m_6122_(r, g, b, a).m_5752_();
        c.m_252986_(pose.m_252922_(), -h, -h,  h).m_6122_(r, g, b, a).m_5752_();
        c.m_252986_(pose.m_252922_(), -h,  h,  h).m_6122_(r, g, b, a).m_5752_();
        c.m_252986_(pose.m_252922_(), -h,  h, -h).m_6122_(r, g, b, a).m_5752_();

        // Right (+X)
        c.m_252986_(pose.m_252922_(),  h, -h, -h).m_6122_(r, g, b, a).m_5752_();
        c.m_252986_(pose.m_252922_(),  h,  h, -h).m_6122_(r, g, b, a).m_5752_();
        c.m_252986_(pose.m_252922_(),  h,  h,  h).m_6122_(r, g, b, a).m_5752_();
        c.m_252986_(pose.m_252922_(),  h, -h,  h).m_6122_(r, g, b, a).m_5752_();
    }

    /**
     * 渲染简单的圆柱形激光环
     */
    private void renderCylinderRing(VertexConsumer c, PoseStack.Pose pose, float radius, float width, int r, int g, int b, int a) {
        // Thickness is fixed at 0.4 (0.2 either side of radius); below radius 0.2 the inner edge
        // is clamped to 0, so the ring becomes a disc instead of turning inside out.
        float innerRadius = radius - 0.2f; // 环厚度
        if (innerRadius < 0) innerRadius = 0;
        
        float outerRadius = radius + 0.2f;
        // width is the full vertical extent, so faces lie at ±width/2; e.g. width 0.5 puts them at
        // ±0.25.
        float height = width / 2.0f; // Top/Bottom Y

        for (int i = 0; i < RING_SEGMENTS; i++) {
            // Adjacent slices share their edge angle, and the last slice ends at exactly 2π, so
            // the segments close the loop with no gap.
            double angle1 = Math.PI * 2.0 * i / RING_SEGMENTS;
            double angle2 = Math.PI * 2.0 * (i + 1) / RING_SEGMENTS;

            // 内圈和外圈顶点
            float ix1 = (float) (Math.cos(angle1) * innerRadius);
            float iz1 = (float) (Math.sin(angle1) * innerRadius);
            float ix2 = (float) (Math.cos(angle2) * innerRadius);
            float iz2 = (float) (Math.sin(angle2) * innerRadius);

            float ox1 = (float) (Math.cos(angle1) * outerRadius);
            float oz1 = (float) (Math.sin(angle1) * outerRadius);
            float ox2 = (float) (Math.cos(angle2) * outerRadius);
            float oz2 = (float) (Math.sin(angle2) * outerRadius);
            
            // 1. 渲染上表面 (Top Face)
            // Inner1 -> Outer1 -> Outer2 -> Inner2
            c.m_252986_(pose.m_252922_(), ix1, height, iz1).m_6122_(r, g, b, a).m_5752_();
            c.m_252986_(pose.m_252922_(), ox1, height, oz1).m_6122_(r, g, b, a).m_5752_();
            c.m_252986_(pose.m_252922_(), ox2, height, oz2).m_6122_(r, g, b, a).m_5752_();
            c.m_252986_(pose.m_252922_(), ix2, height, iz2).m_6122_(r, g, b, a).m_5752_();

            // 2. 渲染下表面 (Bottom Face)
            // Bottom (翻转Y 和 顺序)
            c.m_252986_(pose.m_252922_(), ix1, -height, iz1).m_6122_(r, g, b, a).m_5752_();
            c.m_252986_(pose.m_252922_(), ix2, -height, iz2).m_6122_(r, g, b, a).m_5752_();
            c.m_252986_(pose.m_252922_(), ox2, -height, oz2).m_6122_(r, g, b, a).m_5752_();
            c.m_252986_(pose.m_252922_(), ox1, -height, oz1).m_6122_(r, g, b, a).m_5752_();

            // 3. 外侧面 (Outer Face)
            c.m_252986_(pose.m_252922_(), ox1, -height, oz1).m_6122_(r, g, b, a).m_5752_(); // BL
            c.m_252986_(pose.m_252922_(), ox1, height, oz1).m_6122_(r, g, b, a).m_5752_();  // TL
            c.m_252986_(pose.m_252922_(), ox2, height, oz2).m_6122_(r, g, b, a).m_5752_();  // TR
            c.m_252986_(pose.m_252922_(), ox2, -height, oz2).m_6122_(r, g, b, a).m_5752_(); // BR

            // 4. 内侧面 (Inner Face)
            // Bottom1 -> Bottom2 -> Top2 -> Top1
            c.m_252986_(pose.m_252922_(), ix1, -height, iz1).m_6122_(r, g, b, a).m_5752_();
            c.m_252986_(pose.m_252922_(), ix2, -height, iz2).m_6122_(r, g, b, a).m_5752_();
            c.m_252986_(pose.m_252922_(), ix2, height, iz2).m_6122_(r, g, b, a).m_5752_();
            c.m_252986_(pose.m_252922_(), ix1, height, iz1).m_6122_(r, g, b, a).m_5752_();
        }
    }
}
