/*
 * Draws and drives an altar setup window: a list of trigger-item pairings on the left, a
 * raid-config dropdown across the top, and a trigger-distance field with apply and start buttons
 * on the right. On setup it builds its own pairing list, selection and distance text from the
 * block entity. Clicks, scrolling and typing change only those fields and the block entity's
 * reward handler. Every committing action goes through saveConfig, which stores the handler's
 * rewards into the selected pairing, clamps the distance and sends the whole list in one
 * UpdateAltarConfigPacket. Render and click code each compute the same layout from L and T, so
 * moving a widget in one means moving it in the other.
 */
package org.zalnevo.bfraid.screen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;

import org.zalnevo.bfraid.block.AltarRaidBlockEntity;
import org.zalnevo.bfraid.config.RaidConfigManager;
import org.zalnevo.bfraid.network.NetworkHandler;
import org.zalnevo.bfraid.network.UpdateAltarConfigPacket;

public class AltarRaidScreen extends AbstractContainerScreen<AltarRaidMenu> {

    /**
     * Colours are ARGB ints; the underscore splits the alpha byte from RGB, so C_GLOW at 0x55 is
     * partly transparent and C_BORDER at 0xFF is opaque.
     */
    private static final int C_BG         = 0xF0_030616;
    private static final int C_PANEL      = 0xEC_081428;
    private static final int C_BORDER     = 0xFF_4FC3F7;
    private static final int C_GLOW       = 0x55_87CEEB;
    private static final int C_ACCENT     = 0xFF_87CEEB;
    private static final int C_WHITE      = 0xFF_FFFFFF;
    private static final int C_DIM        = 0xCC_B0C8E0;
    private static final int C_DARK_TEXT  = 0x88_607888;
    private static final int C_LIST_BG    = 0xFF_061028;
    private static final int C_HOVER      = 0x55_4FC3F7;
    private static final int C_SELECT     = 0x44_87CEEB;
    private static final int C_FIELD_BG   = 0xCC_020818;
    private static final int C_BTN_BG     = 0xCC_0A1A38;
    private static final int C_BTN_HOVER  = 0xCC_153050;
    private static final int C_START_BG   = 0xCC_0A2A3A;
    private static final int C_START_HOV  = 0xCC_154860;
    private static final int C_DANGER_BG  = 0xCC_3A1A1A;
    private static final int C_DANGER_HV  = 0xCC_502020;

    /**
     * Fixed window size; L and T centre a WW by WH box in the available area.
     */
    private static final int WW = 420;
    private static final int WH = 288;
    private static final int SIDEBAR_W = 130;
    private static final int CONTENT_X = 148;

    /**
     * Working list edited by this screen; it reaches the block entity only through the packet
     * built in saveConfig.
     */
    private List<AltarRaidBlockEntity.RaidPairing> pairings = new ArrayList<>();
    /**
     * Index into pairings, or -1 when nothing is selected; rendering and clicks below the sidebar
     * are skipped in that case.
     */
    private int selectedPIdx = -1;
    private boolean dropdownOpen;
    /**
     * Index of the first config id shown in the open dropdown, kept between 0 and configIds.size()
     * - DROP_MAX by the scroll handler.
     */
    private int dropdownScroll;
    private List<String> configIds = new ArrayList<>();
    /**
     * Raw digits typed into the distance field; only saveConfig turns it into a number, falling
     * back to 16 when it cannot be parsed.
     */
    private String distText = "16";
    private boolean distFocused;
    /**
     * Countdown that drives the distance cursor; typing resets it to 20 and each tick lowers it by
     * one until it stays at 0.
     */
    private int distCursorBlink;
    private int tickCount;

    private boolean applyHover, startHover, dropHover;
    private int pairingScroll;
    /**
     * The dropdown shows at most this many rows of 17 pixels each, so it is never taller than 102
     * pixels.
     */
    private static final int DROP_MAX = 6;
    private static final int PAIRING_ITEM_H = 30;

