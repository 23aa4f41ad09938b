// Stand-in for TaCZ's IGun: a gun item; its state (id, loaded rounds, heat) is kept in the stack's NBT.
package com.tacz.guns.api.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface IGun {
    ResourceLocation getGunId(ItemStack gun);

    int getCurrentAmmoCount(ItemStack gun);

    void setCurrentAmmoCount(ItemStack gun, int count);

    boolean hasHeatData(ItemStack gun);

    float getHeatAmount(ItemStack gun);

    void setHeatAmount(ItemStack gun, float amount);

    void setOverheatLocked(ItemStack gun, boolean locked);

    boolean isOverheatLocked(ItemStack gun);
}
