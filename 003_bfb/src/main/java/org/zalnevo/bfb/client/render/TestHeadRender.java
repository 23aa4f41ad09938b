/*
 * Draws a TestHeadEntity with the same bfb entity/head mesh, armature and head texture as the star
 * devourer head. Any other entity draws nothing. Unlike the head renderer, it takes both yaw and
 * pitch from the test entity's synced previous and current values and blends each by partialTick.
 * It then sets a fixed pose from the empty animation and draws the mesh at full brightness.
 */
package org.zalnevo.bfb.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.NotNull;
import org.zalnevo.bfb.entity.star_devourer.TestHeadEntity;

import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.model.Meshes;
import yesman.epicfight.api.client.model.SkinnedMesh;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.gameasset.Armatures;

public class TestHeadRender extends EntityRenderer<LivingEntity> {

    public TestHeadRender(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    /**
     * This uses the same asset paths as StarDevourerHeadRender, so both renderers load the same
     * model and armature, but through separate static accessors.
     */
    private static final AssetAccessor<? extends SkinnedMesh> mesh =
            (AssetAccessor) Meshes.MeshAccessor.create("bfb", "entity/head",
                    loader -> loader.loadSkinnedMesh((arrayMap, parts, parent, properties) -> new SkinnedMesh(arrayMap, parts,
                            (SkinnedMesh) parent, properties)));
    private static final Armatures.ArmatureAccessor<? extends Armature> armature =
            Armatures.ArmatureAccessor.create("bfb", "entity/head", Armature::new);

    /**
     * Shared by the draw call and m_5478_.
     */
    private static final ResourceLocation TEX =
            ResourceLocation.fromNamespaceAndPath("bfb", "textures/head.png");

    @Override
    public void m_7392_(@NotNull LivingEntity entity, float entityYaw, float partialTick,
                       @NotNull PoseStack poseStack, @NotNull MultiBufferSource bufferSource, int packedLight) {
        // Only TestHeadEntity instances are drawn, and the pattern variable gives access to their
        // synced angles.
        if (!(entity instanceof TestHeadEntity test)) return;

        SkinnedMesh m = mesh.get();
        Armature    a = armature.get();
        // The empty animation at time 0 gives one fixed pose, so the model is never animated.
        Pose        pose = Animations.EMPTY_ANIMATION.getRawPose(0.0F);

        // Both angles come from the test entity's synced fields rather than the generic yaw
        // fields, so what is drawn follows whatever the entity syncs.
        float yRot = Mth.m_14179_(partialTick, test.prevSyncedYRot, test.getSyncedYRot());
        float xRot = Mth.m_14179_(partialTick, test.prevSyncedXRot, test.getSyncedXRot());

        // Yaw is applied before pitch, so the pitch turn takes place in the already turned frame;
        // with yRot 0 the model is first turned by -180 degrees.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-180F - yRot));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(-xRot));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(0F));
        poseStack.m_85841_(1F, 1F, 1F);

        poseStack.m_85836_();
        a.setPose(pose);
        // drawn at full brightness regardless of packedLight
        m.draw(poseStack, bufferSource, RenderType.m_110452_(TEX),
                15728880, 1F, 1F, 1F, 1F,
                OverlayTexture.f_118083_,
                a, a.getPoseMatrices());
        poseStack.m_85849_();
    }

    @Override
    public @NotNull ResourceLocation m_5478_(@NotNull LivingEntity entity) {
        // The same head texture for every entity.
        return TEX;
    }
}
