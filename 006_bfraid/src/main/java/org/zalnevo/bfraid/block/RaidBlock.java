/*
 * Defines the raid block: it creates a RaidBlockEntity, ticks it on the server only, and routes
 * right-clicks. Without a raid editor in either hand, a click during an active raid at this
 * position recalls the raid's mobs and starts the 200-tick cooldown held by the block entity. With
 * the editor, a click opens the entity's menu and sends the block's settings and success records
 * to the client. Breaking or replacing the block cancels any raid registered at its position and
 * drops the contents of its 27-slot inventory.
 */
package org.zalnevo.bfraid.block;

import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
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

public class RaidBlock extends BaseEntityBlock {
    public RaidBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new RaidBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // The ticker attaches only to RaidBlockEntity's type and only on the server; the client
        // gets null, so proximity checks, raid restoring and the countdown never run client-side.
        return m_152132_(type, ModBlockEntities.RAID_BLOCK_ENTITY.get(),
                level.f_46443_ ? null : (tickLevel, tickPos, tickState, blockEntity) ->
                        RaidBlockEntity.serverTick(tickLevel, tickPos, tickState, blockEntity));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                 InteractionHand hand, BlockHitResult hit) {
        // All logic runs on the server; the client falls through to the sided result at the end.
        if (!level.f_46443_) {
            BlockEntity be = level.m_7702_(pos);

            // 检查是否持有袭击编辑器（允许打开编辑界面）
            boolean isEditor = player.m_21205_().m_150930_(ModItems.RAID_EDITOR.get())
                    || player.m_21206_().m_150930_(ModItems.RAID_EDITOR.get());

            // 非编辑器：袭击进行中且冷却结束时右键召回袭击者，冷却 200 tick
            if (!isEditor) {
                if (be instanceof RaidBlockEntity rbe && level instanceof ServerLevel sl) {
                    RaidInstance raid = RaidManager.getRaidAt(pos, level.m_46472_());
                    // All three must hold: a raid registered here, the cooldown at zero or below,
                    // and the raid in ACTIVE state. Otherwise the click passes, for example when a
                    // second click arrives 50 ticks after a recall.
                    if (raid != null && rbe.getRecallCooldown() <= 0 && raid.getState() == RaidState.ACTIVE) {
                        raid.recallMobs(sl);
                        // 200 ticks is ten seconds at 20 ticks per second.
                        rbe.setRecallCooldown(200);
                        // The block update sends the new cooldown to clients so the renderer
                        // starts its countdown at once.
                        level.m_7260_(pos, state, state, 3);
                        return InteractionResult.SUCCESS;
                    }
                }
                // PASS lets the click fall through to other handling when no recall happened.
                return InteractionResult.PASS;
            }

            if (be instanceof RaidBlockEntity rbe) {
                // The client-side reader must take these fields in exactly this order: position,
                // raid id, trigger distance, record count, then one UUID and one name per record.
                NetworkHooks.openScreen((ServerPlayer) player, rbe, (buf) -> {
                    buf.m_130064_(pos);
                    buf.m_130070_(rbe.getSelectedRaidId());
                    buf.writeInt(rbe.getTriggerDistance());
                    // 写入成功记录
                    Map<UUID, String> records = rbe.getSuccessfulPlayers();
                    buf.writeInt(records.size());
                    for (Map.Entry<UUID, String> entry : records.entrySet()) {
                        buf.m_130077_(entry.getKey());
                        buf.m_130070_(entry.getValue());
                    }
                });
            }
        }
        // The server gets a consuming result and the client a success result, so the hand swing
        // shows on the client.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Runs only when the position changes to a different block, not on a state change of the
        // same block, so a raid survives mere state updates.
        if (!state.m_60713_(newState.m_60734_())) {
            // The raid is cancelled and the items dropped before super runs, because super removes
            // the block entity, and its inventory goes with it.
            RaidManager.cancelRaidAt(pos, level.m_46472_());
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof RaidBlockEntity rbe) {
                rbe.dropContents(level, pos);
            }
            super.m_6810_(state, level, pos, newState, isMoving);
        }
    }
}
