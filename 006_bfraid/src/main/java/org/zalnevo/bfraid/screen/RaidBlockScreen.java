/*
 * Draws and drives the client-side control window for a raid block: a dropdown of raid config ids,
 * a trigger-distance text field with apply and start buttons, a scrolling sidebar of player names
 * and a clear button. m_7856_ copies the selected id, distance and player names from the menu's
 * block entity into local fields, which m_7286_ draws and the mouse, scroll, key and char handlers
 * edit. Changes reach the server only through an UpdateBlockConfigPacket sent by applyConfig or by
 * the clear button, so picking a dropdown entry on its own sends nothing. Layout offsets are
 * written out again in the render and input methods, so a change in one place must be made in
 * both.
 */
package org.zalnevo.bfraid.screen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import org.zalnevo.bfraid.config.RaidConfigManager;
import org.zalnevo.bfraid.network.NetworkHandler;
import org.zalnevo.bfraid.network.UpdateBlockConfigPacket;

public class RaidBlockScreen extends AbstractContainerScreen<RaidBlockMenu>
{
    /**
     * Snapshot of RaidConfigManager ids taken in m_7856_; selectedIndex and dropdownScroll index
     * into it.
     */
    private List<String> configIds = new ArrayList<>();
    /**
     * Ticks since m_7856_; plus the partial tick it becomes the animation time t behind every
     * pulse, scan line and particle.
     */
    private int tickCount;
    private boolean dropdownOpen;
    /**
     * -1 means nothing is selected, which happens only when configIds is empty after m_7856_; the
     * dropdown then shows the placeholder label and applyConfig sends an empty id.
     */
    private int selectedIndex = -1;
    private int dropdownScroll;
    /**
     * Raw text of the distance field, up to four digits; it is parsed and clamped only in
     * applyConfig.
     */
    private String distText = "16";
    private boolean distFocused;
    /**
     * Counts down once per tick after each edit or focus click; m_7286_ shows the cursor while
     * (blink / 10) is even.
     */
    private int distCursorBlink;

    /**
     * Hover flags are set during m_7286_ from the mouse position and read only there to pick
     * colours; the click handlers test bounds again themselves.
     */
    private boolean applyHover;
    private boolean startHover;
    private boolean dropHover;
    private boolean clearHover;

    // Success player list in sidebar
    private List<String> successPlayerNames = new ArrayList<>();
    /**
     * First visible sidebar row; clamped in both m_7286_ and m_6050_ against the number of rows
     * that fit.
     */
    private int sidebarScroll;

    // --- Sci-fi Palette ---
    private static final int C_BG         = 0xF0030616;
    private static final int C_PANEL      = 0xEC081428;
    private static final int C_BORDER     = 0xFF4FC3F7;
    private static final int C_GLOW       = 0x5587CEEB;
    private static final int C_ACCENT     = 0xFF87CEEB;
    private static final int C_WHITE      = 0xFFFFFFFF;
    private static final int C_DIM        = 0xCCB0C8E0;
    private static final int C_DARK_TEXT  = 0x88607888;
    private static final int C_LIST_BG    = 0xFF061028;
    private static final int C_HOVER      = 0x554FC3F7;
    private static final int C_SELECT     = 0x4487CEEB;

    // Button styles
    private static final int C_FIELD_BG   = 0xCC020818;
    private static final int C_BTN_BG     = 0xCC0A1A38;
    private static final int C_BTN_HOVER  = 0xCC153050;
    private static final int C_START_BG   = 0xCC0A2A3A;
    private static final int C_START_HOV  = 0xCC154860;
    private static final int C_DANGER_BG  = 0xCC3A1A1A;
    private static final int C_DANGER_HV  = 0xCC502020;

    /**
     * Window size in pixels; every rectangle is placed relative to the centred corner L = (width -
     * WW) / 2, T = (height - WH) / 2.
     */
    private static final int WW = 420, WH = 288;
    private static final int SIDEBAR_W = 130;
    /**
     * Offset from L to the right-hand config column, just past the 130-pixel sidebar that starts
     * at L + 8.
     */
    private static final int CONTENT_X = 148;

