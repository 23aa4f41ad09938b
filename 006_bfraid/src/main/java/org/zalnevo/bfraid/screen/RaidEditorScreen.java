/*
 * Client-side editor for raid configurations, drawn as three panels: a list of config ids, the
 * waves of the selected config, and an editor for radius, spawn radius, preparation time and the
 * wave's mob entries, plus two modal dialogs for naming a new config and adding a mob. Each render
 * pass records which row or button is under the cursor, and the click handler acts on those hover
 * fields, so clicks always refer to the last drawn frame. Numeric fields are typed into String
 * buffers and only parsed, clamped and stored when committed by key or by clicking elsewhere.
 * Every change builds a fresh RaidConfig, stores it in RaidConfigManager and sends it to the
 * server as Gson JSON in a SaveRaidConfigPacket, while deletion sends a DeleteRaidConfigPacket.
 */
package org.zalnevo.bfraid.screen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraftforge.registries.ForgeRegistries;

import org.zalnevo.bfraid.config.RaidConfig;
import org.zalnevo.bfraid.config.RaidConfigManager;
import org.zalnevo.bfraid.network.DeleteRaidConfigPacket;
import org.zalnevo.bfraid.network.NetworkHandler;
import org.zalnevo.bfraid.network.SaveRaidConfigPacket;
import org.zalnevo.bfraid.raid.MobEntry;
import org.zalnevo.bfraid.raid.RaidWave;

public class RaidEditorScreen extends Screen {
    // Layout
    private static final int WW = 410;
    /**
     * The editor window is a fixed 410 by 270 block centred on the screen; recomputeLayout splits
     * it into three side-by-side panels.
     */
    private static final int WH = 270;
    private static final int MARGIN = 4;
    private static final int GAP = 3;
    /**
     * The right panel gets the remaining width: 410 - 2*4 - 120 - 60 - 2*3 = 216 pixels.
     */
    private static final int LEFT_W = 120;
    private static final int MID_W = 60;
    /**
     * ITEM_H is the row height of the config and wave lists and MOB_CARD_H the height of one mob
     * card; list heights are divided by them to get the number of visible rows.
     */
    private static final int ITEM_H = 14;
    private static final int MOB_CARD_H = 22;
    private static final int BTN_H = 16;

    // Colors
    private static final int C_BG = 0xF0030616;
    private static final int C_PANEL = 0xEC081428;
    private static final int C_BORDER = 0xFF4FC3F7;
    private static final int C_ACCENT = 0xFF87CEEB;
    private static final int C_WHITE = 0xFFFFFFFF;
    private static final int C_DIM = 0xCCB0C8E0;
    private static final int C_LIST_BG = 0xFF061028;
    private static final int C_HOVER = 0x554FC3F7;
    private static final int C_SELECT = 0x4487CEEB;
    private static final int C_FIELD_BG = 0xCC020818;
    private static final int C_BTN_BG = 0xCC0A1A38;
    private static final int C_BTN_HOVER = 0xCC153050;
    private static final int C_DANGER_BG = 0xCC3A1A1A;
    private static final int C_DANGER_HV = 0xCC502020;

    // Panel rects
    private int leftX, leftY, leftW, leftH;
    /**
     * Panel rectangles are rewritten by recomputeLayout before each draw, click and scroll, so
     * they follow the current screen size.
     */
    private int midX, midY, midW, midH;
    private int rightX, rightY, rightW, rightH;

    // Data
    private List<String> configIds = new ArrayList<>();
    /**
     * Index into configIds, or -1 when nothing is selected; refreshConfigs pulls it back into
     * range when the list shrinks.
     */
    private int selectedConfig = -1;
    /**
     * Index into editingConfig.waves(), or -1 when no wave is selected or the config has none.
     */
    private int selectedWave = -1;
    /**
     * Working copy of the selected config; each edit replaces it with a newly built RaidConfig
     * instead of changing it, then saveCurrentConfig publishes it.
     */
    private RaidConfig editingConfig;
    /**
     * Scroll offsets hold the index of the first visible row; the render methods clamp them to the
     * current list sizes.
     */
    private int configScroll;
    private int waveScroll;
    private int mobScroll;

    // Wave editor fields
    private String prepTimeStr = "";
    /**
     * These buffers hold what the user typed; they reach editingConfig only when the matching
     * apply method parses them, and are refilled from the config when parsing fails.
     */
    private boolean prepTimeFocused;
    private String radiusStr = "";
    private String spawnRadiusStr = "";
    private boolean radiusFocused;
    private boolean spawnRadiusFocused;

    // Mob add dialog
    private boolean mobAdderOpen;
    /**
     * State of the mob adder dialog; the id is filled either by typing or by clicking a spawn egg
     * in the inventory grid.
     */
    private String adderEntityId = "";
    private String adderCountStr = "1";
    private boolean adderIdFocused;
    private boolean adderCountFocused;

    // New config dialog
    private boolean newDialogOpen;
    /**
     * State of the new config dialog; newConfigError is null when no message should show and is
     * cleared on any edit of the name.
     */
    private String newConfigName = "";
    private String newConfigError;
    private boolean newNameFocused;

    // Hover
    private int hoverConfig = -1;
    /**
     * Hover state is recomputed by the render methods and read by the click handler, so a click
     * acts on whatever was under the cursor when the last frame was drawn.
     */
    private int hoverWave = -1;
    private int hoverMob = -1;
    private boolean hoverAddConfig, hoverDelConfig;
    private boolean hoverAddWave, hoverDelWave;
    private boolean hoverAddMob;
    private boolean hoverAdderConfirm, hoverAdderCancel;
    private boolean hoverDialogOk, hoverDialogCancel;
    private boolean hoverMobDel;
    /**
     * Set by renderSlot when the cursor is over a spawn egg slot, then consumed after all slots in
     * renderMobAdder are drawn.
     */
    private ItemStack hoveredSpawnEgg;

    private int tickCount;

    public RaidEditorScreen() {
        super(Component.m_237113_("\u9006\u8f6c\u672a\u6765 - \u88ad\u51fb\u7f16\u8f91\u5668"));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // After the superclass setup, reload the id list so the left panel reflects what
        // RaidConfigManager currently holds.
        refreshConfigs();
    }

    @Override
    public void m_86600_() {
        tickCount++;
    }

    private void refreshConfigs() {
        // Replaces the id list, then repairs the selection: an index past the end moves to the
        // last entry, e.g. index 3 with two ids left becomes 1.
        configIds = RaidConfigManager.getConfigIds();
        if (selectedConfig >= configIds.size()) selectedConfig = configIds.size() - 1;
        // An empty list clears selection and working copy; otherwise the working copy is reloaded
        // for the possibly moved selection, while the wave selection and field buffers are left as
        // they were.
        if (configIds.isEmpty()) {
            selectedConfig = -1;
            editingConfig = null;
            selectedWave = -1;
        } else if (selectedConfig >= 0) {
            editingConfig = RaidConfigManager.getConfig(configIds.get(selectedConfig));
        }
    }

