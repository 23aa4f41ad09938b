/*
 * Draws a star devourer body segment as an Epic Fight skinned mesh, using bfb's entity/body mesh
 * and armature and the textures/body.png texture. Each frame it fetches the shared static mesh and
 * armature, sets the armature to a fixed pose from the empty animation, turns the pose stack by
 * blended yaw and pitch, then draws the mesh. Pitch comes from the body entity's own synced pair
 * when the entity is a StarDevourerBodyEntity, and from f_19860_ and m_146909_ otherwise.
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
import org.zalnevo.bfb.entity.star_devourer.StarDevourerBodyEntity;

import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.model.Meshes;
import yesman.epicfight.api.client.model.SkinnedMesh;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.gameasset.Armatures;

public class StarDevourerBodyRender extends EntityRenderer<LivingEntity> {


    public StarDevourerBodyRender(EntityRendererProvider.Context ctx) {
        super(ctx);
    }


    /**
     * The mesh and armature accessors are static, so every instance of this renderer shares one
     * pair, and each render call fetches them again through get().
     */
    private static final AssetAccessor<? extends SkinnedMesh> meshAssetAccessor = (AssetAccessor) Meshes.MeshAccessor.create("bfb", "entity/body",
            loader -> loader.loadSkinnedMesh((arrayMap, parts, parent, properties) -> new SkinnedMesh(arrayMap, parts,
                    (SkinnedMesh) parent, properties)));
    private static final Armatures.ArmatureAccessor<? extends Armature> armatureAccessor = Armatures.ArmatureAccessor.create("bfb", "entity/body",
            Armature::new);

    @Override
    public void m_7392_(@NotNull LivingEntity entity, float entityYaw, float partialTick, @NotNull PoseStack poseStack, @NotNull MultiBufferSource bufferSource, int packedLight) {
        SkinnedMesh mesh = meshAssetAccessor.get();
        Armature armature = armatureAccessor.get();

        ResourceLocation texture = m_5478_(entity);

        // Sampling the empty animation at time 0 gives the same fixed pose every frame, so the
        // body is never animated here.
        Pose pose = Animations.EMPTY_ANIMATION.getRawPose(0.0F);

        // Blends the previous and current yaw by partialTick, so the turn stays smooth between
        // ticks.
        float yRot = Mth.m_14179_(partialTick, entity.f_19859_, entity.m_146908_());
        float xRot;
        // Body segments carry their own synced pitch pair, so it is read in place of the generic
        // fields; any other LivingEntity falls back to f_19860_ and m_146909_.
        if (entity instanceof StarDevourerBodyEntity body) {
            xRot = Mth.m_14179_(partialTick, body.prevSyncedXRot, body.getSyncedXRot());
        } else {
            xRot = Mth.m_14179_(partialTick, entity.f_19860_, entity.m_146909_());
        }


        // Yaw is negated and offset by 180 degrees, so yRot 0 turns the model by -180 and yRot 90
        // turns it by -270.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-180.0F - yRot));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(- xRot));
        poseStack.m_85841_(1.0F, 1.0F, 1.0F);

        poseStack.m_85836_();
        armature.setPose(pose);
        // drawn at full brightness regardless of packedLight
        mesh.draw(
                poseStack, bufferSource, RenderType.m_110452_(texture),
                15728880, 1.0F, 1.0F, 1.0F, 1.0F,
                OverlayTexture.f_118083_,
                armature, armature.getPoseMatrices()
        );
        poseStack.m_85849_();
    }

    @Override
    public @NotNull ResourceLocation m_5478_(@NotNull LivingEntity entity) {
        return ResourceLocation.fromNamespaceAndPath("bfb", "textures/body.png");
    }
}