    // Maximum number of dropdown entries visible at once
    private static final int DROP_MAX = 6;

    public RaidBlockScreen(RaidBlockMenu menu, Inventory playerInv, Component title)
    {
        super(menu, playerInv, title);
        // Stores the window size in the inherited fields so the base container screen lays out
        // around the same 420 by 288 box.
        this.f_97726_ = WW;
        this.f_97727_ = WH;
    }

    // =========================================================================
    // INIT & TICK
    // =========================================================================

    @Override
    protected void m_7856_()
    {
        super.m_7856_();
        // Reload ids and block-entity values each time this runs, so reopening or resizing shows
        // current data and drops any half-typed distance.
        configIds = RaidConfigManager.getConfigIds();
        String cur = this.f_97732_.getBlockEntity().getSelectedRaidId();
        selectedIndex = configIds.indexOf(cur);
        // If the block's saved id is no longer among the configs, the first id is shown selected;
        // it is only written back when applyConfig runs.
        if (selectedIndex < 0 && !configIds.isEmpty()) selectedIndex = 0;
        distText = String.valueOf(this.f_97732_.getBlockEntity().getTriggerDistance());
        // Copies the map's values into a new list, so later sidebar reads do not depend on the
        // map.
        successPlayerNames = new ArrayList<>(this.f_97732_.getBlockEntity().getSuccessfulPlayers().values());
        tickCount = 0;
        // Resets transient UI state so a reopened window starts with the dropdown closed and both
        // lists scrolled to the top.
        dropdownOpen = false;
        dropdownScroll = 0;
        sidebarScroll = 0;
    }

    @Override
    public void m_181908_()
    {
        super.m_181908_();
        tickCount++;
        // Stops at zero, which keeps (0 / 10) % 2 even, so a focused field with no recent edit
        // shows a steady cursor.
        if (distCursorBlink > 0) distCursorBlink--;
    }

    // =========================================================================
    // BG
    // =========================================================================

