// Stand-in for Minecraft's GuiGraphics: draws nothing, but records each piece of text asked for, so tests can read what was shown.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.util.FormattedCharSequence;

import java.util.ArrayList;
import java.util.List;

public class GuiGraphics {
    /** A piece of text drawn at a position, in a colour. */
    public record DrawnText(String text, int x, int y, int color) {
    }

    /** Every text drawn, in order. */
    public final List<DrawnText> texts = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    public PoseStack pose() {
        return pose;
    }

    /** pose */
    public PoseStack m_280168_() {
        return pose();
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        fill(x1, y1, x2, y2, color);
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        texts.add(new DrawnText(text, x, y, color));
        return x + font.width(text);
    }

    /** drawString */
    public int m_280488_(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color) {
        return drawString(font, text.text(), x, y, color);
    }

    /** The texts drawn, without positions. */
    public List<String> strings() {
        return texts.stream().map(DrawnText::text).toList();
    }
}
