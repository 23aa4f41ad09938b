// Stand-in for Minecraft's InventoryMenu: the player's own inventory as a menu.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    @Override
    public ItemStack m_7648_(Player player, int index) {
        // Moves nothing, unlike Minecraft's shift-click.
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }

    public InventoryMenu() {
        super(null, 0);
    }
}
