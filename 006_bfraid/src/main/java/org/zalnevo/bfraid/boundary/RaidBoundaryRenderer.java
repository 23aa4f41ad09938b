/*
 * Draws the raid boundaries of the current dimension as animated coloured line geometry during the
 * AFTER_PARTICLES render stage. For each raid that is not INACTIVE and has a boundary,
 * renderBoundary builds layered outlines: ground rings, wall lines, corner columns, stacked rings,
 * two rising scan rings and, in PREPARING, a ground grid. PREPARING uses orange tones and every
 * other drawn state uses red. All animation comes from the level's game time, and every shape ends
 * in builderLine, which writes into one shared VertexConsumer.
 */
package org.zalnevo.bfraid.boundary;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.zalnevo.bfraid.raid.RaidInstance;
import org.zalnevo.bfraid.raid.RaidManager;
import org.zalnevo.bfraid.raid.RaidState;

/**
 * Client-side boundary light effect renderer
 * Enhanced volumetric boundary visualization with pulse and warning effects
 */
@Mod.EventBusSubscriber(modid = "bf_raid", value = Dist.CLIENT)
public class RaidBoundaryRenderer {
    
    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Only this stage is handled; every other stage returns immediately, so the geometry is
        // emitted at one point in the render.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }
        
        Minecraft mc = Minecraft.m_91087_();
        // Nothing is drawn while either field is null; the level used below is read from the
        // second one.
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            return;
        }
        
        Level level = mc.f_91073_;
        ResourceKey<Level> dim = level.m_46472_();
        
        // Get active raids in current dimension
        Map<BlockPos, RaidInstance> raids = RaidManager.getActiveRaids(dim);
        // This and the earlier exits all return before the m_85836_ call, so that call and the
        // m_85849_ call after the loop always run as a pair.
        if (raids.isEmpty()) {
            return;
        }
        
        // Get camera position
        Camera camera = mc.f_91063_.m_109153_();
        Vec3 camPos = camera.m_90583_();
        
        PoseStack poseStack = event.getPoseStack();
        poseStack.m_85836_();
        
        // Offset by the camera position so world coordinates can be used directly
        poseStack.m_85837_(-camPos.f_82479_, -camPos.f_82480_, -camPos.f_82481_);
        
        MultiBufferSource.BufferSource bufferSource = mc.m_91269_().m_110104_();
        
        for (RaidInstance raid : raids.values()) {
            // Only INACTIVE raids are skipped, so PREPARING and all other states are drawn.
            if (raid.getState() == RaidState.INACTIVE) {
                continue;
            }
            
            RaidBoundary boundary = raid.getBoundary();
            if (boundary == null) {
                continue;
            }
            
            // Game time drives the pulse, shimmer and scan-ring positions, so every raid animates
            // in step.
            renderBoundary(poseStack, bufferSource, boundary, raid, level.m_46467_());
        }
        
        poseStack.m_85849_();
        
        bufferSource.m_109912_(RenderType.m_110504_());
    }
    
    private static void renderBoundary(PoseStack poseStack, MultiBufferSource.BufferSource bufferSource,
                                        RaidBoundary boundary, RaidInstance raid, long gameTime) {
        // The matrix is read after the camera translation, which lets all following vertices use
        // world coordinates.
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        
        float minX = boundary.getMinX();
        // One is added to the max edges because getMaxX and getMaxZ are inclusive block
        // coordinates. For center x 100 and radius 5, minX is 95 and maxX is 106, which outlines
        // blocks 95 to 105 in full.
        float maxX = boundary.getMaxX() + 1;
        float minZ = boundary.getMinZ();
        float maxZ = boundary.getMaxZ() + 1;
        int centerY = boundary.getCenter().m_123342_();
        
        // Animation parameters
        float pulse = 0.7f + 0.3f * (float) Math.sin(gameTime * 0.08);
        float fastPulse = 0.5f + 0.5f * (float) Math.sin(gameTime * 0.15);
        
        // Determine theme colors based on raid state
        boolean isWarning = raid.getState() == RaidState.PREPARING;
        // The colours are packed ARGB, but the helpers read only the RGB bytes, so opacity always
        // comes from the alpha arguments.
        int mainColor = isWarning ? 0xFFFF6600 : 0xFFFF1111;    // Orange=warning, Red=combat
        int glowColor = isWarning ? 0xFFFF9933 : 0xFFFF3333;
        
        VertexConsumer builder = bufferSource.m_6299_(RenderType.m_110504_());
        // The ring is lifted 0.02 above the centre Y, and the warning grid is lifted 0.04, so the
        // grid sits over the ring.
        float groundY = centerY + 0.02F;
        
        // === 1. Main ground boundary (thick + glow) ===
        drawGroundRing(builder, matrix, minX, minZ, maxX, maxZ, groundY, mainColor, pulse);
        // Copies offset 0.15 outward and inward, with lower alpha, frame the main outline as a
        // glow.
        drawGroundRing(builder, matrix, minX - 0.15F, minZ - 0.15F, maxX + 0.15F, maxZ + 0.15F, groundY, glowColor, pulse * 0.6F);
        drawGroundRing(builder, matrix, minX + 0.15F, minZ + 0.15F, maxX - 0.15F, maxZ - 0.15F, groundY, glowColor, pulse * 0.4F);
        
        // === 2. Side walls (vertical grid lines along the edges) ===
        float wallBottom = centerY - 1;
        float wallTop = centerY + 6;
        // Four side face grid lines
        for (float x = minX; x <= maxX + 0.01f; x += 0.5f) {
            drawVerticalLine(builder, matrix, x, maxZ, wallBottom, wallTop, glowColor, pulse * 0.5f);
        }
        for (float x = minX; x <= maxX + 0.01f; x += 0.5f) {
            drawVerticalLine(builder, matrix, x, minZ, wallBottom, wallTop, glowColor, pulse * 0.5f);
        }
        for (float z = minZ; z <= maxZ + 0.01f; z += 0.5f) {
            drawVerticalLine(builder, matrix, minX, z, wallBottom, wallTop, glowColor, pulse * 0.5f);
        }
        for (float z = minZ; z <= maxZ + 0.01f; z += 0.5f) {
            drawVerticalLine(builder, matrix, maxX, z, wallBottom, wallTop, glowColor, pulse * 0.5f);
        }
        
        // === 3. Four corner volume columns (structured corners) ===
        float[][] corners = {{minX, minZ}, {minX, maxZ}, {maxX, minZ}, {maxX, maxZ}};
        for (float[] c : corners) {
            // Thick column composed of multiple vertical lines
            for (float ox = -0.1f; ox <= 0.1f; ox += 0.05f) {
                for (float oz = -0.1f; oz <= 0.1f; oz += 0.05f) {
                    // Alpha fades with distance from the column centre. At ox = oz = 0.1 the
                    // factor is 1 - 0.6 = 0.4, so with pulse 0.4 the alpha is 0.16 and the line is
                    // drawn. Lines at 0.1 or less are dropped.
                    float ca = pulse * (1.0f - (Math.abs(ox) + Math.abs(oz)) * 3.0f);
                    if (ca > 0.1f) {
                        drawVerticalLine(builder, matrix, c[0] + ox, c[1] + oz,
                            centerY - 2, centerY + 8, mainColor, ca);
                    }
                }
            }
        }
        
        // === 4. Horizontal grid rings (anchor lines perpendicular to walls) ===
        for (int yOff = -1; yOff <= 6; yOff++) {
            float y = centerY + yOff;
            // Alpha oscillates with Y and time
            float alpha = 0.12F + 0.06F * (float) Math.sin(y * 0.5f + gameTime * 0.03f);
            drawHorizontalRing(builder, matrix, minX, minZ, maxX, maxZ, y, glowColor, alpha);
        }
        
        // === 5. Scan rings moving upward (two, half a cycle apart) ===
        float scanPhase = gameTime % 240L / 240.0F;
        float scanRange = 10.0F;
        float scanY = centerY - 2 + scanPhase * scanRange;
        drawHorizontalRing(builder, matrix, minX - 0.1F, minZ - 0.1F, maxX + 0.1F, maxZ + 0.1F, scanY, mainColor, 0.85F);
        drawHorizontalRing(builder, matrix, minX + 0.2F, minZ + 0.2F, maxX - 0.2F, maxZ - 0.2F, scanY, glowColor, 0.5F);
        // The second ring runs half a cycle ahead. At phase 0.5 it wraps to 0 and sits at centerY
        // - 2.
        float scanY2 = centerY - 2 + (scanPhase + 0.5F) % 1.0F * scanRange;
        drawHorizontalRing(builder, matrix, minX - 0.1F, minZ - 0.1F, maxX + 0.1F, maxZ + 0.1F, scanY2, mainColor, 0.5F);
        for (float[] c : corners) {
            // The diamond markers follow both scan rings at every corner.
            drawCornerDiamond(builder, matrix, c[0], scanY, c[1], mainColor, fastPulse);
            drawCornerDiamond(builder, matrix, c[0], scanY2, c[1], glowColor, fastPulse * 0.7f);
        }
        
        // === 6. Ground grid line pattern (warning state) ===
        if (isWarning) {
            float gridY = centerY + 0.04F;
            // Grid lines start one block in from the edge and step every 2 blocks. The strict
            // less-than stops them before the far edge, and their RGB is given directly as floats.
            for (float x = minX + 1; x < maxX; x += 2) {
                builderLine(builder, matrix, x, gridY, minZ, x, gridY, maxZ, 1.0F, 0.5F, 0.05F, pulse * 0.3F);
            }
            for (float z = minZ + 1; z < maxZ; z += 2) {
                builderLine(builder, matrix, minX, gridY, z, maxX, gridY, z, 1.0F, 0.5F, 0.05F, pulse * 0.3F);
            }
        }
    }
    
    /**
     * Draw ground ring (rectangular outline)
     */
    private static void drawGroundRing(VertexConsumer builder, Matrix4f matrix,
            float minX, float minZ, float maxX, float maxZ, float y, int color, float alpha) {
        // Each channel is shifted out of the packed int and scaled to the range 0 to 1, and the
        // top byte is ignored.
        float r = ((color >> 16) & 0xFF) / 255.0F;
        float g = ((color >> 8) & 0xFF) / 255.0F;
        float b = (color & 0xFF) / 255.0F;
        builderLine(builder, matrix, minX, y, minZ, maxX, y, minZ, r, g, b, alpha);
        builderLine(builder, matrix, minX, y, maxZ, maxX, y, maxZ, r, g, b, alpha);
        builderLine(builder, matrix, minX, y, minZ, minX, y, maxZ, r, g, b, alpha);
        builderLine(builder, matrix, maxX, y, minZ, maxX, y, maxZ, r, g, b, alpha);
    }
    
    /**
     * Draw horizontal ring (same as ground ring but different Y)
     */
    private static void drawHorizontalRing(VertexConsumer builder, Matrix4f matrix,
            float minX, float minZ, float maxX, float maxZ, float y, int color, float alpha) {
        // The outline is the same four segments as drawGroundRing, placed at any Y.
        drawGroundRing(builder, matrix, minX, minZ, maxX, maxZ, y, color, alpha);
    }
    
    /**
     * Draw vertical line
     */
    private static void drawVerticalLine(VertexConsumer builder, Matrix4f matrix,
            float x, float z, float yMin, float yMax, int color, float alpha) {
        float r = ((color >> 16) & 0xFF) / 255.0F;
        float g = ((color >> 8) & 0xFF) / 255.0F;
        float b = (color & 0xFF) / 255.0F;
        builderLine(builder, matrix, x, yMin, z, x, yMax, z, r, g, b, alpha);
    }
    
    /**
     * Draw corner diamond (three-axis cross marker)
     */
    private static void drawCornerDiamond(VertexConsumer builder, Matrix4f matrix,
            float x, float y, float z, int color, float alpha) {
        float r = ((color >> 16) & 0xFF) / 255.0F;
        float g = ((color >> 8) & 0xFF) / 255.0F;
        float b = (color & 0xFF) / 255.0F;
        // Each arm reaches 0.35 either side of the point, and the vertical arm is drawn at 70% of
        // the alpha.
        float s = 0.35F;
        builderLine(builder, matrix, x - s, y, z, x + s, y, z, r, g, b, alpha);
        builderLine(builder, matrix, x, y, z - s, x, y, z + s, r, g, b, alpha);
        builderLine(builder, matrix, x, y - s, z, x, y + s, z, r, g, b, alpha * 0.7f);
    }
    
    /**
     * Draw a line segment
     */
    private static void builderLine(VertexConsumer builder, Matrix4f matrix,
            float x1, float y1, float z1, float x2, float y2, float z2,
            float r, float g, float b, float alpha) {
        // Each segment is written as two consecutive vertices with the same colour and the fixed
        // (0, 1, 0) triple passed to m_5601_.
        builder.m_252986_(matrix, x1, y1, z1)
            .m_85950_(r, g, b, alpha)
            .m_5601_(0, 1, 0)
            .m_5752_();
        builder.m_252986_(matrix, x2, y2, z2)
            .m_85950_(r, g, b, alpha)
            .m_5601_(0, 1, 0)
            .m_5752_();
    }
}
