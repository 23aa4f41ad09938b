// Stand-in for Minecraft's LocalPlayer: the player as the client sees it; keeps the messages shown to it on the client.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import standin.Menus;
import net.minecraft.world.entity.player.Player;

import java.util.ArrayList;
import java.util.List;

public class LocalPlayer extends Player {
    /** The messages shown on the client (chat or action bar), in order. */
    public final List<Component> displayed = new ArrayList<>();

    public LocalPlayer(ClientLevel level, String name) {
        super(level, name);
    }

    /** aiStep: the client player's own step each client tick */
    @Override
    public void m_8107_() {
        super.m_8107_();
    }

    /** closeContainer: the server closes its menu too */
    public void m_6915_() {
        // Closes the server menu directly; Minecraft sends a packet.
        ServerPlayer server = Menus.serverPlayer();
        if (server.f_36096_ != null) {
            server.f_36096_.m_6877_(server);
            server.f_36096_ = null;
        }
        if (f_36096_ != null) {
            f_36096_.m_6877_(this);
            f_36096_ = null;
        }
    }

    @Override
    public void m_213846_(Component message) {
        displayed.add(message);
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        displayed.add(message);
    }
}
