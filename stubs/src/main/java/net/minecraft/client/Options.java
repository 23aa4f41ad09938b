// Stand-in for Minecraft's Options: the client settings the mods read.
package net.minecraft.client;

public class Options {
    /** hideGui (F1) */
    public boolean f_92062_;
    /** advancedItemTooltips (F3+H) */
    public boolean f_92125_;
}
