/*
 * Draws a textured 3×3-block square lying flat just above the altar and centred on it. It goes
 * through the global tesselator and uploads directly instead of using the supplied buffer source.
 * It sets the depth, blend, texture and shader state, builds one quad at alpha 200, uploads it,
 * then turns blending off again. A pose-stack push and pop wrap all of this.
 */
package org.zalnevo.bfb.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;
import org.zalnevo.bfb.block.ShadowAltarBlockEntity;

public class ShadowAltarRenderer implements BlockEntityRenderer<ShadowAltarBlockEntity> {

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("bfb",
            "textures/block/shadow_altar.png");

    public ShadowAltarRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void m_6922_(ShadowAltarBlockEntity blockEntity, float partialTick,
                       PoseStack poseStack, MultiBufferSource bufferSource,
                       int packedLight, int packedOverlay) {

        poseStack.m_85836_();

        // Center on the block, slightly above its base
        poseStack.m_85837_(0.5, 0.02, 0.5);

        // Enable blending and depth
        RenderSystem.enableDepthTest();
        // Depth writes stay on, so the translucent square writes depth like opaque geometry.
        RenderSystem.depthMask(true);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderTexture(0, TEXTURE);
        RenderSystem.setShader(GameRenderer::m_172814_);

        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder bufferBuilder = tesselator.m_85915_();
        bufferBuilder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85818_);

        Matrix4f matrix = poseStack.m_85850_().m_252922_();

        // A half-extent of 1.5 spans x and z from -1.5 to 1.5, reaching one block past each side
        // of the altar.
        float halfSize = 1.5f;
        float u0 = 0, v0 = 0, u1 = 1, v1 = 1;

        // Corners run (-,-), (-,+), (+,+), (+,-) with UVs from 0 to 1, so the whole texture covers
        // the square exactly once.
        bufferBuilder.m_252986_(matrix, -halfSize, 0, -halfSize)
                .m_6122_(255, 255, 255, 200).m_7421_(u0, v0).m_5752_();
        bufferBuilder.m_252986_(matrix, -halfSize, 0, halfSize)
                .m_6122_(255, 255, 255, 200).m_7421_(u0, v1).m_5752_();
        bufferBuilder.m_252986_(matrix, halfSize, 0, halfSize)
                .m_6122_(255, 255, 255, 200).m_7421_(u1, v1).m_5752_();
        bufferBuilder.m_252986_(matrix, halfSize, 0, -halfSize)
                .m_6122_(255, 255, 255, 200).m_7421_(u1, v0).m_5752_();

        // Finishing and uploading draws the quad at once, so the blend state must still be set
        // here and is only disabled afterwards.
        BufferUploader.m_231202_(bufferBuilder.m_231175_());

        RenderSystem.disableBlend();

        poseStack.m_85849_();
    }
}