    @Override
    protected void m_7286_(GuiGraphics g, float partial, int mx, int my)
    {
        int L = (this.f_96543_ - WW) / 2;
        int T = (this.f_96544_ - WH) / 2;
        // Fractional tick time keeps the animations smooth between ticks.
        float t = this.tickCount + partial;

        g.m_280509_(L, T, L + WW, T + WH, C_BG);

        // sin swings from -1 to 1, so pulse stays between 0.5 and 1.0; the inner glow border uses
        // half that, 0.25 to 0.5.
        float pulse = 0.75f + 0.25f * (float) Math.sin(t * 0.06);
        drawSciFiBorder(g, L, T, WW, WH, C_BORDER, pulse);
        drawSciFiBorder(g, L + 3, T + 3, WW - 6, WH - 6, C_GLOW, pulse * 0.5f);
        drawCorners(g, L, T, WW, WH, t);

        // ============================================================
        // HEADER
        // ============================================================
        int hdrBot = T + 22;
        g.m_280509_(L + 5, T + 5, L + WW - 5, hdrBot, C_PANEL);
        g.m_280509_(L + 5, hdrBot, L + WW - 5, hdrBot + 1, C_ACCENT);
        g.m_280509_(L + 5, hdrBot + 2, L + WW - 5, hdrBot + 3, withAlpha(C_ACCENT, 0.30f));

        // The scan line moves 0.8 pixels per tick and wraps every WW - 10 = 410 pixels, so it
        // sweeps the header about every 512 ticks.
        float scanX = L + 5 + (t * 0.8f) % (WW - 10);
        g.m_280509_((int) scanX, T + 6, (int) scanX + 1, T + 22, withAlpha(C_ACCENT, 0.15f));

        // ============================================================
        // DROPDOWN (full width)
        // ============================================================
        int dropY = T + 24;
        int dropH = 18;
        int dropX = L + 10;
        int dropW = WW - 20;

        g.m_280509_(dropX - 2, dropY - 2, dropX + dropW + 2, dropY + dropH + 2, C_PANEL);
        drawSciFiBorder(g, dropX - 2, dropY - 2, dropW + 4, dropH + 4, C_BORDER, 0.90f);

        // Bounds use <= on both sides, so the hit area includes the right and bottom edge pixel;
        // m_6375_ uses the same test.
        dropHover = mx >= dropX && mx <= dropX + dropW && my >= dropY && my <= dropY + dropH;
        // The field uses the hover colour while the mouse is over it or while the list is open.
        int dropBg = (!dropHover && !dropdownOpen) ? C_FIELD_BG : C_BTN_HOVER;
        g.m_280509_(dropX, dropY, dropX + dropW, dropY + dropH, dropBg);
        drawSciFiBorder(g, dropX, dropY, dropW, dropH, C_BORDER, 0.70f);

        int arrowX = dropX + dropW - 22;
        g.m_280509_(arrowX, dropY + 2, dropX + dropW - 2, dropY + dropH - 2, withAlpha(C_ACCENT, 0.15f));
        g.m_280509_(arrowX - 1, dropY + 2, arrowX, dropY + dropH - 2, withAlpha(C_ACCENT, 0.30f));

        // Index -1 shows the placeholder label; any other value is assumed to be a valid index
        // into configIds.
        String dropLabel = (selectedIndex >= 0) ? configIds.get(selectedIndex) : "\u9009\u62E9\u88AD\u51FB...";
        g.m_280056_(this.f_96547_, dropLabel, dropX + 6, dropY + 5, C_WHITE, false);
        String arrow = dropdownOpen ? "\u25B2" : "\u25BC";
        g.m_280056_(this.f_96547_, arrow, arrowX + 4, dropY + 5, C_ACCENT, false);

        // ============================================================
        // SIDEBAR: Successful Players
        // ============================================================
        int sbTop = dropY + dropH + 4;
        int sbX = L + 8;
        int sbW = SIDEBAR_W;
        int sbRight = sbX + sbW;

        g.m_280509_(sbX, sbTop, sbRight, T + WH - 8, C_PANEL);
        drawSciFiBorder(g, sbX, sbTop, sbW, T + WH - 8 - sbTop, C_BORDER, 0.60f);

        String sbTitle = "// \u5DF2\u5B8C\u6210 //";
        g.m_280056_(this.f_96547_, sbTitle, sbX + (sbW - this.f_96547_.m_92895_(sbTitle)) / 2, sbTop + 4, C_ACCENT, false);

        int listY = sbTop + 18;
        // listH 194 is repeated in m_6375_ and m_6050_; the clear button sits below the list at
        // listY + listH + 6, so changing one copy moves the click area away from the drawing.
        int listH = 194; // leave room for clear button
        g.m_280509_(sbX + 3, listY, sbRight - 3, listY + listH, C_LIST_BG);
        drawSciFiBorder(g, sbX + 3, listY, sbW - 6, listH, C_BORDER, 0.30f);

        if (successPlayerNames.isEmpty())
        {
            String empty = "(\u65E0)";
            g.m_280056_(this.f_96547_, empty, sbX + (sbW - this.f_96547_.m_92895_(empty)) / 2, listY + 6, C_DARK_TEXT, false);
        }
        else
        {
            int itemH = 14;
            // (194 - 4) / 14 = 13 rows fit, so with 20 names maxScroll is 7.
            int maxVis = (listH - 4) / itemH;
            int maxScroll = Math.max(0, successPlayerNames.size() - maxVis);
            // Clamping here as well covers a list that shrank or a scroll value pushed too far
            // before this frame.
            if (sidebarScroll > maxScroll) sidebarScroll = maxScroll;
            if (sidebarScroll < 0) sidebarScroll = 0;

            for (int i = sidebarScroll; i < Math.min(successPlayerNames.size(), sidebarScroll + maxVis); i++)
            {
                int iy = listY + 2 + (i - sidebarScroll) * itemH;
                String name = successPlayerNames.get(i);
                // Names longer than 10 characters keep 9 and gain a dot, so "AbcdefghijkL" shows
                // as "Abcdefghi.".
                if (name.length() > 10) name = name.substring(0, 9) + ".";
                g.m_280056_(this.f_96547_, name, sbX + 6, iy + 2, C_WHITE, false);
            }
        }

        // Clear button inside sidebar
        int clearBtnX = sbX + 10;
        int clearBtnW = sbW - 20;
        int clearBtnY = listY + listH + 6;
        int clearBtnH = 16;
        // Hover only changes the colour; the click that sends the clear packet is tested
        // separately in m_6375_.
        clearHover = mx >= clearBtnX && mx <= clearBtnX + clearBtnW && my >= clearBtnY && my <= clearBtnY + clearBtnH;
        int clearBg = clearHover ? C_DANGER_HV : C_DANGER_BG;
        g.m_280509_(clearBtnX, clearBtnY, clearBtnX + clearBtnW, clearBtnY + clearBtnH, clearBg);
        drawSciFiBorder(g, clearBtnX, clearBtnY, clearBtnW, clearBtnH, C_BORDER, clearHover ? 0.90f : 0.50f);
        g.m_280137_(this.f_96547_, "\u6E05\u9664\u540D\u5355", clearBtnX + clearBtnW / 2, clearBtnY + 4, C_WHITE);

        // ============================================================
        // CONFIG AREA
        // ============================================================
        int CX = L + CONTENT_X;
        // CW is the config column width, 420 - 148 - 5 = 267, used for the full-width start
        // button.
        int CW = WW - CONTENT_X - 5;
        int cTop = sbTop;

        // Trigger distance row (hidden while the dropdown is open)
        int cfgRowY = cTop + 4;
        int distFieldX = CX + 78;
        int distFieldY = cfgRowY - 1;
        int distFieldW = 46;
        int distFieldH = 16;
        int applyX = CX + 152;
        int applyW = 56;
        int applyH = 16;

        // Skipped while the dropdown is open, since the open list is drawn over this area; m_6375_
        // also returns before these controls can be clicked.
        if (!dropdownOpen)
        {
            int distLabelX = CX + 14;
            int distLabelY = cfgRowY + 1;
            g.m_280056_(this.f_96547_, "\u89E6\u53D1\u8DDD\u79BB:", distLabelX, distLabelY, C_DIM, false);

            g.m_280509_(distFieldX, distFieldY, distFieldX + distFieldW, distFieldY + distFieldH, C_FIELD_BG);
            drawSciFiBorder(g, distFieldX, distFieldY, distFieldW, distFieldH, distFocused ? C_ACCENT : C_BORDER, distFocused ? 0.90f : 0.50f);
            String displayDist = distText;
            // With blink starting at 20 after an edit: 20 shows the cursor, 19 down to 10 hide it,
            // 9 down to 0 show it again.
            if (distFocused && (distCursorBlink / 10) % 2 == 0) displayDist += "_";
            g.m_280056_(this.f_96547_, displayDist, distFieldX + 4, distFieldY + 4, C_WHITE, false);
            // The hint states the range that applyConfig enforces; the field itself accepts up to
            // four digits.
            g.m_280056_(this.f_96547_, "(1-128)", distFieldX + distFieldW + 6, distFieldY + 4, C_DARK_TEXT, false);

            applyHover = mx >= applyX && mx <= applyX + applyW && my >= distFieldY && my <= distFieldY + applyH;
            int applyBg = applyHover ? C_BTN_HOVER : C_BTN_BG;
            g.m_280509_(applyX, distFieldY, applyX + applyW, distFieldY + applyH, applyBg);
            drawSciFiBorder(g, applyX, distFieldY, applyW, applyH, applyHover ? C_ACCENT : C_BORDER, applyHover ? 0.90f : 0.60f);
            g.m_280137_(this.f_96547_, "\u5E94\u7528", applyX + applyW / 2, distFieldY + 4, C_WHITE);

            // Start button
            int startY = cTop + 30;
            int startH = 20;
            int startX = CX + 14;
            int startW = CW - 14;

            startHover = mx >= startX && mx <= startX + startW && my >= startY && my <= startY + startH;
            int startBg = startHover ? C_START_HOV : C_START_BG;
            g.m_280509_(startX, startY, startX + startW, startY + startH, startBg);
            drawSciFiBorder(g, startX, startY, startW, startH, startHover ? C_ACCENT : C_BORDER, startHover ? 0.90f : 0.60f);
            g.m_280137_(this.f_96547_, ">> \u5F00\u59CB\u88AD\u51FB <<", startX + startW / 2, startY + 6, C_WHITE);

            // Separator + Reward label
            int sepY = cTop + 58;
            g.m_280509_(CX - 10, sepY, L + WW - 8, sepY + 1, withAlpha(C_ACCENT, 0.50f));
            int rwLabelY = cTop + 64;
            // Faint strip behind the reward label that m_280003_ draws at window-relative (172,
            // 110).
            g.m_280509_(CX - 10, rwLabelY - 2, CX + 180, rwLabelY + 12, withAlpha(C_ACCENT, 0.10f));
        }

        // ============================================================
        // Reward slot borders
        // ============================================================
        int slotX0 = 148;
        int slotY0 = 136;
        for (int row = 0; row < 3; row++)
        {
            for (int col = 0; col < 9; col++)
            {
                int sx = L + slotX0 + col * 18;
                int sy = T + slotY0 + row * 18;
                g.m_280509_(sx - 1, sy - 1, sx + 17, sy + 17, withAlpha(C_BORDER, 0.12f));
            }
        }

        // ============================================================
        // Player inventory area
        // ============================================================
        int invSepY = T + 202;
        g.m_280509_(CX - 10, invSepY, L + WW - 8, invSepY + 1, withAlpha(C_ACCENT, 0.50f));
        int plLabelY = T + 208;
        g.m_280509_(CX - 10, plLabelY - 2, CX + 200, plLabelY + 12, withAlpha(C_ACCENT, 0.10f));

        // Particles come last, so they are drawn over the panels above.
        renderParticles(g, L, T, t, CX);
    }

