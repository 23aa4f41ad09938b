// Stand-in for Minecraft's JukeboxBlock: a jukebox (the stand-in plays no records).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * This jukebox has no block entity, unlike Minecraft's.
 */
public class JukeboxBlock extends Block {
    public JukeboxBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
