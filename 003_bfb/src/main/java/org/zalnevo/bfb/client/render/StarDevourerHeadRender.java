/*
 * Draws a star devourer head as an Epic Fight skinned mesh, using bfb's entity/head mesh and
 * armature with the textures/head.png texture. The render method does nothing unless the entity is
 * a StarDevourerHeadEntity. For a head, it sets a fixed pose from the empty animation, turns by
 * yaw from the entity's f_19859_ and m_146908_ and by pitch from the head's synced pair, both
 * blended by partialTick, and draws at full brightness.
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
import org.zalnevo.bfb.entity.star_devourer.StarDevourerHeadEntity;

import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.model.Meshes;
import yesman.epicfight.api.client.model.SkinnedMesh;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.gameasset.Armatures;

public class StarDevourerHeadRender extends EntityRenderer<LivingEntity> {

    public StarDevourerHeadRender(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    /**
     * The static accessors are shared by every instance of this renderer and are resolved through
     * get() on each frame.
     */
    private static final AssetAccessor<? extends SkinnedMesh> headMesh =
            (AssetAccessor) Meshes.MeshAccessor.create("bfb", "entity/head",
                    loader -> loader.loadSkinnedMesh((arrayMap, parts, parent, properties) -> new SkinnedMesh(arrayMap, parts,
                            (SkinnedMesh) parent, properties)));
    private static final Armatures.ArmatureAccessor<? extends Armature> headArmature =
            Armatures.ArmatureAccessor.create("bfb", "entity/head", Armature::new);

    /**
     * A single location serves both the draw call's render type and m_5478_, so the texture is
     * defined in one place.
     */
    private static final ResourceLocation HEAD_TEX =
            ResourceLocation.fromNamespaceAndPath("bfb", "textures/head.png");

    @Override
    public void m_7392_(@NotNull LivingEntity entity, float entityYaw, float partialTick, @NotNull PoseStack poseStack, @NotNull MultiBufferSource bufferSource, int packedLight) {
        // Any other LivingEntity passed to this renderer is skipped and draws nothing.
        if (!(entity instanceof StarDevourerHeadEntity head)) return;

        SkinnedMesh hMesh  = headMesh.get();
        Armature    hArm   = headArmature.get();
        // The empty animation at time 0 yields a fixed pose, so the head is always drawn
        // unanimated.
        Pose        pose   = Animations.EMPTY_ANIMATION.getRawPose(0.0F);

        float yRot = Mth.m_14179_(partialTick, entity.f_19859_, entity.m_146908_());
        // Pitch uses the head's own synced previous and current values, while yaw above uses the
        // entity's standard pair.
        float xRot = Mth.m_14179_(partialTick, head.prevSyncedXRot, head.getSyncedXRot());

        // Yaw is negated and offset by 180 degrees, so yRot 30 gives a turn of -210.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-180F - yRot));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(-xRot));
        poseStack.m_85841_(1F, 1F, 1F);

        poseStack.m_85836_();
        hArm.setPose(pose);
        // drawn at full brightness regardless of packedLight
        hMesh.draw(poseStack, bufferSource, RenderType.m_110452_(HEAD_TEX),
                15728880, 1F, 1F, 1F, 1F,
                OverlayTexture.f_118083_,
                hArm, hArm.getPoseMatrices());
        poseStack.m_85849_();
    }

    @Override
    public @NotNull ResourceLocation m_5478_(@NotNull LivingEntity entity) {
        // Always the head texture, whichever entity is passed.
        return HEAD_TEX;
    }
}
