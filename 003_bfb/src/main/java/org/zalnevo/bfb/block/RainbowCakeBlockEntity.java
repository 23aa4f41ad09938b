package org.zalnevo.bfb.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The rainbow cake's block entity; it holds no state.
 */
public class RainbowCakeBlockEntity extends BlockEntity {
    public RainbowCakeBlockEntity(BlockPos pos, BlockState state) {
        // The type is read through get() on every construction, so it must be registered before
        // any cake block entity is created.
        super(BFBlockEntities.RAINBOW_CAKE.get(), pos, state);
    }

    /**
     * The cake's client ticker. It does nothing yet.
     */
    public static void clientTick(Level level, BlockPos pos, BlockState state, RainbowCakeBlockEntity blockEntity) {
    }
}