    private void loadEditingConfig() {
        // Unlike refreshConfigs, this also picks the first wave (or -1 when there are none),
        // resets mob scrolling and refills all field buffers; an out-of-range index changes
        // nothing.
        if (selectedConfig >= 0 && selectedConfig < configIds.size()) {
            editingConfig = RaidConfigManager.getConfig(configIds.get(selectedConfig));
            selectedWave = (editingConfig != null && !editingConfig.waves().isEmpty()) ? 0 : -1;
            mobScroll = 0;
            updatePrepTimeStr();
            updateRadiusStrs();
        }
    }

    private void updateRadiusStrs() {
        if (editingConfig != null) {
            radiusStr = String.valueOf(editingConfig.radius());
            spawnRadiusStr = String.valueOf(editingConfig.spawnRadius());
        } else {
            radiusStr = "";
            spawnRadiusStr = "";
        }
    }

    private void updatePrepTimeStr() {
        if (editingConfig != null && selectedWave >= 0 && selectedWave < editingConfig.waves().size()) {
            prepTimeStr = String.valueOf(editingConfig.waves().get(selectedWave).preparationTime());
        } else {
            prepTimeStr = "";
        }
    }

    private void recomputeLayout() {
        // The origin is half the space left in f_96543_ and f_96544_ after the window size; panels
        // then follow left to right, each GAP pixels after the previous one, giving widths 120, 60
        // and 216 and a common height of 262.
        int originX = (this.f_96543_ - WW) / 2;
        int originY = (this.f_96544_ - WH) / 2;
        leftX = originX + MARGIN;
        leftY = originY + MARGIN;
        leftW = LEFT_W;
        leftH = WH - MARGIN * 2;
        midX = leftX + leftW + GAP;
        midY = leftY;
        midW = MID_W;
        midH = leftH;
        rightX = midX + midW + GAP;
        rightY = leftY;
        rightW = WW - MARGIN * 2 - LEFT_W - MID_W - GAP * 2;
        rightH = leftH;
    }

    // ── Helpers ──

    private static void drawBorder(GuiGraphics g, int x, int y, int w, int h, int color) {
        // Four one-pixel strips along top, bottom, left and right, each ending at the exclusive
        // far coordinate x + w or y + h.
        g.m_280509_(x, y, x + w, y + 1, color);
        g.m_280509_(x, y + h - 1, x + w, y + h, color);
        g.m_280509_(x, y, x + 1, y + h, color);
        g.m_280509_(x + w - 1, y, x + w, y + h, color);
    }

    private static int clamp(int val, int min, int max) {
        // Expects min <= max; every caller builds max with Math.max(0, ...) so that holds.
        return Math.max(min, Math.min(val, max));
    }

