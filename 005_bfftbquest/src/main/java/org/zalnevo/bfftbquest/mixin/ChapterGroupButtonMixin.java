/*
 * Replaces the drawing of a chapter group button on the quest screen with the sci-fi look whenever
 * BFFTBConfig allows it, and otherwise leaves the original draw alone. The injected draw reads the
 * button's position, size and collapsed state, plus two private superclass fields fetched once by
 * reflection. It then draws the background, accent bar, icon, title, hover effects, separator and
 * fade overlay in that order, with each layer covering the ones before it.
 */
package org.zalnevo.bfftbquest.mixin;

import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.ui.Button;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.Widget;
import dev.ftb.mods.ftbquests.client.gui.quests.ChapterPanel;
import dev.ftb.mods.ftbquests.client.gui.quests.QuestScreen;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.zalnevo.bfftbquest.BFFTBConfig;
import org.zalnevo.bfftbquest.theme.SciFiDrawHelper;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Renders ChapterGroupButton with low-profile sci-fi style:
 * - Mostly transparent background with subtle blue tint
 * - Thin elegant left accent bar
 * - Small border glow on hover
 * - Collapsed groups: dimmed icon and quieter accents
 * - Fade-in on open
 */
@Mixin(value = ChapterPanel.ChapterGroupButton.class, remap = false)
public abstract class ChapterGroupButtonMixin {

    /**
     * Looked up once in the static block and stays null if the lookup fails; getIcon then returns
     * null, so the icon is skipped.
     */
    private static Field iconField;
    /**
     * Null on a failed lookup, in which case isMouseOver reports false and every hover effect
     * stays off.
     */
    private static Field mouseOverField;

    static {
        try {
            iconField = Button.class.getDeclaredField("icon");
            iconField.setAccessible(true);
        } catch (Exception ignored) {}
        try {
            mouseOverField = Widget.class.getDeclaredField("isMouseOver");
            mouseOverField.setAccessible(true);
        } catch (Exception ignored) {}
    }

