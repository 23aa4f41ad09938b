package org.zalnevo.bfstart.client;

import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Blocky bitmap font for the title and the boot intro. Each glyph sits in a 12×12 cell of
 * pixelSize-square pixels; a letter advances 12 cells plus one of spacing, a space 6 plus one,
 * the same advances TitleScreenMixin uses when it lays out the title by hand.
 */
public final class PixelFont {

    /**
     * A glyph is 12×12 pixels, and each of the 6×6 design cells covers 2×2 of them.
     */
    private static final int CELL = 12;

    /** 6×6 designs, each design pixel drawn as 2×2 glyph pixels. Unknown characters draw nothing. */
    private static final Map<Character, String[]> GLYPHS = Map.ofEntries(
            Map.entry('A', new String[]{" #### ", "#    #", "#    #", "######", "#    #", "#    #"}),
            Map.entry('B', new String[]{"##### ", "#    #", "##### ", "#    #", "#    #", "##### "}),
            Map.entry('C', new String[]{" #####", "#     ", "#     ", "#     ", "#     ", " #####"}),
            Map.entry('D', new String[]{"##### ", "#    #", "#    #", "#    #", "#    #", "##### "}),
            Map.entry('E', new String[]{"######", "#     ", "##### ", "#     ", "#     ", "######"}),
            Map.entry('F', new String[]{"######", "#     ", "##### ", "#     ", "#     ", "#     "}),
            Map.entry('H', new String[]{"#    #", "#    #", "######", "#    #", "#    #", "#    #"}),
            Map.entry('L', new String[]{"#     ", "#     ", "#     ", "#     ", "#     ", "######"}),
            Map.entry('N', new String[]{"#    #", "##   #", "# #  #", "#  # #", "#   ##", "#    #"}),
            Map.entry('O', new String[]{" #### ", "#    #", "#    #", "#    #", "#    #", " #### "}),
            Map.entry('P', new String[]{"##### ", "#    #", "##### ", "#     ", "#     ", "#     "}),
            Map.entry('R', new String[]{"##### ", "#    #", "##### ", "#  #  ", "#   # ", "#    #"}),
            Map.entry('T', new String[]{"######", "  ##  ", "  ##  ", "  ##  ", "  ##  ", "  ##  "}),
            Map.entry('U', new String[]{"#    #", "#    #", "#    #", "#    #", "#    #", " #### "}));

    private PixelFont() {
    }

    /** Width of the text at this pixel size: the sum of every character's advance. */
    public static int getTextWidth(String text, int pixelSize) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += advance(text.charAt(i), pixelSize);
        }
        return width;
    }

    private static int advance(char c, int pixelSize) {
        // At pixelSize 2 a letter advances 12*2+2 = 26 and a space 6*2+2 = 14. Characters without
        // a design still advance the full letter width.
        return (c == ' ' ? CELL / 2 : CELL) * pixelSize + pixelSize;
    }

    /**
     * Draws one glyph with its top-left corner at (x, y). progress 0..1 reveals the glyph row by
     * row from the top: 1 draws it whole.
     */
    public static void drawChar(GuiGraphics g, char c, int x, int y, int pixelSize, int color, float progress) {
        // The lookup is upper-cased, so lower-case letters draw as capitals.
        String[] design = GLYPHS.get(Character.toUpperCase(c));
        if (design == null) {
            return;
        }
        // progress 0.5 gives ceil(6) = 6 rows, the top half. Any progress above 0 shows at least
        // one row. Values above 1 are capped at 12 rows, and 0 or less draws nothing.
        int rows = Math.min(CELL, (int) Math.ceil(progress * CELL));
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < CELL; col++) {
                // row / 2 and col / 2 map the 12 glyph pixels onto the 6 design pixels.
                if (design[row / 2].charAt(col / 2) == '#') {
                    int px = x + col * pixelSize;
                    int py = y + row * pixelSize;
                    g.m_280509_(px, py, px + pixelSize, py + pixelSize, color);
                }
            }
        }
    }

    /**
     * Draws the text centred on centerX with its top at y. reveal 0..1 shows a leading part of
     * the characters: 0 nothing, 1 all.
     */
    public static void drawText(GuiGraphics g, String text, int centerX, int y, int pixelSize, int color, float reveal) {
        // The count is truncated: reveal 0.5 over 5 characters shows 2. Values above 1 are capped
        // at the full length.
        int shown = Math.min(text.length(), (int) (reveal * text.length()));
        // Centring uses the width of the whole text, not just the shown part, so characters
        // already revealed stay put as more appear.
        int x = centerX - getTextWidth(text, pixelSize) / 2;
        for (int i = 0; i < shown; i++) {
            drawChar(g, text.charAt(i), x, y, pixelSize, color, 1f);
            x += advance(text.charAt(i), pixelSize);
        }
    }
}
