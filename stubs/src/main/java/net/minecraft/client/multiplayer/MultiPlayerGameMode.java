// Stand-in for Minecraft's MultiPlayerGameMode: the client's actions sent to the server.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;
import standin.Menus;

public class MultiPlayerGameMode {
    /** handleInventoryButtonClick: the server's open menu gets the button click */
    public void m_105208_(int containerId, int buttonId) {
        ServerPlayer player = Menus.serverPlayer();
        // Minecraft sends a packet instead.
        if (player.f_36096_ != null && player.f_36096_.f_38840_ == containerId) {
            player.f_36096_.m_6366_(player, buttonId);
        }
    }
}
