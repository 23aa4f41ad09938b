// Stand-in for TaCZ's ModernKineticGunItem: the gun item; which gun it is comes from its GunId tag.
package com.tacz.guns.item;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.resource.index.CommonGunIndex;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ModernKineticGunItem extends Item implements IGun {
    public ModernKineticGunItem() {
        super(new Item.Properties().m_41487_(1));
    }

    /** A stack of this gun, as the gun with that id, with rounds loaded. */
    public static ItemStack of(Item gunItem, ResourceLocation gunId, int ammo) {
        ItemStack stack = new ItemStack(gunItem);
        stack.m_41784_().m_128359_("GunId", gunId.toString());
        stack.m_41784_().m_128405_("GunCurrentAmmoCount", ammo);
        return stack;
    }

    @Override
    public ResourceLocation getGunId(ItemStack gun) {
        return new ResourceLocation(gun.m_41784_().m_128461_("GunId"));
    }

    @Override
    public int getCurrentAmmoCount(ItemStack gun) {
        return gun.m_41784_().m_128451_("GunCurrentAmmoCount");
    }

    @Override
    public void setCurrentAmmoCount(ItemStack gun, int count) {
        gun.m_41784_().m_128405_("GunCurrentAmmoCount", count);
    }

    @Override
    public boolean hasHeatData(ItemStack gun) {
        return TimelessAPI.getCommonGunIndex(getGunId(gun)).map(CommonGunIndex::getGunData).map(d -> d.hasHeatData()).orElse(false);
    }

    @Override
    public float getHeatAmount(ItemStack gun) {
        return (float) gun.m_41784_().m_128459_("HeatAmount");
    }

    @Override
    public void setHeatAmount(ItemStack gun, float amount) {
        gun.m_41784_().m_128347_("HeatAmount", amount);
    }

    @Override
    public void setOverheatLocked(ItemStack gun, boolean locked) {
        gun.m_41784_().m_128379_("OverheatLocked", locked);
    }

    @Override
    public boolean isOverheatLocked(ItemStack gun) {
        return gun.m_41784_().m_128471_("OverheatLocked");
    }
}