    // =========================================================================
    // DROPDOWN RENDER
    // =========================================================================

    private void renderDropdown(GuiGraphics g, int x, int y, int w, int mx, int my)
    {
        int itemH = 17;
        // Shows at most DROP_MAX rows, each 17 pixels tall; with 9 ids the list is 102 pixels high
        // and scrolls through offsets 0 to 3.
        int maxVis = Math.min(configIds.size(), DROP_MAX);
        int totalH = maxVis * itemH;

        g.m_280509_(x, y, x + w, y + totalH, C_LIST_BG);
        drawSciFiBorder(g, x, y, w, totalH, C_BORDER, 0.90f);

        for (int i = dropdownScroll; i < Math.min(configIds.size(), dropdownScroll + maxVis); i++)
        {
            int iy = y + (i - dropdownScroll) * itemH;
            boolean hover = mx >= x && mx <= x + w && my >= iy && my <= iy + itemH;
            // The selected row takes its highlight ahead of hover, so hovering it does not change
            // its colour.
            if (i == selectedIndex)
                g.m_280509_(x + 2, iy, x + w - 2, iy + itemH, C_SELECT);
            else if (hover)
                g.m_280509_(x + 2, iy, x + w - 2, iy + itemH, C_HOVER);
            // A faint divider goes at the top of every visible row except the first.
            if (i > dropdownScroll)
                g.m_280509_(x + 4, iy, x + w - 4, iy + 1, withAlpha(C_BORDER, 0.15f));
            g.m_280056_(this.f_96547_, configIds.get(i), x + 8, iy + 4, C_WHITE, false);
        }
    }