    // ── Render ──

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        // Layout is rebuilt on every draw so a changed screen size applies at once; panels are
        // drawn before the dialogs so the dialogs end up on top.
        recomputeLayout();
        int originX = (this.f_96543_ - WW) / 2;
        int originY = (this.f_96544_ - WH) / 2;
        graphics.m_280509_(originX, originY, originX + WW, originY + WH, C_BG);
        renderLeftPanel(graphics, mouseX, mouseY);
        renderMidPanel(graphics, mouseX, mouseY);
        renderRightPanel(graphics, mouseX, mouseY);
        // Panel hover flags are still updated while a dialog is open; the click handler checks the
        // dialogs first, so those flags are ignored then.
        if (newDialogOpen) renderNewDialog(graphics, mouseX, mouseY);
        if (mobAdderOpen) renderMobAdder(graphics, mouseX, mouseY);
    }

    private void renderLeftPanel(GuiGraphics g, int mouseX, int mouseY) {
        g.m_280509_(leftX, leftY, leftX + leftW, leftY + leftH, C_PANEL);
        drawBorder(g, leftX, leftY, leftW, leftH, C_BORDER);
        g.m_280056_(this.f_96547_, "// Raids //", leftX + 6, leftY + 6, C_ACCENT, false);
        int listY = leftY + 20;
        // The list leaves 54 pixels for title and button row: 262 - 54 = 208 pixels, which is 14
        // rows of 14.
        int listH = leftH - 54;
        int maxVis = listH / ITEM_H;
        // Clamped here as well as in the scroll handler because the list may have shrunk; e.g. 20
        // ids with 14 visible allow offsets 0 to 6.
        int maxScroll = Math.max(0, configIds.size() - maxVis);
        if (configScroll > maxScroll) configScroll = maxScroll;
        if (configScroll < 0) configScroll = 0;
        g.m_280509_(leftX + 2, listY, leftX + leftW - 2, listY + listH, C_LIST_BG);
        // Reset before the loop so only a row drawn this frame can be hovered.
        hoverConfig = -1;
        for (int i = configScroll; i < Math.min(configIds.size(), configScroll + maxVis); i++) {
            int iy = listY + (i - configScroll) * ITEM_H;
            boolean sel = i == selectedConfig;
            boolean hov = mouseX >= leftX + 2 && mouseX <= leftX + leftW - 2 && mouseY >= iy && mouseY <= iy + ITEM_H;
            if (hov) hoverConfig = i;
            // The selection highlight wins over the hover highlight on the same row.
            if (sel) g.m_280509_(leftX + 2, iy, leftX + leftW - 2, iy + ITEM_H, C_SELECT);
            else if (hov) g.m_280509_(leftX + 2, iy, leftX + leftW - 2, iy + ITEM_H, C_HOVER);
            String name = configIds.get(i);
            // Names wider than the panel minus 12 pixels are cut to the panel width minus 16 and
            // marked with a trailing dot.
            if (this.f_96547_.m_92895_(name) > leftW - 12) name = this.f_96547_.m_92834_(name, leftW - 16) + ".";
            g.m_280056_(this.f_96547_, name, leftX + 6, iy + 3, C_WHITE, false);
        }
        int btnY = listY + listH + 4;
        // Add and delete split the width: (120 - 10) / 2 = 55 pixels each, 4 pixels apart.
        int addW = (leftW - 10) / 2;
        int addX = leftX + 3;
        hoverAddConfig = mouseX >= addX && mouseX <= addX + addW && mouseY >= btnY && mouseY <= btnY + BTN_H;
        g.m_280509_(addX, btnY, addX + addW, btnY + BTN_H, hoverAddConfig ? C_BTN_HOVER : C_BTN_BG);
        drawBorder(g, addX, btnY, addW, BTN_H, C_BORDER);
        g.m_280137_(this.f_96547_, "+", addX + addW / 2, btnY + 4, C_WHITE);
        int delX = addX + addW + 4;
        hoverDelConfig = mouseX >= delX && mouseX <= delX + addW && mouseY >= btnY && mouseY <= btnY + BTN_H;
        g.m_280509_(delX, btnY, delX + addW, btnY + BTN_H, hoverDelConfig ? C_DANGER_HV : C_DANGER_BG);
        drawBorder(g, delX, btnY, addW, BTN_H, C_BORDER);
        g.m_280137_(this.f_96547_, "Del", delX + addW / 2, btnY + 4, C_WHITE);
    }

    private void renderMidPanel(GuiGraphics g, int mouseX, int mouseY) {
        g.m_280509_(midX, midY, midX + midW, midY + midH, C_PANEL);
        drawBorder(g, midX, midY, midW, midH, C_BORDER);
        g.m_280056_(this.f_96547_, "// W //", midX + 6, midY + 6, C_ACCENT, false);
        int listY = midY + 20;
        // The wave list leaves 60 pixels for the title and two stacked buttons, giving 202 pixels
        // and 14 visible rows.
        int listH = midH - 60;
        g.m_280509_(midX + 2, listY, midX + midW - 2, listY + listH, C_LIST_BG);
        if (editingConfig != null && !editingConfig.waves().isEmpty()) {
            int maxVis = listH / ITEM_H;
            int maxScroll = Math.max(0, editingConfig.waves().size() - maxVis);
            if (waveScroll > maxScroll) waveScroll = maxScroll;
            if (waveScroll < 0) waveScroll = 0;
            hoverWave = -1;
            for (int i = waveScroll; i < Math.min(editingConfig.waves().size(), waveScroll + maxVis); i++) {
                int iy = listY + (i - waveScroll) * ITEM_H;
                boolean sel = i == selectedWave;
                boolean hov = mouseX >= midX + 2 && mouseX <= midX + midW - 2 && mouseY >= iy && mouseY <= iy + ITEM_H;
                if (hov) hoverWave = i;
                if (sel) g.m_280509_(midX + 2, iy, midX + midW - 2, iy + ITEM_H, C_SELECT);
                else if (hov) g.m_280509_(midX + 2, iy, midX + midW - 2, iy + ITEM_H, C_HOVER);
                // Waves are labelled from 1 although selectedWave counts from 0.
                g.m_280056_(this.f_96547_, "W" + (i + 1), midX + 6, iy + 3, C_WHITE, false);
            }
        } else if (selectedConfig < 0) {
            g.m_280056_(this.f_96547_, "(none)", midX + 4, listY + 4, C_DIM, false);
        }
        int btnY = listY + listH + 4;
        // Both wave buttons are the panel width minus 8, stacked with a 2-pixel gap.
        int bw = midW - 8;
        hoverAddWave = mouseX >= midX + 3 && mouseX <= midX + 3 + bw && mouseY >= btnY && mouseY <= btnY + BTN_H;
        g.m_280509_(midX + 3, btnY, midX + 3 + bw, btnY + BTN_H, hoverAddWave ? C_BTN_HOVER : C_BTN_BG);
        drawBorder(g, midX + 3, btnY, bw, BTN_H, C_BORDER);
        g.m_280137_(this.f_96547_, "+W", midX + 3 + bw / 2, btnY + 4, C_WHITE);
        int btnY2 = btnY + BTN_H + 2;
        hoverDelWave = mouseX >= midX + 3 && mouseX <= midX + 3 + bw && mouseY >= btnY2 && mouseY <= btnY2 + BTN_H;
        g.m_280509_(midX + 3, btnY2, midX + 3 + bw, btnY2 + BTN_H, hoverDelWave ? C_DANGER_HV : C_DANGER_BG);
        drawBorder(g, midX + 3, btnY2, bw, BTN_H, C_BORDER);
        g.m_280137_(this.f_96547_, "-W", midX + 3 + bw / 2, btnY2 + 4, C_WHITE);
    }

    private void renderRightPanel(GuiGraphics g, int mouseX, int mouseY) {
        g.m_280509_(rightX, rightY, rightX + rightW, rightY + rightH, C_PANEL);
        drawBorder(g, rightX, rightY, rightW, rightH, C_BORDER);
        g.m_280056_(this.f_96547_, "// Wave Editor //", rightX + 6, rightY + 6, C_ACCENT, false);
        if (editingConfig == null) {
            g.m_280056_(this.f_96547_, "(select a config)", rightX + 8, rightY + 28, C_DIM, false);
            return;
        }
        int ry = rightY + 22;
        // Radius / Spawn Radius
        g.m_280056_(this.f_96547_, "R:", rightX + 6, ry + 3, C_DIM, false);
        // These field positions must match the hit tests in the click handler, which rebuild them
        // from rightX and rightY with the same offsets.
        int rfx = rightX + 22;
        int rfw = 36;
        g.m_280509_(rfx, ry, rfx + rfw, ry + 16, radiusFocused ? C_BTN_HOVER : C_FIELD_BG);
        drawBorder(g, rfx, ry, rfw, 16, radiusFocused ? C_ACCENT : C_BORDER);
        g.m_280056_(this.f_96547_, radiusStr, rfx + 4, ry + 4, C_WHITE, false);
        g.m_280056_(this.f_96547_, "SR:", rfx + rfw + 6, ry + 3, C_DIM, false);
        int srx = rfx + rfw + 28;
        int srw = 36;
        g.m_280509_(srx, ry, srx + srw, ry + 16, spawnRadiusFocused ? C_BTN_HOVER : C_FIELD_BG);
        drawBorder(g, srx, ry, srw, 16, spawnRadiusFocused ? C_ACCENT : C_BORDER);
        g.m_280056_(this.f_96547_, spawnRadiusStr, srx + 4, ry + 4, C_WHITE, false);
        if (selectedWave >= 0 && selectedWave < editingConfig.waves().size()) {
            // The prep time row and mob list exist only for a valid selected wave; the click
            // handler's focus test for this field uses the same ry + 22 offset.
            int pty = ry + 22;
            g.m_280056_(this.f_96547_, "Prep:", rightX + 6, pty + 3, C_DIM, false);
            int pfx = rightX + 38;
            int pfw = 46;
            int pfh = 16;
            g.m_280509_(pfx, pty, pfx + pfw, pty + pfh, prepTimeFocused ? C_BTN_HOVER : C_FIELD_BG);
            drawBorder(g, pfx, pty, pfw, pfh, prepTimeFocused ? C_ACCENT : C_BORDER);
            g.m_280056_(this.f_96547_, prepTimeStr, pfx + 4, pty + 4, C_WHITE, false);
            g.m_280056_(this.f_96547_, "ticks", pfx + pfw + 4, pty + 4, C_DIM, false);
            int cardY = pty + 22;
            // The card area starts at rightY + 66 (three 22-pixel steps down) and is 262 - 100 =
            // 162 pixels tall, so 7 cards of 22 fit; the scroll handler uses the same figures.
            int cardsH = rightH - 100;
            RaidWave wave = editingConfig.waves().get(selectedWave);
            int maxVis = cardsH / MOB_CARD_H;
            int maxScroll = Math.max(0, wave.mobs().size() - maxVis);
            if (mobScroll > maxScroll) mobScroll = maxScroll;
            if (mobScroll < 0) mobScroll = 0;
            g.m_280509_(rightX + 2, cardY, rightX + rightW - 2, cardY + cardsH, C_LIST_BG);
            hoverMob = -1;
            hoverMobDel = false;
            for (int i = mobScroll; i < Math.min(wave.mobs().size(), mobScroll + maxVis); i++) {
                int cy = cardY + (i - mobScroll) * MOB_CARD_H;
                MobEntry mob = wave.mobs().get(i);
                // A card counts as hovered across its whole width; the delete box inside sets
                // hoverMobDel only when the card itself is hovered as well.
                boolean hov = mouseX >= rightX + 4 && mouseX <= rightX + rightW - 4 && mouseY >= cy && mouseY <= cy + MOB_CARD_H;
                if (hov) hoverMob = i;
                g.m_280509_(rightX + 4, cy, rightX + rightW - 4, cy + MOB_CARD_H, hov ? C_HOVER : C_LIST_BG);
                drawBorder(g, rightX + 4, cy, rightW - 8, MOB_CARD_H, C_BORDER);
                String eid = mob.entityId();
                // Long entity ids are cut to leave room for count and delete box: with the
                // 216-pixel panel, ids wider than 146 pixels are trimmed to 140 plus a dot.
                if (this.f_96547_.m_92895_(eid) > rightW - 70) eid = this.f_96547_.m_92834_(eid, rightW - 76) + ".";
                g.m_280056_(this.f_96547_, eid, rightX + 10, cy + 5, C_WHITE, false);
                String cnt = "x" + mob.count();
                // The count is right-aligned to end 26 pixels from the panel edge, just left of
                // the 12-pixel delete box that starts 24 pixels from it.
                int cntX = rightX + rightW - 26 - this.f_96547_.m_92895_(cnt);
                g.m_280056_(this.f_96547_, cnt, cntX, cy + 5, C_ACCENT, false);
                int xX = rightX + rightW - 24;
                int xY = cy + 4;
                int xS = 12;
                boolean xHov = mouseX >= xX && mouseX <= xX + xS && mouseY >= xY && mouseY <= xY + xS;
                if (hov && xHov) hoverMobDel = true;
                g.m_280509_(xX, xY, xX + xS, xY + xS, xHov ? C_DANGER_HV : C_DANGER_BG);
                g.m_280056_(this.f_96547_, "X", xX + 3, xY + 2, C_WHITE, false);
            }
            int addMobY = cardY + cardsH + 4;
            hoverAddMob = mouseX >= rightX + 4 && mouseX <= rightX + rightW - 4 && mouseY >= addMobY && mouseY <= addMobY + BTN_H;
            g.m_280509_(rightX + 4, addMobY, rightX + rightW - 4, addMobY + BTN_H, hoverAddMob ? C_BTN_HOVER : C_BTN_BG);
            drawBorder(g, rightX + 4, addMobY, rightW - 8, BTN_H, C_BORDER);
            g.m_280137_(this.f_96547_, "+ Add Mob", rightX + rightW / 2, addMobY + 4, C_WHITE);
        } else {
            g.m_280056_(this.f_96547_, "(select a wave)", rightX + 8, ry + 22, C_DIM, false);
        }
    }

    private void renderMobAdder(GuiGraphics g, int mouseX, int mouseY) {
        hoveredSpawnEgg = null;
        // This geometry is repeated in the click handler, where fy + 24 appears as ay + 46, so
        // both places must change together.
        int aw = 240, ah = 210;
        int ax = (this.f_96543_ - aw) / 2;
        int ay = (this.f_96544_ - ah) / 2;
        // A full-screen fill before the dialog dims the panels behind it.
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0x88000000);
        g.m_280509_(ax, ay, ax + aw, ay + ah, C_PANEL);
        drawBorder(g, ax, ay, aw, ah, C_ACCENT);
        g.m_280056_(this.f_96547_, "// Add Mob //", ax + 6, ay + 6, C_ACCENT, false);

        int fy = ay + 22;
        g.m_280056_(this.f_96547_, "ID:", ax + 6, fy + 4, C_DIM, false);
        int fw = aw - 32;
        g.m_280509_(ax + 24, fy, ax + 24 + fw, fy + 16, adderIdFocused ? C_BTN_HOVER : C_FIELD_BG);
        drawBorder(g, ax + 24, fy, fw, 16, adderIdFocused ? C_ACCENT : C_BORDER);
        g.m_280056_(this.f_96547_, adderEntityId.isEmpty() ? "entity id..." : adderEntityId, ax + 28, fy + 4, adderEntityId.isEmpty() ? C_DIM : C_WHITE, false);

        // The inventory is read again each frame, so the slots follow its current contents while
        // the dialog stays open.
        Inventory inv = this.f_96541_.f_91074_.m_150109_();
        // Slots are 16 pixels with a 2-pixel gap, an 18-pixel step; the hotbar sits 3 steps plus 4
        // pixels below the main grid, and the offhand slot 4 steps plus 4 below the armor column.
        int slotS = 16, gap = 2, step = slotS + gap;
        int armorX = ax + 8, armorY = fy + 24;
        int mainX = ax + 34, mainY = fy + 24;
        int hotbarY = mainY + 3 * step + 4;
        int offhandY = armorY + 4 * step + 4;

        g.m_280056_(this.f_96547_, "Click spawn egg:", ax + 6, armorY - 10, C_DIM, false);

        for (int i = 0; i < 4; i++) {
            // The armor list is drawn bottom-up: index 0 lands in the lowest of the four rows and
            // index 3 in the top one.
            int sy = armorY + (3 - i) * step;
            ItemStack stack = inv.f_35975_.get(i);
            renderSlot(g, armorX, sy, slotS, mouseX, mouseY, stack);
        }
        renderSlot(g, armorX, offhandY, slotS, mouseX, mouseY, inv.f_35976_.get(0));

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                int sx = mainX + col * step, sy = mainY + row * step;
                // Grid slots map to inventory indices 9 to 35, e.g. row 0 col 0 is 9 and row 2 col
                // 8 is 35; the hotbar row below uses 0 to 8.
                ItemStack stack = inv.m_8020_(row * 9 + col + 9);
                renderSlot(g, sx, sy, slotS, mouseX, mouseY, stack);
            }
        }
        for (int col = 0; col < 9; col++) {
            int sx = mainX + col * step;
            ItemStack stack = inv.m_8020_(col);
            renderSlot(g, sx, hotbarY, slotS, mouseX, mouseY, stack);
        }

        // Drawn after every slot so no later slot covers it; the field is then cleared so the next
        // frame starts empty.
        if (hoveredSpawnEgg != null && !hoveredSpawnEgg.m_41619_()) {
            g.m_280153_(this.f_96547_, hoveredSpawnEgg, mouseX, mouseY);
            hoveredSpawnEgg = null;
        }

        // The count field sits one slot step plus 6 pixels below the hotbar, which works out to ay
        // + 128.
        int cy = hotbarY + step + 6;
        g.m_280056_(this.f_96547_, "Count:", ax + 6, cy + 4, C_DIM, false);
        int cw = 50;
        g.m_280509_(ax + 50, cy, ax + 50 + cw, cy + 16, adderCountFocused ? C_BTN_HOVER : C_FIELD_BG);
        drawBorder(g, ax + 50, cy, cw, 16, adderCountFocused ? C_ACCENT : C_BORDER);
        g.m_280056_(this.f_96547_, adderCountStr, ax + 54, cy + 4, C_WHITE, false);

        // Confirm and Cancel are each 70 pixels wide and sit 22 pixels above the dialog bottom.
        int btnY = ay + ah - 22;
        hoverAdderConfirm = mouseX >= ax + 30 && mouseX <= ax + 100 && mouseY >= btnY && mouseY <= btnY + 16;
        g.m_280509_(ax + 30, btnY, ax + 100, btnY + 16, hoverAdderConfirm ? C_BTN_HOVER : C_BTN_BG);
        drawBorder(g, ax + 30, btnY, 70, 16, C_BORDER);
        g.m_280137_(this.f_96547_, "Confirm", ax + 65, btnY + 4, C_WHITE);
        hoverAdderCancel = mouseX >= ax + 120 && mouseX <= ax + 190 && mouseY >= btnY && mouseY <= btnY + 16;
        g.m_280509_(ax + 120, btnY, ax + 190, btnY + 16, hoverAdderCancel ? C_DANGER_HV : C_DANGER_BG);
        drawBorder(g, ax + 120, btnY, 70, 16, C_BORDER);
        g.m_280137_(this.f_96547_, "Cancel", ax + 155, btnY + 4, C_WHITE);
    }

    private void renderSlot(GuiGraphics g, int x, int y, int size, int mouseX, int mouseY, ItemStack stack) {
        // Every slot gets a background square one pixel larger than the item on each side.
        g.m_280509_(x - 1, y - 1, x + size + 1, y + size + 1, C_FIELD_BG);
        if (!stack.m_41619_()) {
            g.m_280480_(stack, x, y);
            g.m_280370_(this.f_96547_, stack, x, y);
            // Only spawn eggs get the tinted overlay and can become hoveredSpawnEgg; this hover
            // test excludes the far edge with < while the click test includes it with <=.
            if (stack.m_41720_() instanceof SpawnEggItem) {
                g.m_280509_(x - 1, y - 1, x + size + 1, y + size + 1, 0x884FC3F7);
                if (mouseX >= x && mouseX < x + size && mouseY >= y && mouseY < y + size) {
                    hoveredSpawnEgg = stack;
                }
            }
        }
    }

    private void renderNewDialog(GuiGraphics g, int mouseX, int mouseY) {
        int dw = 190, dh = 56;
        // The dialog is centred on the screen on its own, not inside the editor window.
        int dx = (this.f_96543_ - dw) / 2, dy = (this.f_96544_ - dh) / 2;
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0x88000000);
        g.m_280509_(dx, dy, dx + dw, dy + dh, C_PANEL);
        drawBorder(g, dx, dy, dw, dh, C_ACCENT);
        g.m_280056_(this.f_96547_, "New Raid:", dx + 6, dy + 6, C_ACCENT, false);
        int fw = dw - 16;
        g.m_280509_(dx + 8, dy + 22, dx + 8 + fw, dy + 22 + 16, newNameFocused ? C_BTN_HOVER : C_FIELD_BG);
        drawBorder(g, dx + 8, dy + 22, fw, 16, newNameFocused ? C_ACCENT : C_BORDER);
        String display = newConfigName.isEmpty() ? "name..." : newConfigName;
        g.m_280056_(this.f_96547_, display, dx + 12, dy + 26, newConfigName.isEmpty() ? C_DIM : C_WHITE, false);
        if (newConfigError != null)
            g.m_280056_(this.f_96547_, newConfigError, dx + 6, dy + dh - 34, 0xFFE57373, false);
        // OK spans dx + 20 to dx + 90 and Cancel dx + 100 to dx + 170, both 16 pixels tall and 20
        // pixels above the dialog bottom.
        hoverDialogOk = mouseX >= dx + 20 && mouseX <= dx + 90 && mouseY >= dy + dh - 20 && mouseY <= dy + dh - 20 + 16;
        g.m_280509_(dx + 20, dy + dh - 20, dx + 90, dy + dh - 20 + 16, hoverDialogOk ? C_BTN_HOVER : C_BTN_BG);
        drawBorder(g, dx + 20, dy + dh - 20, 70, 16, C_BORDER);
        g.m_280137_(this.f_96547_, "OK", dx + 55, dy + dh - 20 + 4, C_WHITE);
        hoverDialogCancel = mouseX >= dx + 100 && mouseX <= dx + 170 && mouseY >= dy + dh - 20 && mouseY <= dy + dh - 20 + 16;
        g.m_280509_(dx + 100, dy + dh - 20, dx + 170, dy + dh - 20 + 16, hoverDialogCancel ? C_DANGER_HV : C_DANGER_BG);
        drawBorder(g, dx + 100, dy + dh - 20, 70, 16, C_BORDER);
        g.m_280137_(this.f_96547_, "Cancel", dx + 135, dy + dh - 20 + 4, C_WHITE);
    }

    // ── Input ──

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only button 0 is handled here; any other button goes straight to the superclass.
        if (button != 0) return super.m_6375_(mouseX, mouseY, button);

        // While the new config dialog is open every left click is consumed; a click outside both
        // buttons just refocuses the name field.
        if (newDialogOpen) {
            if (hoverDialogOk) { createNewConfig(); return true; }
            if (hoverDialogCancel) { newDialogOpen = false; newConfigError = null; return true; }
            newNameFocused = true; return true;
        }
        // The mob adder also consumes every click, so the panels behind it never receive one.
        if (mobAdderOpen) {
            if (hoverAdderConfirm) { confirmAddMob(); return true; }
            if (hoverAdderCancel) { mobAdderOpen = false; return true; }

            int aw = 240, ah = 210;
            int ax = (this.f_96543_ - aw) / 2, ay = (this.f_96544_ - ah) / 2;
            int slotS = 16, gap = 2, step = slotS + gap;
            // These offsets rebuild the render layout from ay: render's fy + 24 is ay + 22 + 24 =
            // ay + 46.
            int armorX = ax + 8, armorY = ay + 46;
            int mainX = ax + 34, mainY = ay + 46;
            int hotbarY = mainY + 3 * step + 4;
            int offhandY = armorY + 4 * step + 4;
            Inventory inv = this.f_96541_.f_91074_.m_150109_();

            // Each slot test may overwrite clickedStack, but the slot rectangles are disjoint, so
            // at most one assigns it.
            ItemStack clickedStack = null;
            for (int i = 0; i < 4; i++) {
                int sy = armorY + (3 - i) * step;
                if (mouseX >= armorX && mouseX <= armorX + slotS && mouseY >= sy && mouseY <= sy + slotS)
                    clickedStack = inv.f_35975_.get(i);
            }
            if (mouseX >= armorX && mouseX <= armorX + slotS && mouseY >= offhandY && mouseY <= offhandY + slotS)
                clickedStack = inv.f_35976_.get(0);

            for (int row = 0; row < 3; row++) {
                for (int col = 0; col < 9; col++) {
                    int sx = mainX + col * step, sy = mainY + row * step;
                    if (mouseX >= sx && mouseX <= sx + slotS && mouseY >= sy && mouseY <= sy + slotS)
                        clickedStack = inv.m_8020_(row * 9 + col + 9);
                }
            }
            for (int col = 0; col < 9; col++) {
                int sx = mainX + col * step;
                if (mouseX >= sx && mouseX <= sx + slotS && mouseY >= hotbarY && mouseY <= hotbarY + slotS)
                    clickedStack = inv.m_8020_(col);
            }

            // A spawn egg click fills the id field with the registry key of the entity type the
            // egg yields for that stack, and consumes the click even when no type is found; other
            // slot clicks fall through to the focus tests.
            if (clickedStack != null && clickedStack.m_41720_() instanceof SpawnEggItem eggItem) {
                EntityType<?> type = eggItem.m_43228_(clickedStack.m_41783_());
                if (type != null) adderEntityId = ForgeRegistries.ENTITY_TYPES.getKey(type).toString();
                return true;
            }

            // Focus follows the click: inside the id field or the count field, otherwise both lose
            // focus; countFy works out to ay + 128, matching render.
            int idFy = ay + 22;
            int hotbarY_step = ay + 46 + 3 * step + 4;
            int countFy = hotbarY_step + step + 6;
            adderIdFocused = mouseX >= ax + 24 && mouseX <= ax + 24 + (aw - 32) && mouseY >= idFy && mouseY <= idFy + 16;
            adderCountFocused = mouseX >= ax + 50 && mouseX <= ax + 100 && mouseY >= countFy && mouseY <= countFy + 16;
            return true;
        }

        // Hover flags come from the last render; the layout is rebuilt here so the field hit tests
        // below use current panel positions.
        recomputeLayout();
        // Checks run in priority order and the first hit wins; opening the dialog clears its name
        // and error and focuses the field.
        if (hoverAddConfig) { newDialogOpen = true; newConfigName = ""; newConfigError = null; newNameFocused = true; return true; }
        if (hoverDelConfig && selectedConfig >= 0) { deleteSelectedConfig(); return true; }
        // Selecting a config reloads the working copy and every field buffer through
        // loadEditingConfig.
        if (hoverConfig >= 0) { selectedConfig = hoverConfig; loadEditingConfig(); return true; }
        if (hoverAddWave && editingConfig != null) { addWave(); return true; }
        if (hoverDelWave && selectedWave >= 0) { deleteWave(); return true; }
        // Selecting a wave refills only the prep time buffer and restarts mob scrolling at the
        // top.
        if (hoverWave >= 0) { selectedWave = hoverWave; mobScroll = 0; updatePrepTimeStr(); return true; }
        if (hoverMobDel && hoverMob >= 0) { removeMob(hoverMob); return true; }
        if (hoverAddMob) { openMobAdder(); return true; }

        // Commit focused fields
        if (prepTimeFocused) applyPrepTime();
        // Along with the prep time commit just above, any focused field is committed here, so a
        // click on empty space saves typed values; a button click returns earlier and leaves focus
        // as it was.
        if (radiusFocused) applyRadius();
        if (spawnRadiusFocused) applySpawnRadius();
        // All focus is dropped before the hit tests below, so at most one field ends up focused.
        prepTimeFocused = false;
        radiusFocused = false;
        spawnRadiusFocused = false;

        // Right panel fields
        if (editingConfig != null) {
            // These rectangles repeat renderRightPanel's offsets; the prep field is focusable only
            // while a wave is selected.
            int ry = rightY + 22;
            int rfx = rightX + 22, rfw = 36;
            int srx = rfx + rfw + 28, srw = 36;
            if (mouseX >= rfx && mouseX <= rfx + rfw && mouseY >= ry && mouseY <= ry + 16) {
                radiusFocused = true;
            } else if (mouseX >= srx && mouseX <= srx + srw && mouseY >= ry && mouseY <= ry + 16) {
                spawnRadiusFocused = true;
            } else if (selectedWave >= 0) {
                int pfx = rightX + 38, pty = ry + 22;
                if (mouseX >= pfx && mouseX <= pfx + 46 && mouseY >= pty && mouseY <= pty + 16) {
                    prepTimeFocused = true;
                }
            }
        }

        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double scrollDelta) {
        // The layout is rebuilt so the hit areas below match the current screen size.
        recomputeLayout();
        int listY = leftY + 20;
        int listH = leftH - 54;
        if (mouseX >= leftX && mouseX <= leftX + leftW && mouseY >= listY && mouseY <= listY + listH) {
            // The delta is truncated to int and subtracted, so 1.0 moves the list up one row while
            // 0.5 moves it by 0; the result is clamped to 0..(ids - 14).
            configScroll = clamp(configScroll - (int) scrollDelta, 0, Math.max(0, configIds.size() - listH / ITEM_H));
            return true;
        }
        int mlistY = midY + 20;
        // The hit area and limit here use midH - 54, giving 208 / 14 = 14 rows, the same count
        // renderMidPanel gets from 202 / 14.
        int mlistH = midH - 54;
        if (mouseX >= midX && mouseX <= midX + midW && mouseY >= mlistY && mouseY <= mlistY + mlistH) {
            int max = editingConfig != null ? Math.max(0, editingConfig.waves().size() - mlistH / ITEM_H) : 0;
            waveScroll = clamp(waveScroll - (int) scrollDelta, 0, max);
            return true;
        }
        if (editingConfig != null && selectedWave >= 0) {
            // rightY + 66 equals the card area start in renderRightPanel (rightY + 22 + 22 + 22).
            int cardY = rightY + 66;
            int cardsH = rightH - 100;
            if (mouseX >= rightX && mouseX <= rightX + rightW && mouseY >= cardY && mouseY <= cardY + cardsH) {
                int max = Math.max(0, editingConfig.waves().get(selectedWave).mobs().size() - cardsH / MOB_CARD_H);
                mobScroll = clamp(mobScroll - (int) scrollDelta, 0, max);
                return true;
            }
        }
        return super.m_6050_(mouseX, mouseY, scrollDelta);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (newDialogOpen && newNameFocused) {
            // In the name field, key 257 submits, 256 closes the dialog and 259 deletes the last
            // character; any other key is reported unhandled without reaching the superclass.
            if (keyCode == 257) { createNewConfig(); return true; }
            if (keyCode == 256) { newDialogOpen = false; newConfigError = null; return true; }
            if (keyCode == 259 && !newConfigName.isEmpty()) {
                newConfigName = newConfigName.substring(0, newConfigName.length() - 1);
                newConfigError = null;
                return true;
            }
            return false;
        }
        if (mobAdderOpen && adderIdFocused) {
            // Keys 256 and 258 drop focus from the field; 258 reports handled and 256 does not,
            // and neither reaches the superclass.
            if (keyCode == 256 || keyCode == 258) { adderIdFocused = false; return keyCode != 256; }
            if (keyCode == 259 && !adderEntityId.isEmpty()) {
                adderEntityId = adderEntityId.substring(0, adderEntityId.length() - 1);
                return true;
            }
            return false;
        }
        if (mobAdderOpen && adderCountFocused) {
            if (keyCode == 256 || keyCode == 258) { adderCountFocused = false; return keyCode != 256; }
            if (keyCode == 259 && !adderCountStr.isEmpty()) {
                adderCountStr = adderCountStr.substring(0, adderCountStr.length() - 1);
                return true;
            }
            return false;
        }
        if (prepTimeFocused) {
            // For the right-panel fields, keys 256, 257 and 258 all commit the typed value through
            // the apply method; only 256 then reports unhandled.
            if (keyCode == 256 || keyCode == 257 || keyCode == 258) {
                prepTimeFocused = false;
                applyPrepTime();
                return keyCode != 256;
            }
            if (keyCode == 259 && !prepTimeStr.isEmpty()) {
                prepTimeStr = prepTimeStr.substring(0, prepTimeStr.length() - 1);
                return true;
            }
            return false;
        }
        if (radiusFocused) {
            if (keyCode == 256 || keyCode == 257 || keyCode == 258) {
                radiusFocused = false;
                applyRadius();
                return keyCode != 256;
            }
            if (keyCode == 259 && !radiusStr.isEmpty()) {
                radiusStr = radiusStr.substring(0, radiusStr.length() - 1);
                return true;
            }
            return false;
        }
        if (spawnRadiusFocused) {
            if (keyCode == 256 || keyCode == 257 || keyCode == 258) {
                spawnRadiusFocused = false;
                applySpawnRadius();
                return keyCode != 256;
            }
            if (keyCode == 259 && !spawnRadiusStr.isEmpty()) {
                spawnRadiusStr = spawnRadiusStr.substring(0, spawnRadiusStr.length() - 1);
                return true;
            }
            return false;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char ch, int modifiers) {
        // Typed characters go to the first focused field in the same priority as the key handler;
        // rejected characters are reported unhandled.
        if (newDialogOpen && newNameFocused) {
            if (isValidNameChar(ch)) {
                newConfigName += ch;
                newConfigError = null;
                return true;
            }
            return false;
        }
        if (mobAdderOpen && adderIdFocused) {
            if (Character.isLetterOrDigit(ch) || ch == ':' || ch == '_' || ch == '-') {
                adderEntityId += ch;
                return true;
            }
            return false;
        }
        if (mobAdderOpen && adderCountFocused) {
            // Counts are capped at three digits, so at most 999, the upper bound confirmAddMob
            // clamps to.
            if (Character.isDigit(ch) && adderCountStr.length() < 3) {
                adderCountStr += ch;
                return true;
            }
            return false;
        }
        if (prepTimeFocused) {
            // Five digits keep the prep time within 99999, the bound applyPrepTime clamps to.
            if (Character.isDigit(ch) && prepTimeStr.length() < 5) {
                prepTimeStr += ch;
                return true;
            }
            return false;
        }
        if (radiusFocused) {
            // Three digits allow up to 999, which applyRadius then clamps to 255, e.g. 300 becomes
            // 255.
            if (Character.isDigit(ch) && radiusStr.length() < 3) {
                radiusStr += ch;
                return true;
            }
            return false;
        }
        if (spawnRadiusFocused) {
            if (Character.isDigit(ch) && spawnRadiusStr.length() < 3) {
                spawnRadiusStr += ch;
                return true;
            }
            return false;
        }
        return super.m_5534_(ch, modifiers);
    }

    public boolean m_7043_() { return false; }

    // ── Actions ──

    private void saveCurrentConfig() {
        // Saving needs a working copy and a selection that still indexes configIds; the id comes
        // from the list, not from the config.
        if (editingConfig != null && selectedConfig >= 0 && selectedConfig < configIds.size()) {
            String id = configIds.get(selectedConfig);
            // The local RaidConfigManager entry is updated first, then the same config is
            // serialised with the manager's Gson and sent to the server.
            RaidConfigManager.putConfig(id, editingConfig);
            String json = RaidConfigManager.getGson().toJson(editingConfig);
            NetworkHandler.sendToServer(new SaveRaidConfigPacket(id, json));
        }
    }

    private void createNewConfig() {
        // An empty name is ignored without a message; a duplicate name keeps the dialog open and
        // shows an error.
        if (newConfigName.isEmpty()) return;
        if (RaidConfigManager.hasConfig(newConfigName)) {
            newConfigError = "name exists!";
            return;
        }
        // A new config starts as RaidConfig(24, 8, empty list) and is stored locally and sent to
        // the server before the list is refreshed.
        RaidConfig cfg = new RaidConfig(24, 8, new ArrayList<>());
        RaidConfigManager.putConfig(newConfigName, cfg);
        NetworkHandler.sendToServer(new SaveRaidConfigPacket(newConfigName, RaidConfigManager.getGson().toJson(cfg)));
        newDialogOpen = false;
        newConfigError = null;
        refreshConfigs();
        // The new id is looked up after refreshing; if the manager does not list it, indexOf gives
        // -1 and loadEditingConfig leaves the editor unchanged.
        selectedConfig = configIds.indexOf(newConfigName);
        loadEditingConfig();
    }

    private void deleteSelectedConfig() {
        if (selectedConfig < 0) return;
        String id = configIds.get(selectedConfig);
        // Removed locally and on the server, then the list is refreshed; the selection index stays
        // put (clamped), so it now marks the neighbouring config while the editor is emptied.
        RaidConfigManager.removeConfig(id);
        NetworkHandler.sendToServer(new DeleteRaidConfigPacket(id));
        refreshConfigs();
        editingConfig = null;
        selectedWave = -1;
    }

    private void addWave() {
        if (editingConfig == null) return;
        // Edits copy the wave list and build a new RaidConfig carrying over radius, spawn radius
        // and entityWhitelist; the previous config's lists are never modified.
        List<RaidWave> waves = new ArrayList<>(editingConfig.waves());
        // New waves start with a preparation time of 200 and no mobs, and become the selected
        // wave.
        waves.add(new RaidWave(200, new ArrayList<>()));
        editingConfig = new RaidConfig(editingConfig.radius(), editingConfig.spawnRadius(), waves, editingConfig.entityWhitelist());
        selectedWave = waves.size() - 1;
        updatePrepTimeStr();
        saveCurrentConfig();
    }

    private void deleteWave() {
        if (editingConfig == null || selectedWave < 0) return;
        List<RaidWave> waves = new ArrayList<>(editingConfig.waves());
        waves.remove(selectedWave);
        editingConfig = new RaidConfig(editingConfig.radius(), editingConfig.spawnRadius(), waves, editingConfig.entityWhitelist());
        // Keeps the selection in range: deleting index 2 of three waves leaves two and moves the
        // selection to 1; deleting the only wave gives -1.
        if (selectedWave >= waves.size()) selectedWave = waves.size() - 1;
        updatePrepTimeStr();
        saveCurrentConfig();
    }

    private void applyPrepTime() {
        if (editingConfig == null || selectedWave < 0) return;
        try {
            // An empty or non-numeric buffer throws NumberFormatException, which refills the
            // buffer from the config instead of saving.
            int val = Integer.parseInt(prepTimeStr);
            // Values are clamped to 1..99999, e.g. 0 becomes 1, and the buffer then shows the
            // clamped value.
            val = Math.max(1, Math.min(99999, val));
            prepTimeStr = String.valueOf(val);
            List<RaidWave> waves = new ArrayList<>(editingConfig.waves());
            RaidWave old = waves.get(selectedWave);
            waves.set(selectedWave, new RaidWave(val, old.mobs()));
            editingConfig = new RaidConfig(editingConfig.radius(), editingConfig.spawnRadius(), waves, editingConfig.entityWhitelist());
            saveCurrentConfig();
        } catch (NumberFormatException e) { updatePrepTimeStr(); }
    }

    private void applyRadius() {
        if (editingConfig == null) return;
        try {
            int val = Integer.parseInt(radiusStr);
            // Radius is clamped to 1..255 before being stored, e.g. 300 becomes 255.
            val = Math.max(1, Math.min(255, val));
            radiusStr = String.valueOf(val);
            editingConfig = new RaidConfig(val, editingConfig.spawnRadius(), editingConfig.waves(), editingConfig.entityWhitelist());
            saveCurrentConfig();
        } catch (NumberFormatException e) { updateRadiusStrs(); }
    }

    private void applySpawnRadius() {
        if (editingConfig == null) return;
        try {
            int val = Integer.parseInt(spawnRadiusStr);
            // A parse failure here refills both radius buffers, including the one not being
            // edited.
            val = Math.max(1, Math.min(255, val));
            spawnRadiusStr = String.valueOf(val);
            editingConfig = new RaidConfig(editingConfig.radius(), val, editingConfig.waves(), editingConfig.entityWhitelist());
            saveCurrentConfig();
        } catch (NumberFormatException e) { updateRadiusStrs(); }
    }

    private void openMobAdder() {
        mobAdderOpen = true;
        adderEntityId = "";
        adderCountStr = "1";
        adderIdFocused = true;
        adderCountFocused = false;
    }

    private void confirmAddMob() {
        if (editingConfig == null || selectedWave < 0) return;
        // Nothing is added without a selected wave and a non-empty id; the id is stored as typed
        // or as picked from an egg, with no registry lookup here.
        if (adderEntityId.isEmpty()) return;
        int count;
        // The count is clamped to 1..999 and an invalid or empty buffer falls back to 1, e.g.
        // "000" parses to 0 and becomes 1.
        try { count = Math.max(1, Math.min(999, Integer.parseInt(adderCountStr))); }
        catch (NumberFormatException e) { count = 1; }
        List<RaidWave> waves = new ArrayList<>(editingConfig.waves());
        RaidWave old = waves.get(selectedWave);
        List<MobEntry> mobs = new ArrayList<>(old.mobs());
        mobs.add(new MobEntry(adderEntityId, count));
        waves.set(selectedWave, new RaidWave(old.preparationTime(), mobs));
        editingConfig = new RaidConfig(editingConfig.radius(), editingConfig.spawnRadius(), waves, editingConfig.entityWhitelist());
        // The dialog closes only after a successful add; an early return leaves it open.
        mobAdderOpen = false;
        saveCurrentConfig();
    }

    private void removeMob(int idx) {
        if (editingConfig == null || selectedWave < 0) return;
        List<RaidWave> waves = new ArrayList<>(editingConfig.waves());
        RaidWave old = waves.get(selectedWave);
        // An index outside the selected wave's mob list is ignored before any copy is made.
        if (idx < 0 || idx >= old.mobs().size()) return;
        List<MobEntry> mobs = new ArrayList<>(old.mobs());
        mobs.remove(idx);
        waves.set(selectedWave, new RaidWave(old.preparationTime(), mobs));
        editingConfig = new RaidConfig(editingConfig.radius(), editingConfig.spawnRadius(), waves, editingConfig.entityWhitelist());
        saveCurrentConfig();
    }

    private static boolean isValidNameChar(char ch) {
        // Accepts letters, digits, underscore, hyphen and dot, plus three explicit code point
        // ranges; the char handler uses this to filter each character typed into the new config
        // name.
        return Character.isLetterOrDigit(ch) || ch == '_' || ch == '-' || ch == '.'
            || (ch >= '\u4E00' && ch <= '\u9FFF') || (ch >= '\u3400' && ch <= '\u4DBF')
            || (ch >= '\uF900' && ch <= '\uFAFF');
    }
}
