// Stand-in for FTB Library's Theme: how FTB screens draw text and backgrounds (into the recording GuiGraphics).
package dev.ftb.mods.ftblibrary.ui;

import dev.ftb.mods.ftblibrary.icon.Color4I;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Theme {
    public static final Theme DEFAULT = new Theme();
    /** The colour of FTB's context menu background. */
    public static final int CONTEXT_MENU_BACKGROUND = 0xFF1E1E1E;
    /** The colour of FTB's buttons. */
    public static final int BUTTON = 0xFF555555;

    public int getFontHeight() {
        return Minecraft.m_91087_().f_91062_.f_92710_;
    }

    /**
     * The flags are ignored here, while FTB's Theme reads them for centring, shadow and the like.
     */
    public int drawString(GuiGraphics graphics, Object text, int x, int y, Color4I color, int flags) {
        String string = text instanceof Component c ? c.getString() : String.valueOf(text);
        return graphics.m_280488_(Minecraft.m_91087_().f_91062_, string, x, y, color.rgba());
    }

    public void drawButton(GuiGraphics graphics, int x, int y, int w, int h) {
        graphics.m_280509_(x, y, x + w, y + h, BUTTON);
    }

    public void drawContextMenuBackground(GuiGraphics graphics, int x, int y, int w, int h) {
        graphics.m_280509_(x, y, x + w, y + h, CONTEXT_MENU_BACKGROUND);
    }
}