    private void renderParticles(GuiGraphics g, int L, int T, float t, int CX)
    {
        // Six dots, each offset by its phase so they drift and fade out of step with one another.
        for (int i = 0; i < 6; i++)
        {
            float phase = i * 1.1f;
            float dotX = CX + ((t * 0.3f + phase * 37) % (WW - CX - 15));
            // The vertical offset wraps at WH - 140 = 148, keeping each dot between T + 120 and T
            // + 268.
            float dotY = T + 120 + ((t * 0.2f + phase * 53) % (WH - 140));
            // Alpha ranges from 0.02 to 0.10, so the dots stay faint.
            float alpha = 0.06f + 0.04f * (float) Math.sin(t * 0.08 + phase);
            g.m_280509_((int) dotX, (int) dotY, (int) dotX + 1, (int) dotY + 1,
                    withAlpha(C_ACCENT, alpha));
        }
    }

    // =========================================================================
    // LABELS
    // =========================================================================

    @Override
    protected void m_280003_(GuiGraphics g, int mx, int my)
    {
        String title = "// RAID CONTROL NODE //";
        // Coordinates here leave out L and T, unlike m_7286_; the title is centred with the window
        // width WW instead of the screen width.
        g.m_280056_(this.f_96547_, title, (WW - this.f_96547_.m_92895_(title)) / 2, 7, C_ACCENT, false);

        g.m_280056_(this.f_96547_, ">>> \u5956\u52B1\u7269\u54C1 <<<", 172, 110, C_ACCENT, false);
        g.m_280056_(this.f_96547_, ">>> \u73A9\u5BB6\u7269\u54C1\u680F <<<", 172, 210, C_DIM, false);
    }

