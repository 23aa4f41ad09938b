/*
 * Draws a fading, animated dialog panel and provides the geometry and quest-opening helpers its
 * caller needs. The caller keeps the elapsed time, derives the alpha with calculateAlpha, places
 * the panel with panelX and panelY, and passes all three to renderDialog on each frame; nothing is
 * stored between frames. renderDialog draws its layers back to front, from glow to background,
 * scan lines, corners, border, title, body text and button. isOverButton and drawNavButton share
 * buttonX and buttonY, so a hit test agrees with the drawn button. tryOpenQuest looks up the quest
 * in the FTB Quests client file.
 */
package org.zalnevo.laplace.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.ftb.mods.ftbquests.client.ClientQuestFile;
import dev.ftb.mods.ftbquests.quest.Quest;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * Renders the Laplace dialog panel.
 *
 * Frame layout (all in screen-space):
 * ┌─────────────────────────────────────────┐
 * │ ▸ title ◂                               │  ← title bar
 * │                                         │
 * │   message text (typewriter effect)      │  ← body
 * │                                         │
 * │                          [▶ 查看]        │  ← nav button
 * └─────────────────────────────────────────┘
 *
 * Fades in/out via alpha animation.
 */
public class LaplaceDialogRenderer {

    // ── Animation ────────────────────────────────────────────────────────────────

    public static final long FADE_IN_MS = 400;
    /**
     * The whole cycle lasts 400 + 4000 + 400 = 4800 ms.
     */
    public static final long HOLD_MS = 4000;
    public static final long FADE_OUT_MS = 400;
    public static final long TOTAL_MS = FADE_IN_MS + HOLD_MS + FADE_OUT_MS;

    /** Chars per second for typewriter text reveal */
    public static final float CHARS_PER_SECOND = 35f;

    // ── Layout ───────────────────────────────────────────────────────────────────

    public static final int PANEL_WIDTH = 320;
    public static final int PANEL_HEIGHT = 100;
    /**
     * Also sets how far the border lines stop short of each corner and the left inset of the title
     * and body text.
     */
    private static final int CORNER_SIZE = 10;
    private static final int BORDER_THICKNESS = 1;
    public static final int BUTTON_WIDTH = 54;
    public static final int BUTTON_HEIGHT = 14;

    // ── Colors (ARGB) ────────────────────────────────────────────────────────────

    private static final int COLOR_BG = 0xDD080818;
    private static final int COLOR_BORDER = 0xFF00CCFF;
    private static final int COLOR_BORDER_GLOW = 0x3300CCFF;
    private static final int COLOR_TITLE = 0xFF00EEFF;
    private static final int COLOR_TEXT = 0xFF88DDFF;
    private static final int COLOR_SCANLINE = 0x0A00CCFF;
    private static final int COLOR_CORNER = 0xFF00DDFF;
    /**
     * Only drawNavButton reads the button colors, and it scales their alpha byte by the fade
     * alpha.
     */
    private static final int COLOR_BUTTON_BG = 0x99004466;
    private static final int COLOR_BUTTON_BORDER = 0xFF00CCFF;
    private static final int COLOR_BUTTON_HOVER = 0xBB006688;

    /**
     * Computes alpha (0→1→0) from elapsed time
     */
    public static float calculateAlpha(long elapsed) {
        // Fade-in is linear, so elapsed 200 gives 200 / 400 = 0.5.
        if (elapsed < FADE_IN_MS) {
            return (float) elapsed / FADE_IN_MS;
        }
        if (elapsed < FADE_IN_MS + HOLD_MS) {
            return 1.0f;
        }
        // At elapsed 4600 this gives 1 - 200 / 400 = 0.5. Past TOTAL_MS the value drops below
        // zero, and several sub-renderers return early once their scaled alpha byte is zero or
        // less.
        long fadeOutElapsed = elapsed - FADE_IN_MS - HOLD_MS;
        return 1.0f - (float) fadeOutElapsed / FADE_OUT_MS;
    }

    public static int panelX(int screenWidth) {
        // Centers horizontally, so a 854-wide screen gives (854 - 320) / 2 = 267.
        return (screenWidth - PANEL_WIDTH) / 2;
    }

    public static int panelY(int screenHeight) {
        // Centers vertically, then lifts the panel 20 px, so a 480-high screen gives 240 - 50 - 20
        // = 170.
        return screenHeight / 2 - PANEL_HEIGHT / 2 - 20;
    }

    // ── Nav button ───────────────────────────────────────────────────────────────

    public static int buttonX(int panelX) {
        // Right-aligned with a 10 px inset, so panelX 267 gives 267 + 320 - 54 - 10 = 523.
        return panelX + PANEL_WIDTH - BUTTON_WIDTH - 10;
    }

