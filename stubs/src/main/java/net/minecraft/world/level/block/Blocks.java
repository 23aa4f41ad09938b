// Stand-in for Minecraft's Blocks: the vanilla blocks the pack names (registered under their ids), chests with their
// block entities.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.ForgeRegistry;

public class Blocks {
    /** AIR */
    public static final Block f_50016_ = new Block(BlockBehaviour.Properties.m_284310_());
    /** STONE */
    public static final Block f_50069_ = new Block(BlockBehaviour.Properties.m_284310_());
    /** CHEST */
    public static final Block f_50087_ = chest();
    /** TRAPPED_CHEST */
    public static final Block f_50325_ = chest();
    /** CAKE */
    public static final Block f_50145_ = new Block(BlockBehaviour.Properties.m_284310_());
    /** ENDER_CHEST (its block entity keeps nothing here) */
    public static final Block f_50265_ = new Block(BlockBehaviour.Properties.m_284310_());

    private static Block chest() {
        return new ChestBlock(BlockBehaviour.Properties.m_284310_());
    }

    public static ForgeRegistry<Block> vanilla(ForgeRegistry<Block> registry) {
        registry.register(new ResourceLocation("air"), f_50016_);
        registry.register(new ResourceLocation("stone"), f_50069_);
        registry.register(new ResourceLocation("chest"), f_50087_);
        registry.register(new ResourceLocation("trapped_chest"), f_50325_);
        registry.register(new ResourceLocation("ender_chest"), f_50265_);
        registry.register(new ResourceLocation("cake"), f_50145_);
        return registry;
    }
}
