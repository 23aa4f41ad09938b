package org.zalnevo.bfs.cosmiccoin;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/**
 * Showcase HUD panel for the Cosmic Coin display.
 * Sci-fi blue theme with white text, compact design.
 */
public class CosmicCoinHUD {

    // ---- Sci-fi color palette (blue theme) ----
    private static final int BG_COLOR        = 0xCCAABBEE;  // Light blue (semi-transparent)
    private static final int BORDER_COLOR    = 0xFF5588BB;  // Blue border
    private static final int ACCENT_COLOR    = 0xFF4477CC;  // Blue accent (left stripe)
    private static final int ACCENT_DIM      = 0x664477CC;  // Dimmer blue accent
    private static final int TEXT_COLOR      = 0xFFFFFFFF;   // White text
    private static final int GLOW_COLOR      = 0x44AACCFF;   // Light blue glow

    // Cosmic diamond icon color
    private static final int DIAMOND_COLOR   = 0xFFCCDDFF;   // Pale blue
    private static final int DIAMOND_GLOW    = 0x66CCDDFF;   // Pale blue glow

    // ---- Layout constants (compact) ----
    private static final int PAD_X = 8;
    private static final int PAD_Y = 4;
    private static final int ACCENT_WIDTH = 2;
    private static final int GAP = 6;   // Gap between elements
    private static final int DIAMOND_SIZE = 3;  // Diamond half-size

    /**
     * Renders the cosmic coin panel at the given position.
     */
    public static void renderCoinPanel(GuiGraphics g, Font font, int x, int y, String text) {
        // Calculate dimensions
        int textWidth = font.m_92895_(text);
        // Icon area width is hardcoded here and in measureWidth; both must change together.
        int iconAreaW = 8;  // Space for diamond icon
        // For example, text 30 wide gives 8*2 + 8 + 6 + 30 = 60 pixels.
        int panelWidth = PAD_X * 2 + iconAreaW + GAP + textWidth;
        int totalHeight = PAD_Y * 2 + font.f_92710_;

        // Layer 1: Outer glow
        g.m_280509_(x - 1, y - 1, x + panelWidth + 1, y + totalHeight + 1, GLOW_COLOR);

        // Layer 2: Background fill
        g.m_280509_(x, y, x + panelWidth, y + totalHeight, BG_COLOR);

        // Layer 3: Bottom accent line
        g.m_280509_(x, y + totalHeight - 1, x + panelWidth, y + totalHeight, BORDER_COLOR);

        // Layer 4: Left accent stripe (vertical bar)
        int barH = totalHeight / 3;
        // The stripe is a third of the height, centred and raised one pixel; with height 17 it is
        // 5 high.
        int barY = y + (totalHeight / 2) - (barH / 2) - 1;
        // The dim rectangle is one pixel larger on every side, giving a halo around the stripe.
        g.m_280509_(x - 1, barY - 1, x + ACCENT_WIDTH + 1, barY + barH + 1, ACCENT_DIM);
        g.m_280509_(x, barY, x + ACCENT_WIDTH, barY + barH, ACCENT_COLOR);

        // Layer 5: Cosmic diamond icon with glow
        int iconCX = x + ACCENT_WIDTH + GAP + DIAMOND_SIZE;
        int iconCY = y + totalHeight / 2;
        drawSciFiDiamond(g, iconCX, iconCY, DIAMOND_SIZE, DIAMOND_COLOR, DIAMOND_GLOW);

        // Layer 6: Text
        int textX = x + ACCENT_WIDTH + GAP + iconAreaW + GAP;
        int textY = y + PAD_Y;
        g.drawString(font, text, textX, textY, TEXT_COLOR, false);
    }

    /**
     * Returns the total width of the coin panel for a given coin value text.
     */
    public static int measureWidth(Font font, String text) {
        int iconAreaW = 8;
        // Mirrors the width in renderCoinPanel; callers use it to position the panel before
        // drawing.
        return PAD_X * 2 + iconAreaW + GAP + font.m_92895_(text);
    }

    /**
     * Returns the total height of the coin panel.
     */
    public static int getPanelHeight(Font font) {
        return PAD_Y * 2 + font.f_92710_;
    }

    /**
     * Formats a coin number with comma separators.
     */
    public static String formatFull(long num) {
        return String.format("%,d", num);
    }

    /**
     * Draws a sci-fi diamond icon using filled pixel rows with a glow outline.
     */
    public static void drawSciFiDiamond(GuiGraphics g, int cx, int cy, int r, int color, int glowColor) {
        // Glow outline (1px larger)
        for (int dy = -r - 1; dy <= r + 1; dy++) {
            // Each row's half-width shrinks by one per row from the centre; with r = 3 the glow
            // rows span half-widths 0,1,2,3,4,3,2,1,0.
            int halfW = (r + 1) - Math.abs(dy);
            if (halfW < 0) continue;
            // The right edge is exclusive, so adding one makes the row symmetric around cx.
            g.m_280509_(cx - halfW, cy + dy, cx + halfW + 1, cy + dy + 1, glowColor);
        }
        // Diamond body
        for (int dy = -r; dy <= r; dy++) {
            // The body is drawn after the glow so it covers it, leaving a one-pixel glow rim.
            int halfW = r - Math.abs(dy);
            if (halfW < 0) continue;
            g.m_280509_(cx - halfW, cy + dy, cx + halfW + 1, cy + dy + 1, color);
        }
    }
}
