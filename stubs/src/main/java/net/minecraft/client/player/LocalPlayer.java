// Stand-in for Minecraft's LocalPlayer: the player as the client sees it; keeps the messages shown to it on the client.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

import java.util.ArrayList;
import java.util.List;

public class LocalPlayer extends Player {
    /** The messages shown on the client (chat or action bar), in order. */
    public final List<Component> displayed = new ArrayList<>();

    public LocalPlayer(ClientLevel level, String name) {
        super(level, name);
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
