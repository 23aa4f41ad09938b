/*
 * Block that carries a CalamityStarHostBlockEntity, hands its tick method to the game as the
 * ticker, and renders as an ordinary model.
 */
package org.zalnevo.bfb.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The Calamity Star's host block. Its block entity runs the chant ritual each tick.
 */
public class CalamityStarHostBlock extends BaseEntityBlock {
    public CalamityStarHostBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Each placed block gets its own block entity at that position and state.
        return new CalamityStarHostBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // The helper returns the ticker only when the requested type is the registered host type.
        // The level is not checked, so the same tick is handed to client and server alike.
        return m_152132_(type, BFBlockEntities.CALAMITY_STAR_HOST.get(), CalamityStarHostBlockEntity::tick);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // BaseEntityBlock defaults to an invisible shape, so MODEL is needed for the block to be
        // drawn at all.
        return RenderShape.MODEL;
    }
}
