/*
 * Draws a data blade wave entity with a baked DataBladeWaveModel and a single texture, fading it
 * by an alpha taken from the entity and skipping it once nearly invisible.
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

import org.zalnevo.bfb.client.model.DataBladeWaveModel;
import org.zalnevo.bfb.entity.util.DataBladeWaveEntity;

public class DataBladeWaveRenderer extends EntityRenderer<DataBladeWaveEntity> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("bfb", "textures/entity/data_blade_wave.png");
    /**
     * Built once per renderer from the baked layer at DataBladeWaveModel.LAYER_LOCATION.
     */
    private final DataBladeWaveModel<DataBladeWaveEntity> model;

    public DataBladeWaveRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new DataBladeWaveModel<>(context.m_174023_(DataBladeWaveModel.LAYER_LOCATION));
    }

    @Override
    public ResourceLocation m_5478_(DataBladeWaveEntity entity) {
        return TEXTURE;
    }

    @Override
    public void m_7392_(DataBladeWaveEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // 只使用partialTicks进行插值
        float alpha = entity.getAlpha(partialTicks);
        
        // Alpha at or below 0.02 ends the call before any push, so the stack stays balanced.
        if (alpha <= 0.02F) return;

        poseStack.m_85836_();
        
        // 翻转X轴和Y轴，解决上下倒转和左右镜像问题
        poseStack.m_85841_(-1.0F, -1.0F, 1.0F);
        
        // 简单的Y轴旋转
        poseStack.m_252781_(Axis.f_252436_.m_252977_(entityYaw));

        // 使用自发光渲染模式，不受环境光影响
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_234338_(TEXTURE));
        
        // Colour stays white and only the last argument, alpha, varies, so the wave fades without
        // being tinted.
        this.model.m_7695_(poseStack, consumer, packedLight, 0, 1.0F, 1.0F, 1.0F, alpha);
        
        poseStack.m_85849_();
    }
}
