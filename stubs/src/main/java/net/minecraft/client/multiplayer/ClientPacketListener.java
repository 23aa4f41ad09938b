// Stand-in for Minecraft's ClientPacketListener: the client's connection; in single player it leads to the integrated server's player.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener implements net.minecraft.network.protocol.game.ClientGamePacketListener {
    private final ServerPlayer serverPlayer;

    public ClientPacketListener(ServerPlayer serverPlayer) {
        this.serverPlayer = serverPlayer;
    }

    /** The player this connection speaks for on the server. */
    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }
}
