/*
 * Holds the raid block's configuration, a 27-slot inventory, the recall cooldown and the list of
 * players who already succeeded, and starts raids when eligible players come near. On each server
 * tick it first rebuilds any raid loaded from NBT and registers it with RaidManager, then counts
 * down the cooldown; every 20th tick it also scans for players within the trigger distance. Saving
 * writes the settings, the inventory, the success list and any non-inactive raid at this position.
 * Loading reads them back but only stashes the raid tag for the next tick. The same saved fields
 * reach clients as the update tag, which the renderer reads.
 */
package org.zalnevo.bfraid.block;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.ItemStackHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.zalnevo.bfraid.config.RaidConfig;
import org.zalnevo.bfraid.config.RaidConfigManager;
import org.zalnevo.bfraid.raid.RaidInstance;
import org.zalnevo.bfraid.raid.RaidManager;
import org.zalnevo.bfraid.raid.RaidState;
import org.zalnevo.bfraid.registry.ModBlockEntities;
import org.zalnevo.bfraid.screen.RaidBlockMenu;

public class RaidBlockEntity extends BlockEntity implements MenuProvider {
    /**
     * An empty id means no raid is chosen, and checkProximity then does nothing.
     */
    private String selectedRaidId = "";
    /**
     * The radius in blocks, measured from the block centre; it defaults to 16 both here and when a
     * saved tag lacks it.
     */
    private int triggerDistance = 16;
    /**
     * Only its value modulo 20 matters; it is not saved, so the scan phase restarts after a
     * reload.
     */
    private int tickCounter = 0;
    private int recallCooldown = 0; // 冷却计时（tick）
    /**
     * Non-null only between a load that found a raid and the next server tick, which turns it into
     * a RaidInstance and clears it.
     */
    private CompoundTag pendingRaidTag = null; // NBT 加载时暂存的待恢复袭击数据
    /**
     * Insertion order is kept, so saving and the editor packet list players in the order they
     * succeeded; the UUID key means a repeated success only updates the name.
     */
    private final Map<UUID, String> successfulPlayers = new LinkedHashMap<>(); // 已成功玩家名单

    private final ItemStackHandler inventory = new ItemStackHandler(27) {
        @Override
        protected void onContentsChanged(int slot) {
            // Any slot change marks the block entity dirty so the chunk gets saved.
            m_6596_();
        }
    };
    /**
     * Hands the same handler to capability callers until invalidateCaps invalidates it.
     */
    private final LazyOptional<ItemStackHandler> inventoryCap = LazyOptional.of(() -> inventory);

