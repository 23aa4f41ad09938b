/*
 * Defines the altar block and routes player clicks on it; its block entity stores raid pairings
 * and reward items. A click while holding the raid editor item in either hand opens the altar's
 * menu, with the pairing list written into the opening buffer. Any other click recalls the mobs of
 * an active raid at this position, limited by a cooldown kept on the block entity. A ticker is
 * supplied only when f_46443_ is false, and replacing the block with a different one cancels the
 * raid and drops the stored rewards.
 */
package org.zalnevo.bfraid.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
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
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;
import org.zalnevo.bfraid.raid.RaidInstance;
import org.zalnevo.bfraid.raid.RaidManager;
import org.zalnevo.bfraid.raid.RaidState;
import org.zalnevo.bfraid.registry.ModBlockEntities;
import org.zalnevo.bfraid.registry.ModItems;

public class AltarRaidBlock extends BaseEntityBlock {

    public AltarRaidBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new AltarRaidBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // m_152132_ matches the requested type against the altar's registered entity type. The
        // lambda forwards each tick to AltarRaidBlockEntity.serverTick, which drives the cooldown,
        // raid restoration and trigger checks.
        return m_152132_(type, ModBlockEntities.ALTAR_RAID_BLOCK_ENTITY.get(),
                level.f_46443_ ? null : (l, p, s, be) -> AltarRaidBlockEntity.serverTick(l, p, s, be));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!level.f_46443_) {
            if (player.m_21205_().m_150930_(ModItems.RAID_EDITOR.get()) || player.m_21206_().m_150930_(ModItems.RAID_EDITOR.get())) {
                BlockEntity blockEntity = level.m_7702_(pos);
                if (blockEntity instanceof AltarRaidBlockEntity altar) {
                    // Writes the live reward slots into the selected pairing first, so the
                    // rewardsNbt sent below matches what the player sees.
                    altar.saveRewardsToCurrentPairing();
                    NetworkHooks.openScreen((ServerPlayer) player, altar, buf -> {
                        // Buffer layout is the position, the pairing count, then per pairing the
                        // trigger item tag, config id and rewards tag, then the selected index and
                        // trigger distance. Whatever reads this buffer must consume the fields in
                        // exactly this order. A null rewardsNbt is sent as an empty tag, so every
                        // pairing writes three fields.
                        buf.m_130064_(pos);
                        // Serialize pairings data for client display
                        List<AltarRaidBlockEntity.RaidPairing> pairings = altar.getPairings();
                        buf.writeInt(pairings.size());
                        for (AltarRaidBlockEntity.RaidPairing p : pairings) {
                            buf.m_130079_(p.triggerItem.m_41739_(new CompoundTag()));
                            buf.m_130070_(p.raidConfigId);
                            buf.m_130079_(p.rewardsNbt != null ? p.rewardsNbt : new CompoundTag());
                        }
                        buf.writeInt(altar.getSelectedPairingIndex());
                        buf.writeInt(altar.getTriggerDistance());
                    });
                }
                return InteractionResult.SUCCESS;
            } else {
                BlockEntity be = level.m_7702_(pos);
                if (be instanceof AltarRaidBlockEntity altar && level instanceof ServerLevel serverLevel) {
                    RaidInstance activeRaid = RaidManager.getRaidAt(pos, level.m_46472_());
                    // Recall needs all three: a raid registered here, a cooldown at zero or below,
                    // and state ACTIVE. Otherwise the click falls through to PASS.
                    if (activeRaid != null && altar.getRecallCooldown() <= 0 && activeRaid.getState() == RaidState.ACTIVE) {
                        activeRaid.recallMobs(serverLevel);
                        // 10 * 20 = 200, counted down once per call of serverTick.
                        altar.setRecallCooldown(10 * 20);
                        level.m_7260_(pos, state, state, 3);
                        return InteractionResult.SUCCESS;
                    }
                }
                return InteractionResult.PASS;
            }
        }
        // Reached only when f_46443_ is true, because both branches of the check above return.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Runs only when the replacement is a different block, so state changes of this same block
        // keep the raid and the contents.
        if (!state.m_60713_(newState.m_60734_())) {
            RaidManager.cancelRaidAt(pos, level.m_46472_());
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof AltarRaidBlockEntity altar) {
                altar.dropContents(level, pos);
            }
            super.m_6810_(state, level, pos, newState, isMoving);
        }
    }
}
