// Stand-in for Minecraft's Font: a fixed-width font (6 px a character, 9 px a line) that lays out and wraps text.
package net.minecraft.client.gui;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.FormattedText;
import org.joml.Matrix4f;
import net.minecraft.util.FormattedCharSequence;

import java.util.ArrayList;
import java.util.List;

public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;
    /** lineHeight */
    public final int f_92710_ = lineHeight;
    /** lineHeight (its other name) */
    public final int f_243689_ = lineHeight;

    /** drawInBatch: recorded as text drawn in the buffer source's GuiGraphics */
    public int m_271703_(String text, float x, float y, int color, boolean shadow, Matrix4f pose, MultiBufferSource buffer,
                         DisplayMode mode, int background, int light) {
        if (buffer instanceof MultiBufferSource.BufferSource source) {
            source.graphics().drawString(this, text, (int) x, (int) y, color);
        }
        return (int) x + width(text);
    }

    public enum DisplayMode {
        NORMAL, SEE_THROUGH, POLYGON_OFFSET
    }

    public int width(String text) {
        // Counts every character, formatting codes too; Minecraft's width gives § codes no width.
        return text.length() * CHAR_WIDTH;
    }

    /** width */
    public int m_92895_(String text) {
        return width(text);
    }

    /** plainSubstrByWidth: the longest start of the text that fits */
    public String m_92834_(String text, int maxWidth) {
        return text.substring(0, Math.min(text.length(), Math.max(0, maxWidth / CHAR_WIDTH)));
    }

    /** width */
    public int m_92852_(FormattedText text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return width(text.text());
    }

    /** Wraps the text into lines no wider than maxWidth, breaking at spaces where it can; always at least one line. */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        String rest = text.getString();
        int perLine = Math.max(1, maxWidth / CHAR_WIDTH);
        while (rest.length() > perLine) {
            int cut = rest.lastIndexOf(' ', perLine);
            cut = cut > 0 ? cut : perLine;
            String line = rest.substring(0, cut);
            lines.add(() -> line);
            rest = rest.substring(cut).stripLeading();
        }
        String last = rest;
        lines.add(() -> last);
        return lines;
    }
}
