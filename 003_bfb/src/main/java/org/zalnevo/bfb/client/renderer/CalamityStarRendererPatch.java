/*
 * Renders a mesh-backed living entity through an Epic Fight patched renderer, taking its mesh,
 * texture and optional glow texture from IAvalonMeshEntity. render sets up the pose stack and
 * armature pose, then draws the body mesh, plus a glow pass when a lit texture exists. For a
 * CalamityStarEntity in phase 2 it also draws a wing mesh posed by the same armature matrices,
 * before layers and optional debug info. Entities that are not IAvalonMeshEntity are not drawn at
 * all.
 */
package org.zalnevo.bfb.client.renderer;

import com.merlin204.avalon.entity.IAvalonMeshEntity;
import com.merlin204.avalon.entity.client.model.EmptyEntityModel;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;
import org.zalnevo.bfb.entity.calamity_star.CalamityStarEntity;

import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.model.Meshes;
import yesman.epicfight.api.client.model.SkinnedMesh;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.client.renderer.patched.entity.PatchedLivingEntityRenderer;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * 天启之星的渲染补丁。
 * 网格与纹理由 IAvalonMeshEntity 提供，第二阶段时额外渲染翅翼模型。
 */
public class CalamityStarRendererPatch extends
                                       PatchedLivingEntityRenderer<LivingEntity, LivingEntityPatch<LivingEntity>, EmptyEntityModel<LivingEntity>, LivingEntityRenderer<LivingEntity, EmptyEntityModel<LivingEntity>>, SkinnedMesh> {

    public CalamityStarRendererPatch(EntityRendererProvider.Context context, EntityType<?> entityType) {
        super(context, entityType);
    }

    /**
     * Loaded for all instances through the JSON loader as a skinned mesh, from namespace bfb and
     * path entity/calamity_star_wing; it is drawn only in phase 2.
     */
    private static final AssetAccessor<? extends SkinnedMesh> WING_MESH = Meshes.MeshAccessor.create(
            "bfb", "entity/calamity_star_wing",
            jsonModelLoader -> jsonModelLoader.loadSkinnedMesh(SkinnedMesh::new));

    @Override
    public void render(LivingEntity entity, LivingEntityPatch entityPatch,
                       LivingEntityRenderer baseRenderer, MultiBufferSource buffer, PoseStack poseStack,
                       int packedLight, float partialTicks) {
        // Needed only for the debug check near the end of the method.
        Minecraft mc = Minecraft.m_91087_();

        if (entity instanceof IAvalonMeshEntity mobEntity) {
            Armature armature = entityPatch.getArmature();
            // A null accessor ends the render before any state changes, so meshAssetAccessor keeps
            // its previous value.
            if (mobEntity.getMesh() == null) {
                return;
            }
            // Stored before the armature, mesh and texture checks, so it updates even when those
            // checks abort the draw.
            meshAssetAccessor = mobEntity.getMesh();
            SkinnedMesh mesh = mobEntity.getMesh().get();
            net.minecraft.resources.ResourceLocation texture = mobEntity.getTexture();

            // Returning here happens before the push, so an aborted render leaves the pose stack
            // untouched.
            if (armature == null || mesh == null || texture == null) {
                return;
            }

            RenderType renderType = RenderType.m_110452_(texture);
            net.minecraft.resources.ResourceLocation litTexture = mobEntity.getLitTexture();

            poseStack.m_85836_();
            // The entity transform goes onto the stack first, then the armature pose is set; both
            // must come before the draws, which read armature.getPoseMatrices().
            this.mulPoseStack(poseStack, armature, entity, entityPatch, partialTicks);
            this.setArmaturePose(entityPatch, armature, partialTicks);

            mesh.draw(poseStack, buffer, renderType, packedLight, 1.0F, 1.0F, 1.0F, 1.0F,
                    OverlayTexture.f_118083_, entityPatch.getArmature(), armature.getPoseMatrices());

            // 渲染发光纹理
            if (litTexture != null) {
                // A second pass of the same mesh and pose matrices using the lit texture's render
                // type, layered over the base draw.
                mesh.draw(poseStack, buffer, RenderType.m_234338_(litTexture), packedLight, 1.0F, 1.0F, 1.0F, 1.0F,
                        OverlayTexture.f_118083_, entityPatch.getArmature(), armature.getPoseMatrices());
            }

            // Phase 2: 渲染额外的翅翼模型
            if (entity instanceof CalamityStarEntity starEntity && starEntity.isPhase2()) {
                SkinnedMesh wingMesh = WING_MESH.get();
                if (wingMesh != null) {
                    // The wing reuses the body's texture render type and armature matrices, so it
                    // moves with the same joints and needs no pose of its own.
                    wingMesh.draw(poseStack, buffer, renderType, packedLight, 1.0F, 1.0F, 1.0F, 1.0F,
                            OverlayTexture.f_118083_, entityPatch.getArmature(), armature.getPoseMatrices());
                    if (litTexture != null) {
                        wingMesh.draw(poseStack, buffer, RenderType.m_234338_(litTexture), packedLight, 1.0F, 1.0F,
                                1.0F, 1.0F, OverlayTexture.f_118083_, entityPatch.getArmature(),
                                armature.getPoseMatrices());
                    }
                }
            }

            // Layers are drawn inside the pushed transform, so they share the entity's placement.
            this.renderLayer(baseRenderer, entityPatch, entity, armature.getPoseMatrices(), buffer, poseStack,
                    packedLight, partialTicks);

            if (mc.m_91290_().m_114377_()) {
                entityPatch.getClientAnimator().renderDebuggingInfoForAllLayers(poseStack, buffer, partialTicks);
            }

            // Matches the push above; every path that reaches the push passes through here.
            poseStack.m_85849_();
        }
    }

    // 最近一次渲染时由 IAvalonMeshEntity 提供的网格。
    @Nullable
    private AssetAccessor<? extends SkinnedMesh> meshAssetAccessor = null;

    // 有可用网格时返回该网格，否则退回 BOOTS。
    public AssetAccessor<SkinnedMesh> getDefaultMesh() {
        // Falls back to Meshes.BOOTS when render has not stored an accessor yet, or when the
        // stored one resolves to something other than a SkinnedMesh, such as null.
        return (meshAssetAccessor != null && meshAssetAccessor.get() instanceof SkinnedMesh)
                ? (AssetAccessor<SkinnedMesh>) meshAssetAccessor
                : (AssetAccessor) Meshes.BOOTS;
    }

}
