// Stand-in for TaCZ's IAmmoBox: an ammunition box item, creative ones never running out.
package com.tacz.guns.api.item;

import net.minecraft.world.item.ItemStack;

public interface IAmmoBox {
    boolean isCreative(ItemStack stack);

    boolean isAllTypeCreative(ItemStack stack);
}
