// Stand-in for Minecraft's ResourceManager: where data files are read from.
package net.minecraft.server.packs.resources;

public interface ResourceManager {
}
