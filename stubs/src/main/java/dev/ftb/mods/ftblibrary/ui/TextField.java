// Stand-in for FTB Library's TextField: a widget showing a text.
package dev.ftb.mods.ftblibrary.ui;

import dev.ftb.mods.ftblibrary.icon.Color4I;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Draws its text as one white line; FTB Library's TextField can wrap text across several lines.
 */
public class TextField extends Widget {
    private Component rawText = Component.m_237119_();

    public TextField(Panel panel) {
        super(panel);
    }

    public TextField setText(Component text) {
        rawText = text;
        return this;
    }

    public TextField setText(String text) {
        return setText(Component.m_237113_(text));
    }

    @Override
    public void draw(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {
        theme.drawString(graphics, rawText, x, y, Color4I.WHITE, 0);
    }
}
