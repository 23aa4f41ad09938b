// Stand-in for Epic Fight's CapabilityItem: how Epic Fight sees an item as a weapon (an empty hand fights with fists; the stand-in
// reads no weapon data, so other items are not weapons).
package yesman.epicfight.world.capabilities.item;

import net.minecraft.world.item.ItemStack;

public class CapabilityItem {
    private final WeaponCategories category;

    private CapabilityItem(WeaponCategories category) {
        this.category = category;
    }

    public static CapabilityItem of(ItemStack stack) {
        return new CapabilityItem(stack.m_41619_() ? WeaponCategories.FIST : WeaponCategories.NOT_WEAPON);
    }

    public WeaponCategories getWeaponCategory() {
        return category;
    }

    public enum WeaponCategories {
        NOT_WEAPON, AXE, FIST, GREATSWORD, HOE, PICKAXE, SHOVEL, SWORD, UCHIGATANA, SPEAR, TACHI, TRIDENT, LONGSWORD, DAGGER, SHIELD, RANGED
    }
}
