// Stand-in for Epic Fight's AssetAccessor: a named asset, loaded when first asked for.
package yesman.epicfight.api.asset;

import net.minecraft.resources.ResourceLocation;

import java.util.function.Supplier;

public interface AssetAccessor<O> extends Supplier<O> {
    @Override
    O get();

    ResourceLocation registryName();
}
