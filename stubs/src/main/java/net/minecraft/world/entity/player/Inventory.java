// Stand-in for Minecraft's Inventory: 36 main slots (0-8 the hotbar), 4 armour and the offhand.
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

import java.util.Arrays;

public class Inventory {
    private final ItemStack[] slots = new ItemStack[41];
    /** selected: the hotbar slot in the main hand */
    public int f_35977_;

    public Inventory() {
        Arrays.fill(slots, ItemStack.f_41583_);
    }

    /** getContainerSize */
    public int m_6643_() {
        return slots.length;
    }

    /** getItem */
    public ItemStack m_8020_(int slot) {
        return slots[slot];
    }

    /** setItem */
    public void m_6836_(int slot, ItemStack stack) {
        slots[slot] = stack;
    }

    /** getFreeSlot: the first empty main slot, or -1 */
    public int m_36062_() {
        for (int i = 0; i < 36; i++) {
            if (slots[i].m_41619_()) {
                return i;
            }
        }
        return -1;
    }

    /** getSelected */
    public ItemStack m_36056_() {
        return slots[f_35977_];
    }
}