    public static int buttonY(int panelY) {
        // Sits 6 px above the bottom edge, so panelY 170 gives 170 + 100 - 14 - 6 = 250.
        return panelY + PANEL_HEIGHT - BUTTON_HEIGHT - 6;
    }

    /** Check if mouse is over the navigation button */
    public static boolean isOverButton(double mouseX, double mouseY, int screenWidth, int screenHeight) {
        // Both edges are inclusive, so the hit area is one pixel wider and taller than the drawn
        // button. Neither questId nor alpha is checked here.
        int px = panelX(screenWidth);
        int py = panelY(screenHeight);
        int bx = buttonX(px);
        int by = buttonY(py);
        return mouseX >= bx && mouseX <= bx + BUTTON_WIDTH
                && mouseY >= by && mouseY <= by + BUTTON_HEIGHT;
    }

    // ── Quest navigation ─────────────────────────────────────────────────────────

    /** Closes the current screen and opens the quest page; returns false if the quest file or quest is missing */
    public static boolean tryOpenQuest(long questId) {
        // The screen is cleared before the checks run, so it closes even when the method returns
        // false.
        Minecraft mc = Minecraft.getInstance();

        // Step 1: close the message screen
        mc.setScreen(null);

        // Step 2: check if client file is loaded
        if (!ClientQuestFile.exists()) {
            return false;
        }

        // Step 3: find quest object
        Quest quest = ClientQuestFile.INSTANCE.getQuest(questId);
        if (quest == null) {
            return false;
        }

        // Step 4: open quest GUI (deferred)
        mc.execute(() -> ClientQuestFile.openGui(quest, true));

        // True means only that opening the quest GUI was handed to the client executor.
        return true;
    }

    // ── Render ───────────────────────────────────────────────────────────────────

    public static void renderDialog(GuiGraphics guiGraphics, int panelX, int panelY,
                                    long elapsed, float alpha,
                                    String title, String message, long questId,
                                    double mouseX, double mouseY) {
        PoseStack pose = guiGraphics.pose();
        pose.pushPose();
        // A z offset of 400 lifts the panel above GUI content drawn at lower depth. The matching
        // popPose must stay at the end, or later drawing inherits the offset.
        pose.translate(0.0F, 0.0F, 400.0F);

        // Glow border (outer, very subtle)
        float glowPulse = 0.7f + 0.3f * (float) Math.sin(elapsed / 400.0);
        drawGlowBorder(guiGraphics, panelX, panelY, PANEL_WIDTH, PANEL_HEIGHT, alpha * glowPulse);

        // Panel background
        drawPanelBackground(guiGraphics, panelX, panelY, alpha);

        // Scan lines
        drawScanLines(guiGraphics, panelX, panelY, elapsed, alpha);

        // Corner brackets
        drawCornerAccents(guiGraphics, panelX, panelY, alpha);

        // Border lines
        drawBorder(guiGraphics, panelX, panelY, alpha);

        // Title
        drawTitle(guiGraphics, panelX, panelY, title, alpha);

        // Body text (typewriter)
        drawTypewriterText(guiGraphics, panelX, panelY, message, elapsed, alpha);

        // Quest jump button (only if questId is not -1 and dialog is visible enough)
        if (questId != -1L && alpha > 0.5f) {
            // The button shows only while alpha is above 0.5, which is from 200 ms into the
            // fade-in until 4600 ms.
            drawNavButton(guiGraphics, panelX, panelY, alpha, mouseX, mouseY);
        }

        pose.popPose();
    }

    // ── Sub-renderers ────────────────────────────────────────────────────────────

    private static void drawGlowBorder(GuiGraphics g, int x, int y, int w, int h, float alpha) {
        // Caps the glow at alpha 0x28, so a fade alpha of 0.5 gives 20. The four strips sit 2 px
        // outside the panel, and the top and bottom strips span the corners.
        int a = (int) (0x28 * alpha);
        if (a <= 0) return;
        int c = (a << 24) | 0x00CCFF;
        // Outer glow (2px outset)
        g.fill(x - 2, y - 2, x + w + 2, y, c);
        g.fill(x - 2, y + h, x + w + 2, y + h + 2, c);
        g.fill(x - 2, y, x, y + h, c);
        g.fill(x + w, y, x + w + 2, y + h, c);
    }

