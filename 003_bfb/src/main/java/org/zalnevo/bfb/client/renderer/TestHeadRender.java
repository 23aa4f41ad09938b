/*
 * Draws a TestHeadEntity with the same mesh, armature and texture paths as the head renderer.
 * Unlike that renderer, it takes both yaw and pitch from the entity's synced pairs instead of the
 * base rotation fields. Living entities of other types draw nothing. After rotating the pose stack
 * by the blended angles, it sets the armature to the empty animation's pose and draws the mesh at
 * full brightness.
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
import org.zalnevo.bfb.entity.star_devourer.TestHeadEntity;

import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.model.Meshes;
import yesman.epicfight.api.client.model.SkinnedMesh;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.gameasset.Armatures;

public class TestHeadRender extends EntityRenderer<LivingEntity> {

    /**
     * These static accessors are separate from the head renderer's but point at the same asset
     * path.
     */
    private static final AssetAccessor<? extends SkinnedMesh> mesh = Meshes.MeshAccessor.create(
            "bfb",
            "entity/star_devourer_head",
            loader -> loader.loadSkinnedMesh(SkinnedMesh::new)

    );

    private static final Armatures.ArmatureAccessor<? extends Armature> armature = Armatures.ArmatureAccessor.create(
            "bfb",
            "entity/star_devourer_head",
            Armature::new
    );
    private static final ResourceLocation TEX = ResourceLocation.fromNamespaceAndPath("bfb", "textures/entity/star_devourer_head.png");

    public TestHeadRender(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public void m_7392_(@NotNull LivingEntity entity, float entityYaw, float partialTick, @NotNull PoseStack poseStack, @NotNull MultiBufferSource bufferSource, int packedLight) {
        if (entity instanceof TestHeadEntity testHeadEntity) {
            SkinnedMesh skinnedMesh = mesh.get();
            Armature localArmature = armature.get();

            // 获取姿态
            Pose pose = Animations.EMPTY_ANIMATION.getRawPose(0.0f);

            // 获取插值后的旋转角度
            float yRot = Mth.m_14179_(partialTick, testHeadEntity.prevSyncedYRot, testHeadEntity.getSyncedYRot());
            // Both angles come from the synced pairs. For example, a yaw of 170 then 190 at
            // partialTick 0.5 gives 180, which becomes a -360° turn, the same heading as 0.
            float xRot = Mth.m_14179_(partialTick, testHeadEntity.prevSyncedXRot, testHeadEntity.getSyncedXRot());

            // 坐标系转换
            poseStack.m_252781_(Axis.f_252436_.m_252977_(-180.0F - yRot));
            // Pitch is applied after yaw, so it tilts the model that yaw has already turned.
            poseStack.m_252781_(Axis.f_252529_.m_252977_(-xRot));
            poseStack.m_252781_(Axis.f_252403_.m_252977_(0.0F));

            poseStack.m_85841_(1.0f, 1.0f, 1.0f);

            // This push is matched by the pop after drawing.
            poseStack.m_85836_();
            localArmature.setPose(pose);

            // 15728880 packs maximum block and sky light, so the packedLight argument does not
            // change how the model is lit.
            skinnedMesh.draw(poseStack, bufferSource, RenderType.m_110452_(TEX),
                    15728880, // Packed full light (Fullbright)
                    1.0f, 1.0f, 1.0f, 1.0f,
                    OverlayTexture.f_118083_,
                    localArmature, localArmature.getPoseMatrices());

            poseStack.m_85849_();
        }
    }

    @Override
    public @NotNull ResourceLocation m_5478_(@NotNull LivingEntity entity) {
        // Returns the same texture constant used by the draw, whatever the entity.
        return TEX;
    }
}
