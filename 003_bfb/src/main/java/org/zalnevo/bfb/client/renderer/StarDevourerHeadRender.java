/*
 * Draws the head entity with an Epic Fight skinned mesh, armature and fixed texture, but only when
 * the entity is a StarDevourerHeadEntity. Any other living entity passed in draws nothing. Yaw
 * comes from the base rotation fields and pitch from the head's synced pair, both blended by
 * partialTick. The pose stack is rotated by both, the armature is set to the empty animation's
 * pose, and the mesh is drawn fully lit.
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
import org.zalnevo.bfb.entity.star_devourer.StarDevourerHeadEntity;

import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.model.Meshes;
import yesman.epicfight.api.client.model.SkinnedMesh;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.gameasset.Armatures;

public class StarDevourerHeadRender extends EntityRenderer<LivingEntity> {

    /**
     * The mesh and armature accessors share the namespace bfb and the path
     * entity/star_devourer_head. Each frame fetches both through get().
     */
    private static final AssetAccessor<? extends SkinnedMesh> headMesh = Meshes.MeshAccessor.create(
            "bfb",
            "entity/star_devourer_head",
            loader -> loader.loadSkinnedMesh(SkinnedMesh::new)
    );

    private static final Armatures.ArmatureAccessor<? extends Armature> headArmature = Armatures.ArmatureAccessor.create(
            "bfb",
            "entity/star_devourer_head",
            Armature::new
    );

    private static final ResourceLocation HEAD_TEX = ResourceLocation.fromNamespaceAndPath("bfb", "textures/entity/star_devourer_head.png");

    public StarDevourerHeadRender(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public void m_7392_(@NotNull LivingEntity entity, float entityYaw, float partialTick, @NotNull PoseStack poseStack, @NotNull MultiBufferSource bufferSource, int packedLight) {
        // The pattern match both filters out other entity types and provides the typed reference
        // needed for the synced pitch fields.
        if (entity instanceof StarDevourerHeadEntity headEntity) {
            SkinnedMesh mesh = headMesh.get();
            Armature armature = headArmature.get();

            Pose pose = Animations.EMPTY_ANIMATION.getRawPose(0.0f);

            // 获取插值后的旋转，丝滑同步
            float yRot = Mth.m_14179_(partialTick, entity.f_19859_, entity.m_146908_());
            // Pitch comes from the synced pair rather than the base pitch fields. For example,
            // previous 0, current 30 and partialTick 0.5 give 15, which becomes a -15° rotation
            // below.
            float xRot = Mth.m_14179_(partialTick, headEntity.prevSyncedXRot, headEntity.getSyncedXRot());

            // 注意：这里的旋转顺序和值可以根据实际模型朝向微调
            poseStack.m_252781_(Axis.f_252436_.m_252977_(-180.0F - yRot));
            poseStack.m_252781_(Axis.f_252529_.m_252977_(-xRot));

            poseStack.m_85841_(1.0f, 1.0f, 1.0f);

            poseStack.m_85836_();
            armature.setPose(pose);

            // Fixed full light means packedLight plays no part. The texture is the same constant
            // that the m_5478_ override returns.
            mesh.draw(poseStack, bufferSource, RenderType.m_110452_(HEAD_TEX),
                    15728880, // Packed full light
                    1.0f, 1.0f, 1.0f, 1.0f,
                    OverlayTexture.f_118083_,
                    armature, armature.getPoseMatrices());

            // Matches the push made just before the armature pose was set.
            poseStack.m_85849_();
        }
    }

    @Override
    public @NotNull ResourceLocation m_5478_(@NotNull LivingEntity entity) {
        return HEAD_TEX;
    }
}
