/*
 * Defines a block that starts an endless raid when clicked while no raid is registered at its
 * position. Once that raid is ACTIVE, a click recalls its mobs under a 200-tick cooldown held by
 * its block entity. Ticking goes to EndlessRaidBlockEntity.serverTick only when f_46443_ is false.
 * Replacing the block with a different one cancels the raid at its position.
 */
package org.zalnevo.bfraid.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;
import org.zalnevo.bfraid.raid.EndlessRaidHandler;
import org.zalnevo.bfraid.raid.RaidInstance;
import org.zalnevo.bfraid.raid.RaidManager;
import org.zalnevo.bfraid.raid.RaidState;
import org.zalnevo.bfraid.registry.ModBlockEntities;

public class EndlessRaidBlock extends BaseEntityBlock {

    public EndlessRaidBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new EndlessRaidBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        return m_152132_(type, ModBlockEntities.ENDLESS_RAID_BLOCK_ENTITY.get(),
                level.f_46443_ ? null : (l, p, s, be) -> EndlessRaidBlockEntity.serverTick(l, p, s, be));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!level.f_46443_) {
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof EndlessRaidBlockEntity ebe && level instanceof ServerLevel serverLevel) {
                RaidInstance activeRaid = RaidManager.getRaidAt(pos, level.m_46472_());
                // With no raid here, the click starts one through EndlessRaidHandler with the
                // clicking player, whatever item is held.
                if (activeRaid == null) {
                    EndlessRaidHandler.startEndlessRaid(serverLevel, pos, player);
                    return InteractionResult.SUCCESS;
                }
                // A raid that exists but is not ACTIVE, or a running cooldown, falls through to
                // the m_19078_ result below.
                if (ebe.getRecallCooldown() <= 0 && activeRaid.getState() == RaidState.ACTIVE) {
                    activeRaid.recallMobs(serverLevel);
                    // 10 * 20 = 200 ticks, the same value the altar uses for its recall.
                    ebe.setRecallCooldown(10 * 20);
                    level.m_7260_(pos, state, state, 3);
                    return InteractionResult.SUCCESS;
                }
            }
        }
        // Also returned on the server when the block entity is missing or the click did nothing.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Runs only when the block is replaced by a different one. Unlike the altar, nothing is
        // dropped; only the raid is cancelled.
        if (!state.m_60713_(newState.m_60734_())) {
            RaidManager.cancelRaidAt(pos, level.m_46472_());
            super.m_6810_(state, level, pos, newState, isMoving);
        }
    }
}
