// Stand-in for Minecraft's BlockPlaceContext: a block being placed.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class BlockPlaceContext extends UseOnContext {
    /**
     * The clicked position is kept; the game steps off the face.
     */
    public BlockPlaceContext(Level level, Player player, InteractionHand hand, BlockPos pos, Direction face) {
        super(level, player, hand, pos, face);
    }
}
