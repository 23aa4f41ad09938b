/*
 * Builds the container for the altar raid block: one input slot and a 3x9 reward grid backed by
 * the block entity's item handlers, then the player's main inventory and hotbar. The shift-click
 * handler moves stacks between the altar slots and the player slots. The open check ties the menu
 * to this block entity still standing at its position with the player close by.
 */
package org.zalnevo.bfraid.screen;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.SlotItemHandler;

import org.zalnevo.bfraid.block.AltarRaidBlockEntity;
import org.zalnevo.bfraid.registry.ModMenuTypes;

public class AltarRaidMenu extends AbstractContainerMenu {

    private final AltarRaidBlockEntity blockEntity;

    public static final int WW = 420;
    public static final int WH = 288;

    public AltarRaidMenu(int windowId, Inventory playerInv, AltarRaidBlockEntity blockEntity) {
        super(ModMenuTypes.ALTAR_RAID_MENU.get(), windowId);
        this.blockEntity = blockEntity;

        var rwh = blockEntity.getRewardHandler();

        // slot 0: входной слот X=64 Y=192
        this.m_38897_(new SlotItemHandler(blockEntity.getInputHandler(), 0, 64, 192));

        // rewards 9x3 начиная с X=148 Y=136
        int rX = 148, rY = 136;
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                this.m_38897_(new SlotItemHandler(rwh, col + row * 9, rX + col * 18, rY + row * 18));

        // инвентарь игрока Y=212
        int pY = 212;
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                this.m_38897_(new Slot(playerInv, col + row * 9 + 9, rX + col * 18, pY + row * 18));

        // хотбар Y=260
        int hY = 260;
        for (int col = 0; col < 9; col++)
            this.m_38897_(new Slot(playerInv, col, rX + col * 18, hY));
    }

    public AltarRaidBlockEntity getBlockEntity() { return blockEntity; }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        ItemStack result = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);
        if (slot.m_6657_()) {
            ItemStack stack = slot.m_7993_();
            result = stack.m_41777_();
            // 28 is the input slot plus the 27 reward slots, which the constructor adds first;
            // inserting slots before them would shift this boundary.
            int totalSlots = 28; // 1 + 27
            // Stacks from altar slots go into the player slots with the true flag, while player
            // stacks go into any of the 28 altar slots.
            if (index < totalSlots) {
                if (!this.m_38903_(stack, totalSlots, this.f_38839_.size(), true)) return ItemStack.f_41583_;
            } else {
                if (!this.m_38903_(stack, 0, totalSlots, false)) return ItemStack.f_41583_;
            }
            if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
            else slot.m_6654_();
        }
        return result;
    }

    @Override
    public boolean m_6875_(Player player) {
        // The menu stays valid only while a level is present, the block entity at its own position
        // is this one, and the player's value measured to the block centre (+0.5 per axis) is at
        // most 64.
        return blockEntity.m_58904_() != null
                && blockEntity.m_58904_().m_7702_(blockEntity.m_58899_()) == blockEntity
                && player.m_20275_(
                blockEntity.m_58899_().m_123341_() + 0.5,
                blockEntity.m_58899_().m_123342_() + 0.5,
                blockEntity.m_58899_().m_123343_() + 0.5) <= 64.0;
    }
}
