/*
 * Declares the block entity types for three blocks from BFBlocks, each built from its block entity
 * constructor and the matching block.
 */
package org.zalnevo.bfb.block;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.zalnevo.bfb.BFMod;

public class BFBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, BFMod.MOD_ID);

    /**
     * The supplier runs only when the registry event fires, after blocks are registered, so
     * BFBlocks.RAINBOW_CAKE.get() finds a value; calling get() on a still-empty RegistryObject
     * earlier would throw.
     */
    public static final RegistryObject<BlockEntityType<RainbowCakeBlockEntity>> RAINBOW_CAKE =
            BLOCK_ENTITIES.register("rainbow_cake", () -> BlockEntityType.Builder
                    .m_155273_(RainbowCakeBlockEntity::new, BFBlocks.RAINBOW_CAKE.get())
                    .m_58966_(null));

    public static final RegistryObject<BlockEntityType<ShadowAltarBlockEntity>> SHADOW_ALTAR =
            BLOCK_ENTITIES.register("shadow_altar", () -> BlockEntityType.Builder
                    .m_155273_(ShadowAltarBlockEntity::new, BFBlocks.SHADOW_ALTAR.get())
                    .m_58966_(null));

    /**
     * The block passed here must be the one whose block class creates CalamityStarHostBlockEntity,
     * or the type will not accept that block's entity.
     */
    public static final RegistryObject<BlockEntityType<CalamityStarHostBlockEntity>> CALAMITY_STAR_HOST =
            BLOCK_ENTITIES.register("calamity_star_host", () -> BlockEntityType.Builder
                    .m_155273_(CalamityStarHostBlockEntity::new, BFBlocks.CALAMITY_STAR_HOST.get())
                    .m_58966_(null));
}