    private static void drawPanelBackground(GuiGraphics g, int x, int y, float alpha) {
        // There is no early return here, so the background and bands are drawn at every alpha. The
        // band loop draws a black line every 5 px starting at offset 4, which gives 20 lines for a
        // height of 100.
        int bgA = (int) (0xDD * alpha);
        g.fill(x, y, x + PANEL_WIDTH, y + PANEL_HEIGHT, (bgA << 24) | 0x080818);
        // Subtle horizontal band lines
        int bandA = (int) (0x0F * alpha);
        int bandC = (bandA << 24) | 0x000000;
        for (int i = y + 4; i < y + PANEL_HEIGHT; i += 5) {
            g.fill(x + 2, i, x + PANEL_WIDTH - 2, i + 1, bandC);
        }
    }

    private static void drawScanLines(GuiGraphics g, int x, int y, long elapsed, float alpha) {
        int a = (int) (0x14 * alpha);
        if (a <= 0) return;
        int c = (a << 24) | 0x00CCFF;
        // The offset goes through 0 to 3, one step per 30 ms, so the lines drift down a pixel at a
        // time. Elapsed 95 gives 95 / 30 = 3, then 3 % 4 = 3.
        int off = (int) ((elapsed / 30) % 4);
        for (int ly = y + off; ly < y + PANEL_HEIGHT; ly += 4) {
            g.fill(x + 1, ly, x + PANEL_WIDTH - 1, ly + 1, c);
        }
    }

    private static void drawCornerAccents(GuiGraphics g, int x, int y, float alpha) {
        // Each bracket arm is CORNER_SIZE long and starts 1 px outside the panel edge, which
        // covers the gaps that drawBorder leaves at the corners.
        int a = (int) (0xFF * alpha);
        if (a <= 0) return;
        int c = (a << 24) | 0x00DDFF;
        int c2 = CORNER_SIZE;

        // Top-left
        g.fill(x - 1, y - 1, x + c2, y, c);
        g.fill(x - 1, y - 1, x, y + c2, c);
        drawDiag(g, x + 2, y - 1, 6, true, c);

        // Top-right
        g.fill(x + PANEL_WIDTH - c2, y - 1, x + PANEL_WIDTH + 1, y, c);
        g.fill(x + PANEL_WIDTH, y - 1, x + PANEL_WIDTH + 1, y + c2, c);
        drawDiag(g, x + PANEL_WIDTH - 8, y - 1, 6, false, c);

        // Bottom-left
        g.fill(x - 1, y + PANEL_HEIGHT, x + c2, y + PANEL_HEIGHT + 1, c);
        g.fill(x - 1, y + PANEL_HEIGHT - c2, x, y + PANEL_HEIGHT + 1, c);
        drawDiag(g, x + 2, y + PANEL_HEIGHT, 6, false, c);

        // Bottom-right
        g.fill(x + PANEL_WIDTH - c2, y + PANEL_HEIGHT, x + PANEL_WIDTH + 1, y + PANEL_HEIGHT + 1, c);
        g.fill(x + PANEL_WIDTH, y + PANEL_HEIGHT - c2, x + PANEL_WIDTH + 1, y + PANEL_HEIGHT + 1, c);
        drawDiag(g, x + PANEL_WIDTH - 8, y + PANEL_HEIGHT, 6, true, c);
    }

    private static void drawDiag(GuiGraphics g, int sx, int sy, int len, boolean upRight, int color) {
        for (int i = 0; i < len; i++) {
            // When upRight is true, y falls as x grows. The top-left call, starting at (x+2, y-1)
            // with length 6, fills (x+2, y-1) through (x+7, y-6).
            int dy = upRight ? -i : i;
            g.fill(sx + i, sy + dy, sx + i + 1, sy + dy + 1, color);
        }
    }

    private static void drawBorder(GuiGraphics g, int x, int y, float alpha) {
        int a = (int) (0xFF * alpha);
        if (a <= 0) return;
        int c = (a << 24) | 0x00CCFF;
        int t = BORDER_THICKNESS;
        int c2 = CORNER_SIZE;

        // Each line stops CORNER_SIZE short of both corners, and the corner brackets fill those
        // spans.
        g.fill(x + c2, y, x + PANEL_WIDTH - c2, y + t, c); // top
        g.fill(x + c2, y + PANEL_HEIGHT - t, x + PANEL_WIDTH - c2, y + PANEL_HEIGHT, c); // bottom
        g.fill(x, y + c2, x + t, y + PANEL_HEIGHT - c2, c); // left
        g.fill(x + PANEL_WIDTH - t, y + c2, x + PANEL_WIDTH, y + PANEL_HEIGHT - c2, c); // right
    }

