// Stand-in for Avalon's AvalonRendererPatch: the patched renderer of an entity that brings its own mesh.
package com.merlin204.avalon.entity.client.renderer.patch.entity;

import com.merlin204.avalon.entity.client.model.EmptyEntityModel;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.model.Meshes;
import yesman.epicfight.api.client.model.SkinnedMesh;
import yesman.epicfight.client.renderer.patched.entity.PatchedLivingEntityRenderer;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class AvalonRendererPatch extends PatchedLivingEntityRenderer<LivingEntity, LivingEntityPatch<LivingEntity>, EmptyEntityModel<LivingEntity>, LivingEntityRenderer<LivingEntity, EmptyEntityModel<LivingEntity>>, SkinnedMesh> {
    public AvalonRendererPatch(EntityRendererProvider.Context context, EntityType<?> entityType) {
        super(context, entityType);
    }

    @Override
    public AssetAccessor<SkinnedMesh> getDefaultMesh() {
        // Every entity gets this fixed mesh in this stub, unlike Avalon, which draws the entity's
        // own mesh.
        return Meshes.BOOTS;
    }
}
