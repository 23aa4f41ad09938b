// The stand-in host's container sync: what the server's open menu holds is copied to the client's copy, as the game's
// slot updates do; menu clicks and closing go from the client to the server.
package standin;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;

public final class Menus {
    private Menus() {
    }

    /** Copies the server menu's slots to the client's copy of the same menu. */
    public static void sync(ServerPlayer player) {
        Minecraft client = Minecraft.getInstance();
        AbstractContainerMenu server = player.f_36096_;
        AbstractContainerMenu local = client.f_91074_.f_36096_;
        if (server == null || local == null || server.f_38840_ != local.f_38840_) {
            return;
        }
        for (int i = 0; i < Math.min(server.f_38839_.size(), local.f_38839_.size()); i++) {
            // Every slot is copied on each call; the game sends only changed slots.
            local.f_38839_.get(i).m_5852_(server.f_38839_.get(i).m_7993_().m_41777_());
        }
    }

    /** The server player on the other end of the client's connection. */
    public static ServerPlayer serverPlayer() {
        return Minecraft.getInstance().m_91403_().serverPlayer();
    }
}
