// Stand-in for Minecraft's LevelData: a world's settings.
package net.minecraft.world.level.storage;

public interface LevelData {
    /** isHardcore */
    boolean m_5466_();
}
