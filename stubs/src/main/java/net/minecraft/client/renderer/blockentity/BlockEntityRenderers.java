// Stand-in for Minecraft's BlockEntityRenderers: the renderer of each block entity type (made when the client draws).
package net.minecraft.client.renderer.blockentity;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

import java.util.HashMap;
import java.util.Map;

public class BlockEntityRenderers {
    private static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> PROVIDERS = new HashMap<>();
    private static final Map<BlockEntityType<?>, BlockEntityRenderer<?>> RENDERERS = new HashMap<>();

    /** register */
    public static <T extends BlockEntity> void m_173590_(BlockEntityType<? extends T> type, BlockEntityRendererProvider<T> provider) {
        PROVIDERS.put(type, provider);
    }

    /** The type's renderer, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends BlockEntity> BlockEntityRenderer<T> get(BlockEntityType<?> type) {
        BlockEntityRendererProvider<?> provider = PROVIDERS.get(type);
        // Each renderer is made on first request, once per type, with an empty context; Minecraft
        // builds every renderer together when resources reload.
        return provider == null ? null : (BlockEntityRenderer<T>) RENDERERS.computeIfAbsent(type,
                t -> provider.m_173570_(new BlockEntityRendererProvider.Context()));
    }
}
