// Stand-in for Avalon's IAvalonMeshEntity: an entity drawn with its own skinned mesh and textures.
package com.merlin204.avalon.entity;

import net.minecraft.resources.ResourceLocation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.model.SkinnedMesh;

public interface IAvalonMeshEntity {
    ResourceLocation getTexture();

    ResourceLocation getLitTexture();

    AssetAccessor<? extends SkinnedMesh> getMesh();
}
