/*
 * Draws two HUD elements from state held in CalamityStarClientData: a row of firewall pips below
 * the screen centre and dark squares over locked hotbar slots. The HUD lambda returns early unless
 * its guard checks pass and isValidForLevel accepts the current level, then calls each renderer
 * only when it has something to draw. Both renderers place everything from the screen size handed
 * to the overlay and the values read once per frame.
 */
package org.zalnevo.bfb.client.gui;

import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

import org.zalnevo.bfb.client.CalamityStarClientData;

public class CalamityStarHudOverlay {

    // =========================
    // CONFIG
    // =========================

    private static final int BAR_WIDTH = 12;
    private static final int BAR_HEIGHT = 5;
    private static final int BAR_GAP = 2;

    /**
     * Both colours share the same RGB and differ only in alpha, 0xFF for filled pips and 0x40 for
     * empty ones.
     */
    private static final int FULL_COLOR = 0xFF87CEEB;
    private static final int EMPTY_COLOR = 0x4087CEEB;

    /**
     * Fixed pip count; a firewall value above 10 simply fills every pip.
     */
    private static final int MAX_BARS = 10;

    // Lock overlay settings
    private static final int SLOT_SIZE = 20; // vanilla hotbar slot size
    /**
     * ARGB with alpha 0xDD, so the slot beneath is mostly but not fully covered.
     */
    private static final int LOCKED_OVERLAY = 0xDD000000; // darker overlay


    // =========================
    // HUD
    // =========================

    public static final IGuiOverlay HUD = (gui, gfx, partialTick, screenW, screenH) -> {

        Minecraft mc = Minecraft.m_91087_();

        // skip without a player or while the HUD is hidden
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_) return;

        if (!CalamityStarClientData.isValidForLevel(mc.f_91073_))
            return;

        // ----------------------
        // 🛡️ FIREWALL BARS
        // ----------------------

        int firewall = CalamityStarClientData.getFirewall();

        // A firewall of 0 or less hides the whole row, empty pips included.
        if (firewall > 0) {

            renderFirewallBars(
                    gfx,
                    screenW,
                    screenH,
                    firewall
            );
        }

        // ----------------------
        // 🔒 LOCKED SLOT OVERLAYS
        // ----------------------

        Set<Integer> lockedSlots =
                CalamityStarClientData.getLockedSlots();

        if (!lockedSlots.isEmpty()) {

            renderLockedSlotOverlays(
                    gfx,
                    screenW,
                    screenH,
                    lockedSlots
            );
        }
    };

    // =========================
    // FIREWALL
    // =========================

    private static void renderFirewallBars(
            GuiGraphics gfx,
            int screenW,
            int screenH,
            int firewall
    ) {

        // Span of the row: 10 * 12 + 9 * 2 = 138 pixels, since gaps sit only between pips.
        int totalWidth =
                MAX_BARS * BAR_WIDTH +
                        (MAX_BARS - 1) * BAR_GAP;

        // With screenW 400, startX is (400 - 138) / 2 = 131; y sits 45 pixels below the vertical
        // centre.
        int startX = (screenW - totalWidth) / 2;
        int y = screenH / 2 + 45;

        for (int i = 0; i < MAX_BARS; i++) {

            int x =
                    startX +
                            i * (BAR_WIDTH + BAR_GAP);

            // Pips fill from the left: a firewall of 3 colours i = 0, 1 and 2 full and the other
            // seven empty.
            int color =
                    i < firewall
                            ? FULL_COLOR
                            : EMPTY_COLOR;

            gfx.m_280509_(
                    x,
                    y,
                    x + BAR_WIDTH,
                    y + BAR_HEIGHT,
                    color
            );
        }
    }

    // =========================
    // LOCKED SLOTS
    // =========================

    private static void renderLockedSlotOverlays(
            GuiGraphics gfx,
            int screenW,
            int screenH,
            Set<Integer> lockedSlots
    ) {

        // Vanilla hotbar centered
        int hotbarStartX =
                (screenW / 2) - 91;

        // Top of each square, 23 above the bottom edge; each square is SLOT_SIZE wide and tall.
        int hotbarY =
                screenH - 23;

        // Slot indexes are not range-checked; each lands at slot * 20 from hotbarStartX, so slot 0
        // starts at hotbarStartX and slot 4 at hotbarStartX + 80.
        for (int slot : lockedSlots) {

            int x =
                    hotbarStartX +
                            slot * SLOT_SIZE;

            gfx.m_280509_(
                    x,
                    hotbarY,
                    x + SLOT_SIZE,
                    hotbarY + SLOT_SIZE,
                    LOCKED_OVERLAY
            );
        }
    }
}