    public AltarRaidScreen(AltarRaidMenu menu, Inventory playerInv, Component title) {
        super(menu, playerInv, title);
        // Assigns WW and WH to the two inherited fields the container screen reads.
        this.f_97726_ = WW;
        this.f_97727_ = WH;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        this.configIds = RaidConfigManager.getConfigIds();
        this.pairings.clear();
        // Builds a fresh RaidPairing for each entry, so adding, removing or reassigning fields
        // here leaves the block entity's own objects alone until a packet is sent.
        for (var p : this.f_97732_.getBlockEntity().getPairings()) {
            var copy = new AltarRaidBlockEntity.RaidPairing();
            copy.triggerItem = p.triggerItem.m_41777_();
            copy.raidConfigId = p.raidConfigId;
            // A null rewardsNbt stays null; loadRewardsToHandler treats null the same as empty.
            copy.rewardsNbt = p.rewardsNbt != null ? p.rewardsNbt.m_6426_() : null;
            this.pairings.add(copy);
        }
        this.selectedPIdx = this.f_97732_.getBlockEntity().getSelectedPairingIndex();
        this.distText = String.valueOf(this.f_97732_.getBlockEntity().getTriggerDistance());
        this.tickCount = 0;
        // Closes the dropdown and resets both scroll offsets, so the screen always opens with the
        // pairing list scrolled to the top.
        this.dropdownOpen = false;
        this.dropdownScroll = 0;
        this.pairingScroll = 0;
    }

    private AltarRaidBlockEntity.RaidPairing selectedPairing() {
        // Bounds-checks the index, so a stale or -1 value yields null instead of an exception.
        return (selectedPIdx >= 0 && selectedPIdx < pairings.size()) ? pairings.get(selectedPIdx) : null;
    }

