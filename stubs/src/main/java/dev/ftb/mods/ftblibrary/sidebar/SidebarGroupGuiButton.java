// Stand-in for FTB Library's SidebarGroupGuiButton: the sidebar buttons beside container screens; remembers where it was last drawn.
package dev.ftb.mods.ftblibrary.sidebar;

import net.minecraft.client.renderer.Rect2i;

public class SidebarGroupGuiButton {
    /** Where the sidebar group was drawn last (set as a container screen renders). */
    public static Rect2i lastDrawnArea = new Rect2i(0, 0, 0, 0);
}