    public RaidBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RAID_BLOCK_ENTITY.get(), pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, RaidBlockEntity be) {
        // 从 NBT 加载的待恢复袭击数据 → 重建 RaidInstance
        if (be.pendingRaidTag != null && level instanceof ServerLevel) {
            // Deserialize may return null; the tag is cleared either way, so a bad tag is tried
            // only once.
            RaidInstance restored = RaidInstance.deserialize(be.pendingRaidTag, pos, level.m_46472_());
            if (restored != null) {
                RaidManager.restoreRaid(pos, level.m_46472_(), restored);
            }
            be.pendingRaidTag = null;
        }

        // 召回冷却倒计时
        if (be.recallCooldown > 0) {
            be.recallCooldown--;
            // Marking dirty each tick means a reload keeps the remaining cooldown, and the block
            // update carries the new value to clients.
            be.m_6596_();
            level.m_7260_(pos, state, state, 3);
        }

        be.tickCounter++;
        // The proximity scan runs once per 20 ticks, at ticks 20, 40, 60 and so on.
        if (be.tickCounter % 20 != 0) return;
        be.checkProximity(level);
    }

    private void checkProximity(Level level) {
        if (selectedRaidId.isEmpty()) return;
        // Skips while this position is already in an active raid, so no second raid starts on top
        // of it.
        if (RaidManager.isBlockInActiveRaid(f_58858_, level.m_46472_())) return;

        RaidConfig config = RaidConfigManager.getConfig(selectedRaidId);
        // An id that RaidConfigManager returns no config for starts nothing.
        if (config == null) return;

        List<Player> nearbyPlayers = new ArrayList<>();
        Vec3 center = Vec3.m_82512_(f_58858_);
        for (Player player : level.m_6907_()) {
            // Creative and spectator players, players already on the success list and dead players
            // never trigger a raid.
            if (player.m_7500_() || player.m_5833_()) continue;
            if (successfulPlayers.containsKey(player.m_20148_())) continue;
            if (!player.m_6084_()) continue;
            // The distance is straight-line to the block centre and inclusive: with the default
            // 16, a player exactly 16 blocks away counts.
            if (player.m_20182_().m_82554_(center) <= triggerDistance) {
                nearbyPlayers.add(player);
            }
        }

        if (!nearbyPlayers.isEmpty()) {
            // All eligible players found in this scan join the same raid in one call.
            RaidManager.startRaid(f_58858_, level.m_46472_(), selectedRaidId, config, triggerDistance, nearbyPlayers);
        }
    }

    public String getSelectedRaidId() { return selectedRaidId; }
    public void setSelectedRaidId(String selectedRaidId) { this.selectedRaidId = selectedRaidId; m_6596_(); }
    public int getTriggerDistance() { return triggerDistance; }
    public void setTriggerDistance(int triggerDistance) { this.triggerDistance = triggerDistance; m_6596_(); }

    // ===== 成功玩家记录 =====
    public Map<UUID, String> getSuccessfulPlayers() { return successfulPlayers; }
    /**
     * Marks the entity dirty, then on the server pushes a block update so clients get the new list
     * through the update tag; on a client only the map changes.
     */
    public void addSuccessfulPlayer(UUID uuid, String name) {
        successfulPlayers.put(uuid, name);
        m_6596_();
        if (f_58857_ != null && !f_58857_.f_46443_) {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        }
    }
    /**
     * Clearing lets every player trigger the raid again; the same save and update steps follow as
     * for adding a player.
     */
    public void clearSuccessfulPlayers() {
        successfulPlayers.clear();
        m_6596_();
        if (f_58857_ != null && !f_58857_.f_46443_) {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        }
    }

    // ===== 召回冷却 =====
    public int getRecallCooldown() { return recallCooldown; }
    /**
     * Marks the entity dirty but sends no block update; RaidBlock's click handler sends one itself
     * after calling this.
     */
    public void setRecallCooldown(int recallCooldown) { this.recallCooldown = recallCooldown; m_6596_(); }

    // ===== 27 格物品栏 =====
    public ItemStackHandler getInventory() { return inventory; }

    /**
     * Drops each slot's stack at the block's minimum corner coordinates.
     */
    public void dropContents(Level level, BlockPos pos) {
        for (int i = 0; i < inventory.getSlots(); i++) {
            Containers.m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), inventory.getStackInSlot(i));
        }
    }

    @Override
    public Component m_5446_() {
        // Translation key for the menu title.
        return Component.m_237115_("block.bf_raid.raid_block");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int windowId, Inventory playerInv, Player player) {
        return new RaidBlockMenu(windowId, playerInv, this);
    }

    @Override
    public ClientboundBlockEntityDataPacket m_58483_() {
        // Through this packet, clients receive the update tag below whenever a block update is
        // sent.
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public CompoundTag m_5995_() {
        // The update tag is the full saved data without metadata, so clients see every field that
        // saving writes, including the inventory and the success list.
        return m_187482_();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128359_("SelectedRaidId", selectedRaidId);
        tag.m_128405_("TriggerDistance", triggerDistance);
        tag.m_128405_("RecallCooldown", recallCooldown);
        tag.m_128365_("Inventory", inventory.serializeNBT());
        // 写入成功玩家名单
        ListTag successList = new ListTag();
        for (Map.Entry<UUID, String> entry : successfulPlayers.entrySet()) {
            CompoundTag playerTag = new CompoundTag();
            playerTag.m_128362_("Id", entry.getKey());
            playerTag.m_128359_("Name", entry.getValue());
            successList.add(playerTag);
        }
        // Each record is stored as a compound tag holding its UUID and name, inside one list.
        tag.m_128365_("SuccessfulPlayers", successList);
        // 保存活跃袭击
        if (f_58857_ != null) {
            RaidInstance activeRaid = RaidManager.getRaidAt(f_58858_, f_58857_.m_46472_());
            // A raid in INACTIVE state is not saved, so it is not restored on load.
            if (activeRaid != null && activeRaid.getState() != RaidState.INACTIVE) {
                tag.m_128365_("ActiveRaid", activeRaid.serialize());
            }
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A missing key reads as an empty string, which leaves no raid selected.
        selectedRaidId = tag.m_128461_("SelectedRaidId");
        triggerDistance = tag.m_128441_("TriggerDistance") ? tag.m_128451_("TriggerDistance") : 16;
        recallCooldown = tag.m_128441_("RecallCooldown") ? tag.m_128451_("RecallCooldown") : 0;
        // 物品栏：存在时才加载，不存在保持空背包
        if (tag.m_128441_("Inventory")) {
            inventory.deserializeNBT(tag.m_128469_("Inventory"));
        }
        if (tag.m_128441_("ActiveRaid")) {
            // The raid is only stashed here; serverTick rebuilds it using the level it is given.
            pendingRaidTag = tag.m_128469_("ActiveRaid");
        }
        // 读取成功玩家名单
        successfulPlayers.clear();
        if (tag.m_128441_("SuccessfulPlayers")) {
            // Type 10 asks for a list of compound tags.
            ListTag successList = tag.m_128437_("SuccessfulPlayers", 10);
            for (int i = 0; i < successList.size(); i++) {
                CompoundTag playerTag = successList.m_128728_(i);
                successfulPlayers.put(playerTag.m_128342_("Id"), playerTag.m_128461_("Name"));
            }
        }
    }

    @Override
    @NotNull
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // Item handler requests from any side get the same 27-slot inventory; other capabilities
        // go to super.
        if (cap == ForgeCapabilities.ITEM_HANDLER) return inventoryCap.cast();
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        // Invalidating tells holders of the optional that the inventory is no longer available
        // once the block entity's capabilities are invalidated.
        inventoryCap.invalidate();
    }
}