    private static void drawTitle(GuiGraphics g, int x, int y, String title, float alpha) {
        // A null or empty title skips both the text and its underline.
        if (title == null || title.isEmpty()) return;
        Font font = Minecraft.getInstance().font;
        int tx = x + CORNER_SIZE + 2;
        int ty = y + 6;
        int a = (int) (0xFF * alpha);
        int c = (a << 24) | 0x00EEFF;
        String display = "▸ " + title + " ◂";
        g.drawString(font, display, tx, ty, c);

        // Underline
        int lineA = (int) (0xB4 * alpha);
        int lineC = (lineA << 24) | 0x00EEFF;
        // The underline starts 2 px below the text line. A solid rule runs the text width plus 6,
        // then a 2 px gap, then a 2 px dash at full title alpha.
        int uy = ty + font.lineHeight + 2;
        g.fill(tx, uy, tx + font.width(display) + 6, uy + 1, lineC);
        g.fill(tx + font.width(display) + 8, uy, tx + font.width(display) + 10, uy + 1, c);
    }

    private static void drawTypewriterText(GuiGraphics g, int x, int y,
                                           String fullText, long elapsed, float alpha) {
        if (fullText == null || fullText.isEmpty()) return;
        Font font = Minecraft.getInstance().font;

        // Typing begins 200 ms before the fade-in ends, so elapsed 1200 gives te 1000 and 1000 ×
        // 35 / 1000 = 35 characters.
        long te = Math.max(0, elapsed - FADE_IN_MS + 200);
        int visible = Math.min(fullText.length(), (int) (te * CHARS_PER_SECOND / 1000.0));
        String visibleText = fullText.substring(0, visible);

        int a = (int) (0xFF * alpha);
        int tx = x + CORNER_SIZE + 8;
        int ty = y + 28;
        // 320 - 20 - 16 = 284 px wide. font.split wraps by pixel width. Lines are spaced at
        // lineHeight + 3, and the line count is not limited.
        int maxW = PANEL_WIDTH - CORNER_SIZE * 2 - 16;

        List<FormattedCharSequence> lines = font.split(Component.literal(visibleText), maxW);
        for (int i = 0; i < lines.size(); i++) {
            int lc = (a << 24) | 0x88DDFF;
            g.drawString(font, lines.get(i), tx, ty + i * (font.lineHeight + 3), lc);
        }

        // Cursor blink during typing
        if (visible < fullText.length() && (elapsed / 500) % 2 == 0 && !lines.isEmpty()) {
            FormattedCharSequence last = lines.get(lines.size() - 1);
            int cx = tx + font.width(last);
            int cy = ty + (lines.size() - 1) * (font.lineHeight + 3);
            g.fill(cx, cy, cx + 1, cy + font.lineHeight, (a << 24) | 0x00EEFF);
        }
    }

    private static void drawNavButton(GuiGraphics g, int panelX, int panelY,
                                      float alpha, double mouseX, double mouseY) {
        Font font = Minecraft.getInstance().font;
        int bx = buttonX(panelX);
        int by = buttonY(panelY);

        int a = (int) (0xFF * alpha);
        // Uses the same inclusive bounds as isOverButton, so the hover highlight matches the click
        // area.
        boolean hovered = mouseX >= bx && mouseX <= bx + BUTTON_WIDTH
                && mouseY >= by && mouseY <= by + BUTTON_HEIGHT;

        // Background
        int bg = hovered ? COLOR_BUTTON_HOVER : COLOR_BUTTON_BG;
        // Only the color's own alpha byte is scaled. For example, 0x99 = 153 at alpha 0.8 becomes
        // 122, and the RGB stays unchanged.
        int bgA = (int) (((bg >> 24) & 0xFF) * alpha);
        g.fill(bx, by, bx + BUTTON_WIDTH, by + BUTTON_HEIGHT, (bgA << 24) | (bg & 0x00FFFFFF));

        // Border
        int bC = (a << 24) | 0x00CCFF;
        g.fill(bx, by, bx + BUTTON_WIDTH, by + 1, bC);
        g.fill(bx, by + BUTTON_HEIGHT - 1, bx + BUTTON_WIDTH, by + BUTTON_HEIGHT, bC);
        g.fill(bx, by, bx + 1, by + BUTTON_HEIGHT, bC);
        g.fill(bx + BUTTON_WIDTH - 1, by, bx + BUTTON_WIDTH, by + BUTTON_HEIGHT, bC);

        // Label, centered
        String label = "▶ 查看";
        int tw = font.width(label);
        int tc = (a << 24) | 0x00EEFF;
        // The label is centered horizontally. Vertically it is centered and then moved down 1 px.
        g.drawString(font, label, bx + (BUTTON_WIDTH - tw) / 2, by + (BUTTON_HEIGHT - font.lineHeight) / 2 + 1, tc);
    }
}
