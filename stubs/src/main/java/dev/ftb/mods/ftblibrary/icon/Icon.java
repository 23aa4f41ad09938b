// Stand-in for FTB Library's Icon: something drawable; the stand-in draws nothing.
package dev.ftb.mods.ftblibrary.icon;

import net.minecraft.client.gui.GuiGraphics;

public abstract class Icon {
    /** An icon for a texture or item id (the stand-in keeps only the id). */
    public static Icon getIcon(String id) {
        return new Icon() {
            @Override
            public String toString() {
                return id;
            }
        };
    }

    public boolean isEmpty() {
        return false;
    }

    public void draw(GuiGraphics graphics, int x, int y, int w, int h) {
    }
}
