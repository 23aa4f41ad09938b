/*
 * Draws a body entity with an Epic Fight skinned mesh and armature fetched through static
 * accessors. Each frame it blends yaw from the entity's previous and current values. It takes
 * pitch from the body entity's synced pair, or from the base pitch fields for any other living
 * entity. It then rotates the pose stack, sets the armature to the empty animation's pose and
 * draws the mesh at full brightness with a fixed texture.
 */
package org.zalnevo.bfb.client.renderer;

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
import org.zalnevo.bfb.entity.star_devourer.StarDevourerBodyEntity;

import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.model.Meshes;
import yesman.epicfight.api.client.model.SkinnedMesh;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.gameasset.Armatures;

public class StarDevourerBodyRender extends EntityRenderer<LivingEntity> {

    @Override
    public void m_7392_(@NotNull LivingEntity entity, float entityYaw, float partialTick, @NotNull PoseStack poseStack, @NotNull MultiBufferSource bufferSource, int packedLight) {
        SkinnedMesh mesh = meshAssetAccessor.get();
        Armature armature = armatureAccessor.get();

        ResourceLocation texture = this.m_5478_(entity);

        // 获取插值后的旋转，丝滑同步
        Pose pose = Animations.EMPTY_ANIMATION.getRawPose(0.0f);
        // Blends by partialTick. For example, previous 10°, current 20° and partialTick 0.25 give
        // 12.5°.
        float yRot = Mth.m_14179_(partialTick, entity.f_19859_, entity.m_146908_());
        float xRot;
        // Only a StarDevourerBodyEntity supplies synced pitch. Other living entities fall back to
        // their own previous and current pitch fields.
        if (entity instanceof StarDevourerBodyEntity bodyEntity) {
            xRot = Mth.m_14179_(partialTick, bodyEntity.prevSyncedXRot, bodyEntity.getSyncedXRot());
        } else {
            xRot = Mth.m_14179_(partialTick, entity.f_19860_, entity.m_146909_());
        }
        // The yaw rotation, offset by 180°, is applied first, so the pitch rotation that follows
        // tilts the already turned model.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-180.0F - yRot));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(-xRot));

        poseStack.m_85841_(1.0f, 1.0f, 1.0f);

        poseStack.m_85836_();
        // Uses the pose from the empty animation at time 0, so getPoseMatrices reflects the same
        // pose every frame.
        armature.setPose(pose);

        // 15728880 packs maximum block and sky light, so the packedLight argument never affects
        // this mesh.
        mesh.draw(poseStack, bufferSource, RenderType.m_110452_(texture),
                15728880, // Full brightness
                1.0f, 1.0f, 1.0f, 1.0f, // Color RGBA
                OverlayTexture.f_118083_,
                armature, armature.getPoseMatrices());

        poseStack.m_85849_();
    }

    /**
     * Mesh and armature load from the same asset path. The draw needs both, and the armature
     * supplies the matrices the mesh is skinned with.
     */
    private static final AssetAccessor<? extends SkinnedMesh> meshAssetAccessor = Meshes.MeshAccessor.create(
            "bfb",
            "entity/star_devourer_body",
            loader -> loader.loadSkinnedMesh(SkinnedMesh::new)
    );

    private static final Armatures.ArmatureAccessor<? extends Armature> armatureAccessor = Armatures.ArmatureAccessor.create(
            "bfb",
            "entity/star_devourer_body",
            Armature::new
    );

    public StarDevourerBodyRender(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public @NotNull ResourceLocation m_5478_(@NotNull LivingEntity entity) {
        return ResourceLocation.fromNamespaceAndPath("bfb", "textures/entity/star_devourer_body.png");
    }
}