    /**
     * Runs at the head of draw; both early returns come before cancel, so outside QuestScreen or
     * with the theme off the original draw still runs.
     */
    @Inject(method = "draw", at = @At("HEAD"), cancellable = true, remap = false)
    private void onDraw(GuiGraphics graphics, Theme theme, int x, int y, int w, int h, CallbackInfo ci) {
        Widget self = (Widget) (Object) this;
        if (!(self.getGui() instanceof QuestScreen)) return;
        if (!BFFTBConfig.shouldApplySciFi()) return;

        ChapterPanel.ChapterGroupButton me = (ChapterPanel.ChapterGroupButton) (Object) this;
        boolean collapsed = me.group.isGuiCollapsed();
        int bx = self.getX();
        int by = self.getY();
        int bw = self.getWidth();
        int bh = self.getHeight();
        // Cancelled before the fade check, so while fadeIn is zero or less the original draw is
        // skipped as well and the button stays blank.
        ci.cancel();

        // Fade-in animation
        int index = (bh > 0) ? (by / bh) : 0;
        // The delay grows with the button's row: by=60 and bh=20 give index 3 and a delay of
        // 250+3*38=364 ms. A bh of zero falls back to index 0, which avoids dividing by zero.
        float fadeIn = SciFiDrawHelper.getElementFadeIn(250L + index * 38L);
        if (fadeIn <= 0) return;

        boolean hovered = isMouseOver();
        float pt = Minecraft.m_91087_().getPartialTick();
        long t = System.currentTimeMillis();

        // Low-profile transparent background — very subtle tint
        float[] bgColor;
        // There are four tints, one for each hovered/collapsed combination; hovered and expanded
        // is the strongest and idle and collapsed the faintest.
        if (hovered && !collapsed) {
            bgColor = new float[]{0.20f, 0.34f, 0.58f, 0.48f};
        } else if (hovered) {
            bgColor = new float[]{0.16f, 0.28f, 0.50f, 0.40f};
        } else if (!collapsed) {
            bgColor = new float[]{0.14f, 0.22f, 0.40f, 0.32f};
        } else {
            bgColor = new float[]{0.11f, 0.17f, 0.32f, 0.22f};
        }
        graphics.m_280509_(bx, by, bx + bw, by + bh, SciFiDrawHelper.argbPublic(bgColor));

        // Left accent bar — thin, elegant, color indicates state
        float barPulse = (Mth.m_14031_(pt * 0.06f) + 1.0f) / 2.0f;
        int barAlpha;
        if (!collapsed && hovered) {
            barAlpha = 150 + (int) (55 * barPulse);
        } else if (!collapsed) {
            barAlpha = 90 + (int) (30 * barPulse);
        } else if (hovered) {
            barAlpha = 70 + (int) (30 * barPulse);
        } else {
            barAlpha = 30 + (int) (15 * barPulse);
        }
        // The alpha is capped at 255 and shifted into the top byte; each color below is built with
        // the same pattern.
        int barColor = (Math.min(255, barAlpha) << 24) | SciFiDrawHelper.alertColor(0x66CCBB);
        // The bar spans x from bx to bx+3 and stops 3 pixels short of the top and bottom edges.
        graphics.m_280509_(bx, by + 3, bx + 3, by + bh - 3, barColor);

        // Bright dot at top-left (expanded only)
        if (!collapsed) {
            int dotAlpha = 160 + (int) (95 * barPulse);
            int dotColor = (Math.min(255, dotAlpha) << 24) | SciFiDrawHelper.alertColor(0xAAFFFF); // ice blue
            graphics.m_280509_(bx, by + 2, bx + 3, by + 5, dotColor);
        }

        // Subtle hover glow on the left bar
        if (hovered) {
            int glowAlpha = collapsed ? 12 + (int) (10 * barPulse) : 25 + (int) (15 * barPulse);
            int glowColor = (Math.min(255, glowAlpha) << 24) | SciFiDrawHelper.alertColor(0x66CCBB);
            graphics.m_280509_(bx + 3, by + 2, bx + 9, by + bh - 2, glowColor);
        }

        // Corner accent marks (top-right, expanded only) — subtle
        if (!collapsed) {
            int brAlpha = 40 + (int) (20 * barPulse);
            int brColor = (Math.min(255, brAlpha) << 24) | SciFiDrawHelper.alertColor(0x88CCBB);
            int brLen = 5;
            // These two calls form an L in the top-right corner, a 5-pixel horizontal stroke and a
            // 5-pixel vertical stroke that share the corner pixel.
            graphics.m_280509_(bx + bw - brLen, by + 1, bx + bw, by + 2, brColor);
            graphics.m_280509_(bx + bw - 1, by + 1, bx + bw, by + 1 + brLen, brColor);
        }

        // Icon — dimmed in collapsed state
        int iconSize = bh - 6;
        int iconX = collapsed ? bx + 9 : bx + 9;
        // The icon box is a square bh-6 wide, centred vertically: bh=20 gives a 14-pixel box at
        // by+3.
        int iconY = by + (bh - iconSize) / 2;

        // Subtle icon border
        float iconAlpha = collapsed ? 0.23f : 0.32f;
        float iconAlphaHover = collapsed ? 0.35f : 0.5f;
        float[] iconBorderColor = hovered
            ? new float[]{0.4f, 0.75f, 0.85f, iconAlphaHover + barPulse * 0.25f}
            : new float[]{0.25f, 0.50f, 0.60f, iconAlpha};
        SciFiDrawHelper.drawBorderRect(graphics, iconX, iconY, iconSize, iconSize, 1, iconBorderColor);

        // Draw icon — dimmed in collapsed state
        Icon icon = getIcon();
        if (icon != null && !icon.isEmpty()) {
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(iconX + 1, iconY + 1, 0.0f);
            // s fits the icon's 16-unit draw size inside the 1-pixel border: bh=20 gives (14-2)/16
            // = 0.75.
            float s = (float) (iconSize - 2) / 16.0f;
            graphics.m_280168_().m_85841_(s, s, 1.0f);

            // In collapsed state, draw a dark overlay to dim the icon
            if (collapsed) {
                graphics.m_280509_(0, 0, 16, 16, 0x40000000); // ~25% dark overlay
            }

            icon.draw(graphics, 0, 0, 16, 16);
            graphics.m_280168_().m_85849_();
        }

        // Title text
        Button btn = (Button) (Object) this;
        Component title = btn.getTitle();
        if (title != null) {
            // The text starts 5 pixels past the icon box and is centred vertically using the
            // theme's font height.
            int textX = iconX + iconSize + 5;
            int textY = by + (bh - theme.getFontHeight()) / 2;
            theme.drawString(graphics, title, textX, textY,
                SciFiDrawHelper.textColor(Color4I.WHITE), 0);
        }

        // Hover sweep line
        if (hovered) {
            float borderAlpha = collapsed ? 0.25f : 0.4f;
            SciFiDrawHelper.drawBorderRect(graphics, bx, by, bw, bh, 1,
                new float[]{0.28f, 0.50f, 0.70f, borderAlpha});
            // The phase cycles over bh+300 values offset by -150, so the line shows only while the
            // phase lies strictly between 0 and bh. With bh=20, that is 20 of every 320 steps.
            double flickPhase = (t * 0.013) % (bh + 300) - 150.0;
            int flickY = by + (int) flickPhase;
            if (flickY > by && flickY < by + bh) {
                int flickAlpha = collapsed ? 8 : 12;
                graphics.m_280509_(bx + 3, flickY, bx + bw, flickY + 1, (flickAlpha << 24) | SciFiDrawHelper.alertColor(0x66CCFF));
            }
        }

        // Bottom separator
        float bottomAlpha = collapsed ? 0.55f + barPulse * 0.30f : 0.28f + barPulse * 0.10f;
        // Collapsed groups get the brighter separator, with a base of 0.55 against 0.28; the float
        // alpha is scaled to 0..255 and capped before shifting.
        int bottomColor = (Math.min(255, (int) (bottomAlpha * 255)) << 24) |
                          SciFiDrawHelper.alertColor(collapsed ? 0x66CCBB : 0x448877);
        graphics.m_280509_(bx, by + bh - 1, bx + bw, by + bh, bottomColor);

        // Fade-in overlay
        if (fadeIn < 1.0f) {
            // Drawn last so it darkens every layer above it: fadeIn 0.5 gives dim 127, a
            // half-opaque black cover.
            int dim = (int) ((1.0f - fadeIn) * 255);
            graphics.m_280509_(bx, by, bx + bw, by + bh, (Math.min(255, dim) << 24) | 0x0000000);
        }
    }

    private boolean isMouseOver() {
        try { return (Boolean) mouseOverField.get(this); } catch (Exception e) { return false; }
    }

    private Icon getIcon() {
        try { return (Icon) iconField.get(this); } catch (Exception e) { return null; }
    }
}
