/*
 * Holds the altar's configuration: an ordered list of pairings, each tying a trigger item to a
 * raid config id and a saved set of rewards, plus a trigger distance and a recall cooldown. Only
 * the selected pairing's rewards live in the 27-slot reward handler; the others stay as NBT.
 * Selection changes copy the handler out to the outgoing pairing and in from the incoming one.
 * Every 20th server tick the altar scans nearby players and starts a raid through RaidManager for
 * the first pairing whose trigger item someone holds. Saving writes pairings, settings and any
 * non-inactive raid at this position, and loading parks that raid tag until the next server tick
 * re-registers it.
 */
package org.zalnevo.bfraid.block;

import java.util.ArrayList;
import java.util.List;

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
import net.minecraft.world.item.ItemStack;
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
import org.zalnevo.bfraid.screen.AltarRaidMenu;

public class AltarRaidBlockEntity extends BlockEntity implements MenuProvider {

    /**
     * One trigger setup, where rewardsNbt holds serialized handler contents. An empty raidConfigId
     * makes checkProximity skip the pairing.
     */
    public static class RaidPairing {
        public ItemStack triggerItem = ItemStack.f_41583_;
        public String raidConfigId = "";
        public CompoundTag rewardsNbt = new CompoundTag();

        public RaidPairing() {}
    }

    private final List<RaidPairing> pairings = new ArrayList<>();
    /**
     * Index into pairings of the pairing mirrored by rewardHandler. A value of -1 means none, and
     * loadRewardsFromCurrentPairing then leaves the handler empty.
     */
    private int selectedPairingIndex = -1;
    /**
     * Radius around the block centre, used for triggering and also passed on to
     * RaidManager.startRaid. 16 is also the default when the saved tag lacks it.
     */
    private int triggerDistance = 16;
    private int tickCounter = 0;
    private int recallCooldown = 0;

    // Raid data read from NBT, restored on the next server tick
    private CompoundTag pendingRaidTag = null;

    /**
     * Each change is copied straight into the selected pairing, keeping its rewardsNbt in step
     * with the slots.
     */
    private final ItemStackHandler rewardHandler = new ItemStackHandler(27) {
        @Override
        protected void onContentsChanged(int slot) {
            m_6596_();
            saveRewardsToCurrentPairing();
        }
    };

    private final ItemStackHandler inputHandler = new ItemStackHandler(1) {
        @Override
        protected void onContentsChanged(int slot) {
            m_6596_();
        }
    };

    private final LazyOptional<ItemStackHandler> rewardCap = LazyOptional.of(() -> rewardHandler);
    private final LazyOptional<ItemStackHandler> inputCap = LazyOptional.of(() -> inputHandler);

