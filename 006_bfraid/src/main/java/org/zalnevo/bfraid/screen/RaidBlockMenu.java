/*
 * Builds the container menu for a raid block. It places the block entity's 27-slot item handler as
 * menu slots 0-26, then the player's main inventory as slots 27-53, then the hotbar as slots
 * 54-62, all on an 18-pixel grid. m_7648_ moves stacks between the block group and the player
 * groups by those index ranges. m_6875_ keeps the menu open only while the block remains in place
 * and the player is near its centre.
 */
package org.zalnevo.bfraid.screen;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

import org.zalnevo.bfraid.block.RaidBlockEntity;
import org.zalnevo.bfraid.registry.ModMenuTypes;

public class RaidBlockMenu extends AbstractContainerMenu {

    /**
     * Backs slots 0-26 through its inventory, and m_6875_ checks against it.
     */
    private final RaidBlockEntity blockEntity;

    public static final int WW = 420;
    public static final int WH = 288;

    public RaidBlockMenu(int windowId, Inventory playerInv, RaidBlockEntity blockEntity) {
        super(ModMenuTypes.RAID_BLOCK_MENU.get(), windowId);
        this.blockEntity = blockEntity;

        ItemStackHandler inv = blockEntity.getInventory();

        // Shared x origin for all three grids. For example, raid row 2, col 8 uses handler index
        // 26 at (292, 172).
        int rX = 148;
        int rY = 136;

        //raid inventory 3x9
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                m_38897_(new SlotItemHandler(inv, col + row * 9, rX + col * 18, rY + row * 18));
            }
        }

        //player inventory 3x9
        int pY = 212;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // The +9 offset skips player indices 0-8, which the hotbar loop uses.
                m_38897_(new Slot(playerInv, col + row * 9 + 9, rX + col * 18, pY + row * 18));
            }
        }
        //hotbar
        int hY = 260;
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(playerInv, col, rX + col * 18, hY));
        }
    }

    public RaidBlockEntity getBlockEntity() { return blockEntity; }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        //shift-click: move between raid inv (0-26) and player inv (27+)
        ItemStack result = ItemStack.f_41583_;
        Slot slot = f_38839_.get(index);
        if (slot.m_6657_()) {
            ItemStack s = slot.m_7993_();
            // The copy is taken before merging, so the returned stack shows what was in the slot.
            result = s.m_41777_();
            // Block slots merge into 27 through the end with the reverse flag set. Player slots
            // merge into 0 up to 27, exclusive.
            if (index < 27) {
                if (!m_38903_(s, 27, f_38839_.size(), true)) return ItemStack.f_41583_;
            } else {
                if (!m_38903_(s, 0, 27, false)) return ItemStack.f_41583_;
            }
            if (s.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
            else slot.m_6654_();
        }
        return result;
    }

    @Override
    public boolean m_6875_(Player player) {
        // The block at the entity's position must still be the same block, and the player must be
        // within a value of 64 measured from the block's centre.
        return blockEntity.m_58904_() != null
                && blockEntity.m_58904_().m_8055_(blockEntity.m_58899_()).m_60713_(blockEntity.m_58900_().m_60734_())
                && player.m_20275_(
                blockEntity.m_58899_().m_123341_() + 0.5,
                blockEntity.m_58899_().m_123342_() + 0.5,
                blockEntity.m_58899_().m_123343_() + 0.5) <= 64;
    }
}
