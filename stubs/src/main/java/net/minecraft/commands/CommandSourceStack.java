// Stand-in for Minecraft's CommandSourceStack: who runs a command, with which permission level; feedback goes to that player's chat.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import java.util.function.Supplier;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permissionLevel;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    /** hasPermission */
    public boolean m_6761_(int level) {
        return hasPermission(level);
    }

    /** getServer */
    public MinecraftServer m_81377_() {
        return server;
    }

    /** getPlayer: null when not run by a player */
    public ServerPlayer m_230896_() {
        return player;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here", null, -1);
        }
        return player;
    }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        return getPlayerOrException();
    }

    /**
     * broadcastToAdmins is ignored, and without a player the message is dropped; Minecraft sends
     * it to any source, such as the console, and can inform other operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        if (player != null) {
            player.m_213846_(message.get());
        }
    }

    /** sendSuccess */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        sendSuccess(message, broadcastToAdmins);
    }

    /**
     * The message is passed on uncoloured and dropped without a player, whereas Minecraft shows
     * failures in red.
     */
    public void sendFailure(Component message) {
        if (player != null) {
            player.m_213846_(message);
        }
    }

    /** sendFailure */
    public void m_81352_(Component message) {
        sendFailure(message);
    }
}
