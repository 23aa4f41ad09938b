// Stand-in for Minecraft's InventoryScreen: the player's inventory (E).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;

public class InventoryScreen extends AbstractContainerScreen<InventoryMenu> {
    public InventoryScreen(Player player) {
        // Makes a new menu here; Minecraft uses the player's own inventory menu.
        super(new InventoryMenu(), player.m_150109_(), Component.m_237115_("container.crafting"));
    }
}
