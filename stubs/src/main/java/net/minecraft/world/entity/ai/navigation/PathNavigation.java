// Stand-in for Minecraft's PathNavigation: a mob's path (the stand-in's mobs path nowhere).
package net.minecraft.world.entity.ai.navigation;

public class PathNavigation {
    /** stop */
    public void m_26573_() {
    }
}
