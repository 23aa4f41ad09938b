// Stand-in for Minecraft's ServerPlayer: the player on the integrated server; keeps what is sent to it.
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

import java.util.ArrayList;
import java.util.List;

public class ServerPlayer extends Player {
    /** Every chat message sent to this player, in order (the start prints them). */
    public final List<Component> received = new ArrayList<>();

    /** The player's operator level (the integrated server's owner, with cheats on, has 4). */
    public int permissionLevel = 4;

    /** connection: set by the server once the player has joined */
    public ServerGamePacketListenerImpl f_8906_;

    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
    }

    /** displayClientMessage: sent to the client like any system message */
    @Override
    public void m_5661_(Component message, boolean actionBar) {
        // The actionBar flag is ignored; Minecraft shows such messages above the hotbar.
        m_213846_(message);
    }

    @Override
    public boolean m_20310_(int level) {
        return permissionLevel >= level;
    }

    /** sendSystemMessage(message, overlay): the action bar or chat, kept alike here */
    public void m_240418_(Component message, boolean overlay) {
        m_213846_(message);
    }

    /** sendSystemMessage */
    @Override
    public void m_213846_(Component message) {
        received.add(message);
    }
}