    @Override
    public void m_181908_() {
        super.m_181908_();
        tickCount++;
        // Stops at zero; once it gets there the cursor test in the render method keeps the
        // underscore shown.
        if (distCursorBlink > 0) distCursorBlink--;
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partial, int mx, int my) {
        // Left and top of the centred window; the click and scroll handlers use the same formula.
        int L = (this.f_96543_ - WW) / 2;
        int T = (this.f_96544_ - WH) / 2;

        g.m_280509_(L, T, L + WW, T + WH, C_BG);
        drawBorder(g, L, T, WW, WH, C_BORDER);

        int hdrBot = T + 22;
        g.m_280509_(L + 5, T + 5, L + WW - 5, hdrBot, C_PANEL);
        g.m_280509_(L + 5, hdrBot, L + WW - 5, hdrBot + 1, C_ACCENT);

        int dropY = T + 24, dropH = 18;
        int dropX = L + 10, dropW = WW - 20;
        g.m_280509_(dropX - 2, dropY - 2, dropX + dropW + 2, dropY + dropH + 2, C_PANEL);
        drawBorder(g, dropX - 2, dropY - 2, dropW + 4, dropH + 4, C_BORDER);
        // Hover is stored in a field, but the click handler recomputes the same rectangle rather
        // than reading it.
        dropHover = mx >= dropX && mx <= dropX + dropW && my >= dropY && my <= dropY + dropH;
        g.m_280509_(dropX, dropY, dropX + dropW, dropY + dropH,
                (dropHover || dropdownOpen) ? C_BTN_HOVER : C_FIELD_BG);
        drawBorder(g, dropX, dropY, dropW, dropH, C_BORDER);
        // Shows the selected pairing's config id, or a fixed prompt label when nothing is selected
        // or the id is empty.
        String rlabel = (selectedPIdx >= 0 && selectedPIdx < pairings.size()
                && !pairings.get(selectedPIdx).raidConfigId.isEmpty())
                ? pairings.get(selectedPIdx).raidConfigId : "选择袭击...";
        g.m_280056_(this.f_96547_, rlabel, dropX + 6, dropY + 5, C_WHITE, false);
        int arrowX = dropX + dropW - 22;
        g.m_280056_(this.f_96547_, dropdownOpen ? "^" : "v", arrowX + 4, dropY + 5, C_ACCENT, false);

        // Sidebar starts 4 pixels under the dropdown bar: T+24+18+4 = T+46, so the pairing list
        // begins at T+64, which the scroll handler hard-codes.
        int sbTop = dropY + dropH + 4;
        int sbX = L + 8, sbW = SIDEBAR_W;
        g.m_280509_(sbX, sbTop, sbX + sbW, T + WH - 8, C_PANEL);
        drawBorder(g, sbX, sbTop, sbW, T + WH - 8 - sbTop, C_BORDER);
        g.m_280056_(this.f_96547_, "// 配对列表 //",
                sbX + (sbW - this.f_96547_.m_92895_("// 配对列表 //")) / 2, sbTop + 4, C_ACCENT, false);

        int listY = sbTop + 18;
        int btnAreaH = 44;
        int slotAreaH = 24;
        // The sidebar height is split into a list, a trigger-slot area and a button row: 194 - 44
        // - 24 = 126 pixels, which holds 126 / 30 = 4 whole rows.
        int listH = 194 - btnAreaH - slotAreaH;
        g.m_280509_(sbX + 3, listY, sbX + sbW - 3, listY + listH, C_LIST_BG);
        drawBorder(g, sbX + 3, listY, sbW - 6, listH, C_BORDER);

        if (pairings.isEmpty()) {
            g.m_280056_(this.f_96547_, "(无配对)", sbX + 8, listY + 6, C_DARK_TEXT, false);
        } else {
            int maxVis = listH / PAIRING_ITEM_H;
            // Clamps the scroll here as well, because deleting pairings can leave an offset past
            // the end; with 6 pairings and 4 visible rows the limit is 2.
            int maxS = Math.max(0, pairings.size() - maxVis);
            if (pairingScroll > maxS) pairingScroll = maxS;
            if (pairingScroll < 0) pairingScroll = 0;
            for (int i = pairingScroll; i < Math.min(pairings.size(), pairingScroll + maxVis); i++) {
                int iy = listY + 2 + (i - pairingScroll) * PAIRING_ITEM_H;
                var p = pairings.get(i);
                boolean sel = (i == selectedPIdx);
                boolean hov = (mx >= sbX + 3 && mx <= sbX + sbW - 3 && my >= iy && my <= iy + PAIRING_ITEM_H);
                if (sel) g.m_280509_(sbX + 4, iy, sbX + sbW - 4, iy + PAIRING_ITEM_H, C_SELECT);
                else if (hov) g.m_280509_(sbX + 4, iy, sbX + sbW - 4, iy + PAIRING_ITEM_H, C_HOVER);
                g.m_280480_(p.triggerItem, sbX + 6, iy + 7);
                g.m_280370_(this.f_96547_, p.triggerItem, sbX + 6, iy + 7);
                String nm = p.triggerItem.m_41619_() ? "(空)" : p.triggerItem.m_41786_().getString();
                // Names wider than the row are shortened to sbW - 36 pixels and given a trailing
                // dot; the config id below uses the same rule.
                if (this.f_96547_.m_92895_(nm) > sbW - 30)
                    nm = this.f_96547_.m_92834_(nm, sbW - 36) + ".";
                g.m_280056_(this.f_96547_, nm, sbX + 26, iy + 3, C_WHITE, false);
                String cfg = p.raidConfigId.isEmpty() ? "无袭击" : p.raidConfigId;
                if (this.f_96547_.m_92895_(cfg) > sbW - 30)
                    cfg = this.f_96547_.m_92834_(cfg, sbW - 36) + ".";
                g.m_280056_(this.f_96547_, cfg, sbX + 30, iy + 16, C_DIM, false);
            }
        }

        // The 18-pixel trigger slot frame is centred horizontally in the sidebar, just under the
        // list.
        int slotX = sbX + (sbW - 18) / 2;
        int slotY = listY + listH + 2;
        g.m_280509_(slotX - 1, slotY - 1, slotX + 19, slotY + 19, C_FIELD_BG);
        drawBorder(g, slotX - 1, slotY - 1, 20, 20, C_BORDER);
        g.m_280056_(this.f_96547_, "放置触发物品", sbX + 4, slotY - 12, C_DARK_TEXT, false);

        int btnY = slotY + 18 + 2;
        // Two buttons share the sidebar width with a 6-pixel gap: (130 - 14) / 2 = 58 pixels each,
        // add first and delete second.
        int btnW = (sbW - 14) / 2;
        boolean hAdd = mx >= sbX + 4 && mx <= sbX + 4 + btnW && my >= btnY && my <= btnY + 16;
        g.m_280509_(sbX + 4, btnY, sbX + 4 + btnW, btnY + 16, hAdd ? C_BTN_HOVER : C_BTN_BG);
        drawBorder(g, sbX + 4, btnY, btnW, 16, C_BORDER);
        g.m_280137_(this.f_96547_, "+ 添加", sbX + 4 + btnW / 2, btnY + 4, C_WHITE);

        boolean hDel = mx >= sbX + 10 + btnW && mx <= sbX + 10 + btnW + btnW && my >= btnY && my <= btnY + 16;
        g.m_280509_(sbX + 10 + btnW, btnY, sbX + 10 + btnW + btnW, btnY + 16, hDel ? C_DANGER_HV : C_DANGER_BG);
        drawBorder(g, sbX + 10 + btnW, btnY, btnW, 16, C_BORDER);
        g.m_280137_(this.f_96547_, "删除", sbX + 10 + btnW + btnW / 2, btnY + 4, C_WHITE);

        int CX = L + CONTENT_X;
        int CW = L + WW - CX - 5;
        int cTop = sbTop;

        // With no selection only a hint is drawn, so the distance field, buttons and reward grid
        // disappear.
        if (selectedPIdx < 0) {
            g.m_280056_(this.f_96547_, "(选择配对)", CX + 14, cTop + 10, C_DARK_TEXT, false);
            return;
        }

        var selP = selectedPairing();
        if (selP == null) return;

        int itemY = cTop + 4;
        g.m_280056_(this.f_96547_, "触发物:", CX + 4, itemY + 6, C_DIM, false);
        g.m_280480_(selP.triggerItem, CX + 56, itemY + 1);
        g.m_280370_(this.f_96547_, selP.triggerItem, CX + 56, itemY + 1);
        String iname = selP.triggerItem.m_41619_() ? "(空)" : selP.triggerItem.m_41786_().getString();
        g.m_280056_(this.f_96547_, iname, CX + 76, itemY + 6, C_WHITE, false);

        // While the dropdown is open the controls beneath it are not drawn, since the list, up to
        // 102 pixels tall from T+42, covers this area.
        if (dropdownOpen) return;

        int crY = cTop + 28;
        int dfX = CX + 78, dfW = 46, dfH = 16;
        g.m_280056_(this.f_96547_, "触发距离:", CX + 4, crY + 1, C_DIM, false);
        g.m_280509_(dfX, crY - 1, dfX + dfW, crY - 1 + dfH, C_FIELD_BG);
        drawBorder(g, dfX, crY - 1, dfW, dfH, distFocused ? C_ACCENT : C_BORDER);
        String d = distText;
        // The cursor shows when blink / 10 is even: at 20 it is visible, from 19 to 10 hidden, and
        // from 9 down to 0 visible again.
        if (distFocused && (distCursorBlink / 10) % 2 == 0) d += "_";
        g.m_280056_(this.f_96547_, d, dfX + 4, crY + 3, C_WHITE, false);
        g.m_280056_(this.f_96547_, "(1-128)", dfX + dfW + 6, crY + 3, C_DARK_TEXT, false);

        // The apply button shares the distance field's row and height, so the click handler tests
        // both against the same dfY.
        int aX = CX + 152, aW = 56;
        applyHover = mx >= aX && mx <= aX + aW && my >= crY - 1 && my <= crY - 1 + dfH;
        g.m_280509_(aX, crY - 1, aX + aW, crY - 1 + dfH, applyHover ? C_BTN_HOVER : C_BTN_BG);
        drawBorder(g, aX, crY - 1, aW, dfH, applyHover ? C_ACCENT : C_BORDER);
        g.m_280137_(this.f_96547_, "应用", aX + aW / 2, crY + 3, C_WHITE);

        // Start button top is crY + 22 = cTop + 50, which the click handler uses directly as sY.
        int startY = crY + 22, startH = 20;
        int startX = CX + 4, startW = CW - 14;
        startHover = mx >= startX && mx <= startX + startW && my >= startY && my <= startY + startH;
        g.m_280509_(startX, startY, startX + startW, startY + startH,
                startHover ? C_START_HOV : C_START_BG);
        drawBorder(g, startX, startY, startW, startH, startHover ? C_ACCENT : C_BORDER);
        g.m_280137_(this.f_96547_, ">> 开始袭击 <<", startX + startW / 2, startY + 6, C_WHITE);

        // Tints a 3 by 9 grid of 18-pixel cells at T+136, aligned to CONTENT_X, behind the slots
        // drawn elsewhere.
        int slotX0 = CONTENT_X;
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                g.m_280509_(L + slotX0 + col * 18 - 1, T + 136 + row * 18 - 1,
                        L + slotX0 + col * 18 + 17, T + 136 + row * 18 + 17, withAlpha(C_BORDER, 0.12f));

        // withAlpha keeps the accent's RGB and sets the alpha to half, giving a thin translucent
        // divider at T+202.
        g.m_280509_(CX - 10, T + 202, L + WW - 8, T + 203, withAlpha(C_ACCENT, 0.5f));
        g.m_280509_(CX - 10, T + 208, CX + 200, T + 220, withAlpha(C_ACCENT, 0.08f));
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mx, int my) {
        String hdr = "// ALTAR CONTROL NODE //";
        // Centres the header across the full window width using the measured string width.
        g.m_280056_(this.f_96547_, hdr,
                (WW - this.f_96547_.m_92895_(hdr)) / 2, 7, C_ACCENT, false);
        g.m_280056_(this.f_96547_, ">>> 奖励物品 <<<", 172, 110, C_ACCENT, false);
        g.m_280056_(this.f_96547_, ">>> 玩家物品栏 <<<", 172, 210, C_DIM, false);
    }

