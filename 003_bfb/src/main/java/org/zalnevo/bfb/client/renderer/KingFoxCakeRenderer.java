/*
 * Draws the cake entity as a vanilla block model rather than a textured entity. It pushes the pose
 * stack and shifts by half a block so the corner-anchored block model sits centred on the entity.
 * It then renders a vanilla block's default state with the given light and no overlay, and pops
 * the stack. The base renderer's own drawing runs afterwards.
 */
package org.zalnevo.bfb.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;

import org.zalnevo.bfb.entity.king_fox.KingFoxCakeEntity;

public class KingFoxCakeRenderer extends EntityRenderer<KingFoxCakeEntity> {

    public KingFoxCakeRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(KingFoxCakeEntity entity, float entityYaw, float partialTicks,
                       PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // 渲染一个 Cake 方块
        poseStack.m_85836_();

        // 平移使方块居中
        poseStack.m_85837_(-0.5, 0, -0.5);

        // 渲染 Cake 方块
        Minecraft.m_91087_().m_91289_().m_110912_(
                Blocks.f_50145_.m_49966_(),
                poseStack,
                buffer,
                packedLight,
                OverlayTexture.f_118083_
        );

        // Popping before the super call means the base renderer works at the entity's untranslated
        // origin.
        poseStack.m_85849_();

        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(KingFoxCakeEntity entity) {
        return null;
    }
}
