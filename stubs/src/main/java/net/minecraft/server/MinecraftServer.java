// Stand-in for Minecraft's MinecraftServer: the integrated server, with its players.
package net.minecraft.server;

import net.minecraftforge.fml.loading.FMLPaths;

import java.io.File;

import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();

    /** getServerDirectory: the game folder */
    public File m_6237_() {
        return FMLPaths.GAMEDIR.get().toFile();
    }

    /** getPlayerList */
    public PlayerList m_6846_() {
        return playerList;
    }
}