    public AltarRaidBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ALTAR_RAID_BLOCK_ENTITY.get(), pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, AltarRaidBlockEntity blockEntity) {
        // Counts down one per tick, so the 200 set on a recall lasts 200 ticks. m_7260_ is called
        // on every decrement, as the client-side renderer reads this value.
        if (blockEntity.recallCooldown > 0) {
            blockEntity.recallCooldown--;
            level.m_7260_(pos, state, state, 3);
        }

        // Deserializing waits for a tick where the level is a ServerLevel. The tag is cleared even
        // when deserialize returns null, so restoration is tried only once.
        if (blockEntity.pendingRaidTag != null && level instanceof ServerLevel) {
            RaidInstance restored = RaidInstance.deserialize(blockEntity.pendingRaidTag, pos, level.m_46472_());
            if (restored != null) {
                RaidManager.restoreRaid(pos, level.m_46472_(), restored);
            }
            blockEntity.pendingRaidTag = null;
        }

        blockEntity.tickCounter++;
        // The proximity scan runs only on ticks where the counter is a multiple of 20; for
        // example, counter 40 scans and 41 to 59 do not.
        if (blockEntity.tickCounter % 20 != 0) return;
        blockEntity.checkProximity(level);
    }

    private void checkProximity(Level level) {
        if (pairings.isEmpty()) return;

        // No new raid starts while RaidManager reports this position as being in an active raid.
        if (RaidManager.isBlockInActiveRaid(this.f_58858_, level.m_46472_())) {
            return;
        }

        Vec3 blockCenter = Vec3.m_82512_(f_58858_);

        // Pairings are tried in list order, and the loop returns after the first one that starts a
        // raid, so earlier pairings win when several triggers are held.
        for (RaidPairing pairing : pairings) {
            if (pairing.raidConfigId.isEmpty()) continue;
            RaidConfig config = RaidConfigManager.getConfig(pairing.raidConfigId);
            if (config == null) continue;

            ItemStack triggerCopy = pairing.triggerItem.m_41777_();
            List<Player> nearbyMatchingPlayers = new ArrayList<>();

            for (Player player : level.m_6907_()) {
                if (!player.m_6084_() || player.m_7500_() || player.m_5833_()) continue;
                // With triggerDistance 16, a player exactly 16 from the centre passes and one at
                // 16.5 is skipped, since only greater distances are rejected.
                if (player.m_20182_().m_82554_(blockCenter) > triggerDistance) continue;
                // A player counts if the stack in either hand passes ItemStack.m_150942_ against
                // the trigger item.
                if (!ItemStack.m_150942_(player.m_21205_(), triggerCopy) &&
                        !ItemStack.m_150942_(player.m_21206_(), triggerCopy)) continue;
                nearbyMatchingPlayers.add(player);
            }

            if (!nearbyMatchingPlayers.isEmpty()) {
                // The live rewards are saved here, so setSelectedPairingDirect, which does no save
                // of its own, does not lose them when it swaps the handler to the triggered
                // pairing.
                saveRewardsToCurrentPairing();
                int matchIdx = pairings.indexOf(pairing);
                if (matchIdx >= 0 && selectedPairingIndex != matchIdx) {
                    setSelectedPairingDirect(matchIdx);
                }
                // All matching nearby players are handed to the raid, along with the config and
                // the trigger distance.
                RaidManager.startRaid(f_58858_, level.m_46472_(),
                        pairing.raidConfigId, config, triggerDistance, nearbyMatchingPlayers);
                return;
            }
        }
    }

    /**
     * Returns the list itself, so callers see and share the altar's live pairings.
     */
    public List<RaidPairing> getPairings() { return pairings; }

    public int getSelectedPairingIndex() { return selectedPairingIndex; }

    public void setSelectedPairing(int index) {
        // Saving before changing the index matters. Clearing slots fires the handler's change
        // callback, which saves into whichever pairing is selected at that moment.
        saveRewardsToCurrentPairing();
        this.selectedPairingIndex = index;
        loadRewardsFromCurrentPairing();
        m_6596_();
    }

    public void setSelectedPairingDirect(int index) {
        this.selectedPairingIndex = index;
        loadRewardsFromCurrentPairing();
        m_6596_();
    }

    public void addPairing() {
        saveRewardsToCurrentPairing();
        RaidPairing p = new RaidPairing();
        pairings.add(p);
        // The new pairing becomes selected, and its empty rewardsNbt makes the load below clear
        // all 27 slots.
        selectedPairingIndex = pairings.size() - 1;
        loadRewardsFromCurrentPairing();
        m_6596_();
    }

    public void removePairing(int index) {
        if (index >= 0 && index < pairings.size()) {
            saveRewardsToCurrentPairing();
            pairings.remove(index);
            // Keeps the selection inside the list. With three pairings and index 2 selected,
            // removing index 2 leaves size 2 and selection 1; removing the only pairing leaves -1.
            if (selectedPairingIndex >= pairings.size()) {
                selectedPairingIndex = pairings.size() - 1;
            }
            loadRewardsFromCurrentPairing();
            m_6596_();
        }
    }

    public void setTriggerItemForPairing(int index, ItemStack stack) {
        if (index >= 0 && index < pairings.size()) {
            pairings.get(index).triggerItem = stack.m_41777_();
            m_6596_();
        }
    }

    public void setRaidConfigForPairing(int index, String configId) {
        if (index >= 0 && index < pairings.size()) {
            pairings.get(index).raidConfigId = configId;
            m_6596_();
        }
    }

    public void saveRewardsToCurrentPairing() {
        if (selectedPairingIndex >= 0 && selectedPairingIndex < pairings.size()) {
            pairings.get(selectedPairingIndex).rewardsNbt = rewardHandler.serializeNBT();
        }
    }

    private void loadRewardsFromCurrentPairing() {
        if (selectedPairingIndex >= 0 && selectedPairingIndex < pairings.size()) {
            RaidPairing p = pairings.get(selectedPairingIndex);
            // A null tag, or one for which m_128456_ holds, gets every slot emptied rather than
            // deserialized.
            if (p.rewardsNbt != null && !p.rewardsNbt.m_128456_()) {
                rewardHandler.deserializeNBT(p.rewardsNbt);
            } else {
                for (int i = 0; i < rewardHandler.getSlots(); i++) {
                    rewardHandler.setStackInSlot(i, ItemStack.f_41583_);
                }
            }
        } else {
            // With no valid selection the handler is simply emptied.
            for (int i = 0; i < rewardHandler.getSlots(); i++) {
                rewardHandler.setStackInSlot(i, ItemStack.f_41583_);
            }
        }
    }

    public int getTriggerDistance() { return triggerDistance; }
    public void setTriggerDistance(int d) { triggerDistance = d; m_6596_(); }

    public ItemStackHandler getRewardHandler() { return rewardHandler; }
    public ItemStackHandler getInputHandler() { return inputHandler; }

    public int getRecallCooldown() { return recallCooldown; }
    public void setRecallCooldown(int recallCooldown) { this.recallCooldown = recallCooldown; }

    public void dropContents(Level level, BlockPos pos) {
        // Saving first keeps the selected pairing's NBT current. Its items are then dropped once,
        // from the live handler.
        saveRewardsToCurrentPairing();
        for (int i = 0; i < rewardHandler.getSlots(); i++) {
            Containers.m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
                    rewardHandler.getStackInSlot(i));
        }
        for (RaidPairing p : pairings) {
            // The selected pairing's rewards were already dropped from the live handler
            if (p.rewardsNbt != null && !p.rewardsNbt.m_128456_() && pairings.indexOf(p) != selectedPairingIndex) {
                // A temporary 27-slot handler turns each other pairing's saved NBT back into
                // stacks for dropping.
                ItemStackHandler h = new ItemStackHandler(27);
                h.deserializeNBT(p.rewardsNbt);
                for (int i = 0; i < h.getSlots(); i++) {
                    Containers.m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
                            h.getStackInSlot(i));
                }
            }
        }
    }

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
        // Syncs the live reward slots into the selected pairing before the pairing list is
        // written.
        saveRewardsToCurrentPairing();
        tag.m_128405_("TriggerDistance", triggerDistance);
        tag.m_128405_("SelectedPairing", selectedPairingIndex);
        tag.m_128405_("RecallCooldown", recallCooldown);

        ListTag pairingsTag = new ListTag();
        for (RaidPairing p : pairings) {
            CompoundTag pt = new CompoundTag();
            pt.m_128365_("Item", p.triggerItem.m_41739_(new CompoundTag()));
            pt.m_128359_("ConfigId", p.raidConfigId);
            // A null rewardsNbt omits the Rewards key, and loading turns a missing key into an
            // empty tag.
            if (p.rewardsNbt != null) pt.m_128365_("Rewards", p.rewardsNbt);
            pairingsTag.add(pt);
        }
        tag.m_128365_("Pairings", pairingsTag);
        tag.m_128365_("InputItem", inputHandler.serializeNBT());

        // Without a level there is no dimension key for RaidManager, so no raid is written. Only a
        // raid whose state is not INACTIVE is stored under ActiveRaid.
        if (this.m_58904_() != null) {
            RaidInstance activeRaid = RaidManager.getRaidAt(this.f_58858_, this.m_58904_().m_46472_());
            if (activeRaid != null && activeRaid.getState() != RaidState.INACTIVE) {
                tag.m_128365_("ActiveRaid", activeRaid.serialize());
            }
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        triggerDistance = tag.m_128441_("TriggerDistance") ? tag.m_128451_("TriggerDistance") : 16;
        // Clearing first means a reload replaces the pairings rather than appending to them.
        pairings.clear();
        if (tag.m_128441_("Pairings")) {
            ListTag pairingsTag = tag.m_128437_("Pairings", 10);
            for (int i = 0; i < pairingsTag.size(); i++) {
                CompoundTag pt = pairingsTag.m_128728_(i);
                RaidPairing p = new RaidPairing();
                p.triggerItem = ItemStack.m_41712_(pt.m_128469_("Item"));
                p.raidConfigId = pt.m_128461_("ConfigId");
                p.rewardsNbt = pt.m_128441_("Rewards") ? pt.m_128469_("Rewards") : new CompoundTag();
                pairings.add(p);
            }
        }
        selectedPairingIndex = tag.m_128441_("SelectedPairing") ? tag.m_128451_("SelectedPairing") : -1;
        recallCooldown = tag.m_128441_("RecallCooldown") ? tag.m_128451_("RecallCooldown") : 0;
        // Runs after the pairings and SelectedPairing are read, so the handler is filled from the
        // restored list. An index outside the list empties it.
        loadRewardsFromCurrentPairing();
        if (tag.m_128441_("InputItem")) {
            inputHandler.deserializeNBT(tag.m_128469_("InputItem"));
        }
        if (tag.m_128441_("ActiveRaid")) {
            // Only parked here; serverTick turns it into a RaidInstance once a ServerLevel is
            // available.
            pendingRaidTag = tag.m_128469_("ActiveRaid");
        }
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("block.bf_raid.altar_raid_block");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int windowId, Inventory playerInventory, Player player) {
        return new AltarRaidMenu(windowId, playerInventory, this);
    }

    @Override
    @NotNull
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // Only the reward handler is offered as an item handler, for every side including null.
        if (cap == ForgeCapabilities.ITEM_HANDLER) {
            return rewardCap.cast();
        }
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        // Both lazy optionals are invalidated whenever the entity's capabilities are.
        super.invalidateCaps();
        rewardCap.invalidate();
        inputCap.invalidate();
    }
}
