/*
 * Stops Curios' render layer from drawing anything by cancelling its render method before any of
 * its body runs. This affects every living entity the layer is attached to.
 */
package org.zalnevo.bfb.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import top.theillusivec4.curios.client.render.CuriosLayer;

/**
 * 阻止 Curios 饰品的第三人称模型叠加层渲染。
 */
@Mixin(value = CuriosLayer.class, remap = false)
public abstract class CuriosLayerMixin extends RenderLayer<LivingEntity, EntityModel<LivingEntity>> {

    /**
     * This constructor exists only so the class can extend RenderLayer and compile; the injected
     * code never calls it.
     */
    public CuriosLayerMixin(RenderLayerParent<LivingEntity, EntityModel<LivingEntity>> renderer) {
        super(renderer);
    }

    /**
     * The class uses remap = false while this injection uses remap = true, because render
     * overrides a Minecraft method whose name must be remapped. The parameter list must match the
     * target signature for the injection to apply.
     */
    @Inject(method = "render", at = @At("HEAD"), cancellable = true, remap = true)
    private void cancelRender(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
                              LivingEntity entity, float netHeadYaw, float headPitch, float partialTick,
                              float limbSwing, float limbSwingAmount, float ageInTicks, CallbackInfo ci) {
        ci.cancel();
    }
}
