/*
 * Stores a recall cooldown, in ticks, for the endless raid block and keeps clients in step with
 * it. Whoever starts the cooldown calls setRecallCooldown; serverTick then counts it down by one
 * per tick and pushes a block update each time. The update packet carries the update tag built
 * from the same saved fields, so the client copy that the renderer reads falls along with the
 * server's.
 */
package org.zalnevo.bfraid.block;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.zalnevo.bfraid.registry.ModBlockEntities;

public class EndlessRaidBlockEntity extends BlockEntity {
    private int recallCooldown = 0;

    public EndlessRaidBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ENDLESS_RAID_BLOCK_ENTITY.get(), pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, EndlessRaidBlockEntity be) {
        // Nothing happens once the cooldown reaches zero, so an idle block sends no updates.
        if (be.recallCooldown > 0) {
            be.recallCooldown--;
            level.m_7260_(pos, state, state, 3);
        }
    }

    public int getRecallCooldown() { return recallCooldown; }
    public void setRecallCooldown(int cooldown) { this.recallCooldown = cooldown; }

    @Override
    public ClientboundBlockEntityDataPacket m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public CompoundTag m_5995_() {
        return m_187482_();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("RecallCooldown", recallCooldown);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A tag without the key loads as zero, meaning no cooldown.
        this.recallCooldown = tag.m_128441_("RecallCooldown") ? tag.m_128451_("RecallCooldown") : 0;
    }
}
