// Stand-in for Blaze3D's Window: its GUI-scaled size (the stand-in's window is already GUI-scaled).
package com.mojang.blaze3d.platform;

public class Window {
    private final int guiScaledWidth;
    private final int guiScaledHeight;

    public Window(int guiScaledWidth, int guiScaledHeight) {
        this.guiScaledWidth = guiScaledWidth;
        this.guiScaledHeight = guiScaledHeight;
    }

    /** getGuiScale */
    public double m_85449_() {
        // Always 1 in this stub; Minecraft's window returns the GUI scale it was given.
        return 1.0;
    }

    /** getGuiScaledWidth */
    public int m_85445_() {
        return guiScaledWidth;
    }

    /** getGuiScaledHeight */
    public int m_85446_() {
        return guiScaledHeight;
    }
}