    /**
     * Draws the open config list directly below the dropdown bar; it is only called when the list
     * has at least one entry.
     */
    private void renderDropdown(GuiGraphics g, int x, int y, int w, int mx, int my) {
        int itemH = 17;
        int maxVis = Math.min(configIds.size(), DROP_MAX);
        int totalH = maxVis * itemH;
        g.m_280509_(x, y, x + w, y + totalH, C_LIST_BG);
        drawBorder(g, x, y, w, totalH, C_BORDER);
        for (int i = dropdownScroll; i < Math.min(configIds.size(), dropdownScroll + maxVis); i++) {
            int iy = y + (i - dropdownScroll) * itemH;
            boolean hover = mx >= x && mx <= x + w && my >= iy && my <= iy + itemH;
            // The entry matching the selected pairing's config is highlighted in preference to
            // hover; with no selection nothing matches the empty string unless a config id is
            // empty.
            String cfgId = selectedPairing() != null ? selectedPairing().raidConfigId : "";
            if (configIds.get(i).equals(cfgId))
                g.m_280509_(x + 2, iy, x + w - 2, iy + itemH, C_SELECT);
            else if (hover)
                g.m_280509_(x + 2, iy, x + w - 2, iy + itemH, C_HOVER);
            g.m_280056_(this.f_96547_, configIds.get(i), x + 8, iy + 4, C_WHITE, false);
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
        // The inherited render runs between the first and last calls; the dropdown is drawn after
        // all of them so it sits over slots, items and labels.
        this.m_280273_(g);
        super.m_88315_(g, mx, my, partial);
        this.m_280072_(g, mx, my);
        if (dropdownOpen && !configIds.isEmpty()) {
            int L = (this.f_96543_ - WW) / 2;
            int T = (this.f_96544_ - WH) / 2;
            // T + 42 is dropY + dropH from the background code, so the list starts right under the
            // bar, matching the click and scroll hit areas.
            renderDropdown(g, L + 10, T + 42, WW - 20, mx, my);
        }
    }

    @Override
    public boolean m_6375_(double mx, double my, int btn) {
        // Only the left button is handled here; any other button goes straight to the inherited
        // handler.
        if (btn != 0) return super.m_6375_(mx, my, btn);

        int L = (this.f_96543_ - WW) / 2, T = (this.f_96544_ - WH) / 2;
        int CX = L + CONTENT_X, CW = L + WW - CX - 5;

        int dropY = T + 24, dropH = 18;
        int dropX = L + 10, dropW = WW - 20;
        // Named cTop here but computed like sbTop in the render method, T+46; the content area
        // shares that top.
        int cTop = dropY + dropH + 4;
        int sbX = L + 8, sbW = SIDEBAR_W;
        int listY = cTop + 18;
        int listH = 194 - 44 - 24;
        int slotY2 = listY + listH + 2;
        int btnY = slotY2 + 18 + 2;
        int bW = (sbW - 14) / 2;

        // Add and delete are tested before the dropdown, so they still work while it is open, and
        // both close it.
        if (mx >= sbX + 4 && mx <= sbX + 4 + bW && my >= btnY && my <= btnY + 16) {
            dropdownOpen = false;
            // A new pairing is only created when menu slot 0 holds an item; otherwise the click is
            // consumed with no change.
            ItemStack inputStack = this.f_97732_.m_38853_(0).m_7993_();
            if (!inputStack.m_41619_()) {
                // Saves the reward handler into the pairing being left before the selection moves,
                // then clears the handler for the new pairing, whose rewardsNbt is null.
                saveRewardsToCurrent();
                var p = new AltarRaidBlockEntity.RaidPairing();
                p.triggerItem = inputStack.m_255036_(1);
                // A new pairing takes the first known config id, or an empty id when none are
                // loaded.
                p.raidConfigId = configIds.isEmpty() ? "" : configIds.get(0);
                pairings.add(p);
                selectedPIdx = pairings.size() - 1;
                loadRewardsToHandler();
                // Passes true so the packet asks for the input slot to be cleared; every other
                // call passes false.
                saveConfig(true);
            }
            return true;
        }
        if (mx >= sbX + 10 + bW && mx <= sbX + 10 + bW + bW && my >= btnY && my <= btnY + 16) {
            dropdownOpen = false;
            if (selectedPIdx >= 0 && selectedPIdx < pairings.size()) {
                saveRewardsToCurrent();
                pairings.remove(selectedPIdx);
                // After removing the last entry the selection moves back one; removing the only
                // entry leaves -1, which hides the right-hand controls.
                if (selectedPIdx >= pairings.size()) selectedPIdx = pairings.size() - 1;
                // Loads the rewards of the pairing that now holds the selection, or clears the
                // handler when there is none.
                loadRewardsToHandler();
                saveConfig(false);
            }
            return true;
        }

        if (dropdownOpen) {
            int itemH = 17;
            int maxVis = Math.min(configIds.size(), DROP_MAX);
            if (mx >= dropX && mx <= dropX + dropW && my >= dropY + dropH && my <= dropY + dropH + maxVis * itemH) {
                // Row index from the offset under the bar plus the scroll: a click 40 pixels down
                // with dropdownScroll 2 gives 40 / 17 = 2, so index 4.
                int idx = (int) ((my - dropY - dropH) / itemH) + dropdownScroll;
                if (idx >= 0 && idx < configIds.size() && selectedPairing() != null) {
                    selectedPairing().raidConfigId = configIds.get(idx);
                    saveConfig(false);
                }
            }
            // Any left click while the list is open closes it and is consumed, even outside the
            // list.
            dropdownOpen = false;
            return true;
        }
        if (mx >= dropX && mx <= dropX + dropW && my >= dropY && my <= dropY + dropH) {
            dropdownOpen = true;
            dropdownScroll = 0;
            return true;
        }

        if (mx >= sbX + 3 && mx <= sbX + sbW - 3 && my >= listY && my <= listY + listH) {
            int maxVis = listH / PAIRING_ITEM_H;
            // The 2.0 matches the 2-pixel top inset of the rendered rows; a click 65 pixels into
            // the list with scroll 1 picks row 1 + 63 / 30 = 3.
            int idx = pairingScroll + (int) ((my - listY - 2.0) / PAIRING_ITEM_H);
            // Clicking the row already selected does nothing, so the rewards are not saved and
            // reloaded for no change.
            if (idx >= 0 && idx < pairings.size() && idx < pairingScroll + maxVis && idx != selectedPIdx) {
                saveRewardsToCurrent();
                selectedPIdx = idx;
                loadRewardsToHandler();
                saveConfig(false);
            }
            return true;
        }

        if (selectedPIdx < 0) return super.m_6375_(mx, my, btn);

        // dfY = cTop + 27 equals crY - 1 in the render method, the field's drawn top edge.
        int dfX = CX + 78, dfY = cTop + 27, dfW = 46, dfH = 16;
        if (mx >= dfX && mx <= dfX + dfW && my >= dfY && my <= dfY + dfH) {
            distFocused = true;
            distCursorBlink = 20;
            return true;
        }

        // Any later left click on the right-hand side removes focus from the distance field,
        // including a click on apply or start.
        distFocused = false;

        int aX = CX + 152, aW = 56;
        if (mx >= aX && mx <= aX + aW && my >= dfY && my <= dfY + dfH) {
            saveConfig(false);
            return true;
        }

        int sX = CX + 4, sY = cTop + 50, sW = CW - 14, sH = 20;
        if (mx >= sX && mx <= sX + sW && my >= sY && my <= sY + sH) {
            // The start button sends the same packet as apply and does nothing else on the client
            // side.
            saveConfig(false);
            return true;
        }

        return super.m_6375_(mx, my, btn);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        int L = (this.f_96543_ - WW) / 2, T = (this.f_96544_ - WH) / 2;
        // The dropdown only scrolls when it has more ids than DROP_MAX; with 9 ids the offset
        // stays between 0 and 3.
        if (dropdownOpen && configIds.size() > DROP_MAX) {
            int dropY = T + 42, dropH = Math.min(configIds.size(), DROP_MAX) * 17;
            if (mx >= L + 10 && mx <= L + WW - 10 && my >= dropY && my <= dropY + dropH) {
                // Subtracting delta makes a positive wheel value move towards the top of the list.
                dropdownScroll = (int) Math.max(0, Math.min(dropdownScroll - delta, configIds.size() - DROP_MAX));
                return true;
            }
        }
        int sbX = L + 8, sbW = SIDEBAR_W;
        // T + 64 and 126 repeat the list position and height from the render method.
        int listY = T + 64, listH = 194 - 44 - 24;
        int maxS = Math.max(0, pairings.size() - listH / PAIRING_ITEM_H);
        if (mx >= sbX && mx <= sbX + sbW && my >= listY && my <= listY + listH) {
            // Delta is cast to int, so a wheel step below 1 does not move the list.
            pairingScroll = Math.max(0, Math.min(pairingScroll - (int) delta, maxS));
            return true;
        }
        return super.m_6050_(mx, my, delta);
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        // While the field is focused every key is consumed; key codes 256, 257 and 258 remove
        // focus, and 259 deletes the last digit.
        if (distFocused) {
            if (key == 259 && !distText.isEmpty()) {
                distText = distText.substring(0, distText.length() - 1);
                distCursorBlink = 20;
                return true;
            }
            // Returns false only for 256, so that key is not reported as handled after removing
            // focus.
            if (key == 256 || key == 257 || key == 258) { distFocused = false; return key != 256; }
            return true;
        }
        return super.m_7933_(key, scan, mods);
    }

    @Override
    public boolean m_5534_(char c, int mods) {
        // Accepts only digits, at most four, so parseInt in saveConfig can never overflow.
        if (distFocused && Character.isDigit(c) && distText.length() < 4) {
            distText += c;
            distCursorBlink = 20;
            return true;
        }
        return super.m_5534_(c, mods);
    }

    /**
     * Writes the reward handler's contents into the selected pairing; does nothing when no pairing
     * is selected.
     */
    private void saveRewardsToCurrent() {
        var cur = selectedPairing();
        if (cur != null) cur.rewardsNbt = this.f_97732_.getBlockEntity().getRewardHandler().serializeNBT();
    }

    private void loadRewardsToHandler() {
        var cur = selectedPairing();
        ItemStackHandler rh = this.f_97732_.getBlockEntity().getRewardHandler();
        // Null or empty reward data clears every slot instead of deserializing, so a new pairing
        // starts with an empty reward grid.
        if (cur != null && cur.rewardsNbt != null && !cur.rewardsNbt.m_128456_()) {
            rh.deserializeNBT(cur.rewardsNbt);
        } else {
            for (int i = 0; i < rh.getSlots(); i++) rh.setStackInSlot(i, ItemStack.f_41583_);
        }
    }

    /**
     * Always refreshes the selected pairing's rewards first, so the packet carries what the reward
     * slots show now.
     */
    private void saveConfig(boolean clearInput) {
        saveRewardsToCurrent();
        int dist;
        // An empty or unparseable field falls back to 16; the result is clamped so "0" becomes 1
        // and "999" becomes 128.
        try { dist = Integer.parseInt(distText); } catch (NumberFormatException e) { dist = 16; }
        dist = Math.max(1, Math.min(128, dist));
        // Writes the clamped value back, so the field shows exactly what was sent.
        distText = String.valueOf(dist);
        NetworkHandler.sendToServer(new UpdateAltarConfigPacket(
                this.f_97732_.getBlockEntity().m_58899_(),
                pairings, selectedPIdx, dist, clearInput));
    }

    /**
     * Draws four 1-pixel strips on the inside edges of the w by h box, so the border never extends
     * beyond it.
     */
    private static void drawBorder(GuiGraphics g, int x, int y, int w, int h, int color) {
        g.m_280509_(x, y, x + w, y + 1, color);
        g.m_280509_(x, y + h - 1, x + w, y + h, color);
        g.m_280509_(x, y, x + 1, y + h, color);
        g.m_280509_(x + w - 1, y, x + w, y + h, color);
    }

    /**
     * Replaces the alpha byte and keeps the RGB: 0.12 gives 30 (0x1E) and 0.5 gives 127 (0x7F);
     * the result is clamped to 0 to 255.
     */
    private static int withAlpha(int color, float alpha) {
        int alphaByte = Math.max(0, Math.min(255, (int)(alpha * 255)));
        return (alphaByte << 24) | (color & 0x00FFFFFF);
    }
}
