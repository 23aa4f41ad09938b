// Stand-in for FTB Library's ItemIcon: an item used as an icon.
package dev.ftb.mods.ftblibrary.icon;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemIcon extends Icon {
    private final Item item;

    private ItemIcon(Item item) {
        this.item = item;
    }

    public static Icon getItemIcon(ItemStack stack) {
        return getItemIcon(stack.m_41720_());
    }

    public static Icon getItemIcon(Item item) {
        return new ItemIcon(item);
    }
}