    // =========================================================================
    // RENDER
    // =========================================================================

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partial)
    {
        this.m_280273_(g);
        // The dropdown list is drawn after the inherited render call, so it is painted over the
        // slots and anything drawn before it.
        super.m_88315_(g, mx, my, partial);
        this.m_280072_(g, mx, my);

        if (dropdownOpen && !configIds.isEmpty())
        {
            int L = (this.f_96543_ - WW) / 2;
            int T = (this.f_96544_ - WH) / 2;
            int dropX = L + 10;
            // T + 42 is dropY + dropH from m_7286_, so the list hangs directly under the field.
            int dropY = T + 42;
            int dropW = WW - 20;
            renderDropdown(g, dropX, dropY, dropW, mx, my);
        }
    }

    // =========================================================================
    // INPUT
    // =========================================================================

    @Override
    public boolean m_6375_(double mx, double my, int button)
    {
        int L = (this.f_96543_ - WW) / 2;
        int T = (this.f_96544_ - WH) / 2;
        int CX = L + CONTENT_X;
        int CW = WW - CONTENT_X - 5;

        // Dropdown coords (full width)
        int dropY = T + 24;
        int dropH = 18;
        int dropX = L + 10;
        int dropW = WW - 20;

        // Config area
        int cTop = T + 46;
        int cfgRowY = cTop + 4;

        // Only the primary button is handled here; other buttons, and left clicks that hit nothing
        // below, go to the inherited handler.
        if (button == 0)
        {
            // Sidebar clear button click
            int sbX = L + 8;
            int sbW = SIDEBAR_W;
            int listY = cTop + 18;
            int listH = 194;
            int clearBtnX = sbX + 10;
            int clearBtnW = sbW - 20;
            int clearBtnY = listY + listH + 6;
            int clearBtnH = 16;
            if (mx >= clearBtnX && mx <= clearBtnX + clearBtnW &&
                my >= clearBtnY && my <= clearBtnY + clearBtnH)
            {
                // Clearing sends an empty id, distance 0 and a true flag, where applyConfig sends
                // false; the local sidebar list is not changed here.
                NetworkHandler.sendToServer(new UpdateBlockConfigPacket(
                        this.f_97732_.getBlockEntity().m_58899_(), "", 0, true));
                return true;
            }

            // While the list is open every left click is consumed: inside a row it selects that
            // row, anywhere else it just closes the list.
            if (dropdownOpen)
            {
                int itemH = 17;
                int listStartY = dropY + dropH;
                int maxVis = Math.min(configIds.size(), DROP_MAX);
                if (mx >= dropX && mx <= dropX + dropW
                        && my >= listStartY && my <= listStartY + maxVis * itemH)
                {
                    // Row index comes from integer division by 17 plus the scroll offset; a click
                    // 40 pixels below listStartY with scroll 2 picks index 2 + 2 = 4.
                    int idx = (int) ((my - listStartY) / itemH) + dropdownScroll;
                    if (idx >= 0 && idx < configIds.size())
                    {
                        selectedIndex = idx;
                        dropdownOpen = false;
                        return true;
                    }
                }
                dropdownOpen = false;
                return true;
            }

            // Dropdown toggle
            if (mx >= dropX && mx <= dropX + dropW && my >= dropY && my <= dropY + dropH)
            {
                dropdownOpen = true;
                // Opening always starts the list at its first entry, whatever the scroll was
                // before.
                dropdownScroll = 0;
                return true;
            }

            // Distance field focus
            if (distFocused) applyConfig();

            int dfX = CX + 78;
            int dfY = cfgRowY - 1;
            int dfW = 46;
            int dfH = 16;
            boolean clickDist = mx >= dfX && mx <= dfX + dfW && my >= dfY && my <= dfY + dfH;
            // Focus follows the click, so any click outside the field that reaches this point
            // unfocuses it.
            distFocused = clickDist;
            if (clickDist) distCursorBlink = 20;

            if (clickDist) return true;

            // Apply button
            int aX = CX + 152;
            int aW = 56;
            int aH = 16;
            if (mx >= aX && mx <= aX + aW && my >= dfY && my <= dfY + aH)
            {
                applyConfig();
                return true;
            }

            // Start button
            int sX = CX + 14;
            int sY = cTop + 30;
            int sW = CW - 14;
            int sH = 20;
            if (mx >= sX && mx <= sX + sW && my >= sY && my <= sY + sH)
            {
                // The start button performs the same applyConfig call as the apply button.
                applyConfig();
                return true;
            }
        }

        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta)
    {
        int L = (this.f_96543_ - WW) / 2;
        int T = (this.f_96544_ - WH) / 2;

        // Sidebar scroll
        int sbX = L + 8;
        int sbW = SIDEBAR_W;
        int listY = T + 64;
        int listH = 194;
        int itemH = 14;
        int maxVis = (listH - 4) / itemH;
        // Same 13-row limit as m_7286_; listY T + 64 matches sbTop + 18 there.
        int maxScroll = Math.max(0, successPlayerNames.size() - maxVis);

        if (mx >= sbX && mx <= sbX + sbW && my >= listY && my <= listY + listH)
        {
            // Scrolling up gives positive delta, which lowers the first visible row; the result is
            // clamped to 0..maxScroll before the int cast.
            sidebarScroll = (int) Math.max(0, Math.min(sidebarScroll - delta, maxScroll));
            return true;
        }

        // Dropdown scroll
        if (dropdownOpen && configIds.size() > DROP_MAX)
        {
            dropdownScroll = (int) Math.max(0, Math.min(dropdownScroll - delta, configIds.size() - DROP_MAX));
            return true;
        }
        return super.m_6050_(mx, my, delta);
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods)
    {
        if (distFocused)
        {
            // Deleting from an empty field does nothing; the empty text later parses as invalid
            // and applyConfig falls back to 16.
            if (key == 259) // BACKSPACE
            {
                if (!distText.isEmpty()) distText = distText.substring(0, distText.length() - 1);
                distCursorBlink = 20;
                return true;
            }
            if (key == 256 || key == 257 || key == 258) // ESC, ENTER, TAB
            {
                applyConfig();
                distFocused = false;
                // ENTER and TAB report the key as handled; ESC commits and unfocuses but returns
                // false.
                return key != 256;
            }
            // Every other key is consumed while the field is focused, so it never reaches the
            // inherited handler.
            return true;
        }
        return super.m_7933_(key, scan, mods);
    }

    @Override
    public boolean m_5534_(char c, int mods)
    {
        // Only digits are accepted, up to four characters, so the longest entry is "9999", which
        // applyConfig clamps to 128.
        if (distFocused && Character.isDigit(c) && distText.length() < 4)
        {
            distText = distText + c;
            distCursorBlink = 20;
            return true;
        }
        return super.m_5534_(c, mods);
    }

    // =========================================================================
    // APPLY
    // =========================================================================

    private void applyConfig()
    {
        // Any index outside configIds, including -1, sends an empty raid id.
        String raidId = (selectedIndex >= 0 && selectedIndex < configIds.size())
                ? configIds.get(selectedIndex) : "";
        int dist;
        // Text that fails to parse, such as an empty field, falls back to 16.
        try { dist = Integer.parseInt(distText); } catch (NumberFormatException e) { dist = 16; }
        // Clamped to 1..128: "0" becomes 1 and "500" becomes 128.
        dist = Math.max(1, Math.min(128, dist));
        // Writing the clamped value back makes the field show what was actually sent.
        distText = String.valueOf(dist);

        NetworkHandler.sendToServer(new UpdateBlockConfigPacket(
                this.f_97732_.getBlockEntity().m_58899_(),
                raidId, dist, false));
    }

    // =========================================================================
    // DRAWING HELPERS
    // =========================================================================

    private static void drawSciFiBorder(GuiGraphics g, int x, int y, int w, int h, int color, float alpha)
    {
        // The border's alpha comes only from the alpha argument; the colour's own top byte is
        // dropped by withAlpha.
        int c = withAlpha(color, alpha);
        // Four one-pixel strips make the top, bottom, left and right edges of the w by h box.
        g.m_280509_(x, y, x + w, y + 1, c);
        g.m_280509_(x, y + h - 1, x + w, y + h, c);
        g.m_280509_(x, y, x + 1, y + h, c);
        g.m_280509_(x + w - 1, y, x + w, y + h, c);
    }

    private static void drawCorners(GuiGraphics g, int x, int y, int w, int h, float t)
    {
        // Each corner gets an L-shaped bracket 10 pixels long and 2 thick, set 6 pixels in from
        // the box corners.
        int len = 10, thick = 2, margin = 6;
        float pulse = 0.7f + 0.3f * (float) Math.sin(t * 0.07);
        float flicker = 0.85f + 0.15f * (float) Math.sin(t * 0.13 + 1.7f);
        // pulse ranges 0.4 to 1.0 and flicker 0.7 to 1.0, so the bracket alpha stays between 0.28
        // and 1.0.
        int c = withAlpha(C_ACCENT, pulse * flicker);
        g.m_280509_(x + margin, y + margin, x + margin + len, y + margin + thick, c);
        g.m_280509_(x + margin, y + margin, x + margin + thick, y + margin + len, c);
        g.m_280509_(x + w - margin - len, y + margin, x + w - margin, y + margin + thick, c);
        g.m_280509_(x + w - margin - thick, y + margin, x + w - margin, y + margin + len, c);
        g.m_280509_(x + margin, y + h - margin - thick, x + margin + len, y + h - margin, c);
        g.m_280509_(x + margin, y + h - margin - len, x + margin + thick, y + h - margin, c);
        g.m_280509_(x + w - margin - len, y + h - margin - thick, x + w - margin, y + h - margin, c);
        g.m_280509_(x + w - margin - thick, y + h - margin - len, x + w - margin, y + h - margin, c);
    }

    private static int withAlpha(int color, float alpha)
    {
        // alpha is scaled to 0..255 and clamped; 0.30 gives (int) 76.5 = 76, so
        // withAlpha(C_ACCENT, 0.30f) is 0x4C87CEEB.
        int a = Math.max(0, Math.min(255, (int)(alpha * 255)));
        // Keeps the low 24 colour bits and replaces the top byte with the new alpha.
        return (a << 24) | (color & 0x00FFFFFF);
    }
}
