// Stand-in for Blaze3D's Window: the GUI scale (the stand-in's window is already GUI-scaled).
package com.mojang.blaze3d.platform;

public class Window {
    /** getGuiScale */
    public double m_85449_() {
        return 1.0;
    }
}
