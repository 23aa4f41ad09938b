/*
 * Modal text-entry panel that collects a hex FTB Quests ID and hands the parent a new condition.
 * Keys edit one string while the field has focus, and each left click recomputes focus and
 * hit-tests the Add and Cancel buttons. Rendering and click handling each recompute the same panel
 * and button geometry from repeated constants, so the two must change together. Add passes an
 * "ftb_quest" condition with the trimmed ID to the callback and then returns to the parent screen;
 * Cancel and Escape return without calling it.
 */
package org.zalnevo.bfs.shop;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * 添加 FTB Quests 条件的文本输入界面
 */
@OnlyIn(Dist.CLIENT)
public class ConditionEditScreen extends Screen {

    private static final int BG_COLOR = 0xDD1A2244;
    private static final int FIELD_BG = 0xFF334466;
    private static final int ACCENT = 0xFF4477CC;
    private static final int ACCENT_HOVER = 0xFF5588DD;
    private static final int TEXT_COLOR = 0xFFCCDDFF;

    private final Screen parent;
    private final Consumer<ShopConfig.Condition> onAdd;
    /**
     * Raw text as typed; typing and paste both cap it at 64 characters, and it is trimmed only
     * when the condition is built.
     */
    private String questId = "";
    private boolean questIdFocused;
    /**
     * Drives the caret blink: with ticker % 20 < 10 the caret shows for 10 ticks and hides for the
     * next 10.
     */
    private int ticker;

    protected ConditionEditScreen(Screen parent, Consumer<ShopConfig.Condition> onAdd) {
        super(Component.m_237113_("Add Condition"));
        this.parent = parent;
        this.onAdd = onAdd;
    }

    @Override
    protected void m_7856_() {
        // Gives the field focus so typing works without clicking it first.
        questIdFocused = true;
    }

    @Override
    public void m_86600_() {
        ticker++;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        // Centred 200x100 panel; on a 400x300 screen cx=200 and cy=150, so the panel spans
        // (100,100) to (300,200).
        int cx = f_96543_ / 2;
        int cy = f_96544_ / 2;
        int panelW = 200;
        int panelH = 100;
        int px = cx - panelW / 2;
        int py = cy - panelH / 2;

        // Panel background
        g.m_280509_(px, py, px + panelW, py + panelH, BG_COLOR);
        g.m_280509_(px, py, px + panelW, py + 1, ACCENT);
        g.m_280509_(px, py + panelH - 1, px + panelW, py + panelH, ACCENT);
        g.m_280509_(px, py, px + 1, py + panelH, ACCENT);
        g.m_280509_(px + panelW - 1, py, px + panelW, py + panelH, ACCENT);

        // Title
        g.m_280653_(f_96547_, Component.m_237113_("FTB Quest Condition"), cx, py + 8, TEXT_COLOR);

        // Quest ID field
        g.m_280488_(f_96547_, "Quest ID (hex)", px + 10, py + 26, TEXT_COLOR);
        int fx = px + 10;
        int fy = py + 38;
        int fw = panelW - 20;
        int fh = 14;
        g.m_280509_(fx, fy, fx + fw, fy + fh, FIELD_BG);
        int borderColor = questIdFocused ? ACCENT : 0xFF556688;
        g.m_280509_(fx, fy, fx + fw, fy + 1, borderColor);
        g.m_280509_(fx, fy + fh - 1, fx + fw, fy + fh, borderColor);
        g.m_280509_(fx, fy, fx + 1, fy + fh, borderColor);
        g.m_280509_(fx + fw - 1, fy, fx + fw, fy + fh, borderColor);
        // The caret is appended only while focused, so an empty unfocused field draws no text at
        // all.
        String display = questId + (questIdFocused && (ticker % 20 < 10) ? "|" : "");
        if (!display.isEmpty()) {
            g.m_280488_(f_96547_, display, fx + 3, fy + 3, TEXT_COLOR);
        }

        // Buttons
        int btnW = 44;
        int btnH = 16;
        // Add sits 8 px above the bottom and 10 px from the right: with py=100 and px=100 it spans
        // x 246–290, y 176–192, and Cancel sits 6 px to its left at x 196–240.
        int btnY = py + panelH - btnH - 8;
        int btnX = px + panelW - btnW - 10;
        // A blank trimmed ID draws Add dimmed with no hover colour, matching the click handler's
        // check.
        boolean canAdd = !questId.trim().isEmpty();
        boolean hoverAdd = mouseX >= btnX && mouseX <= btnX + btnW && mouseY >= btnY && mouseY <= btnY + btnH;
        int btnBg = canAdd && hoverAdd ? ACCENT_HOVER : ACCENT;
        g.m_280509_(btnX, btnY, btnX + btnW, btnY + btnH, canAdd ? btnBg : 0xFF445566);
        g.m_280653_(f_96547_, Component.m_237115_("screen.bf_shop.edit_entry.add"), btnX + btnW / 2, btnY + 4, canAdd ? 0xFFFFFFFF : 0xFF667788);

        // Cancel button
        int cancelW = 44;
        int cancelX = btnX - cancelW - 6;
        boolean hoverCancel = mouseX >= cancelX && mouseX <= cancelX + cancelW && mouseY >= btnY && mouseY <= btnY + btnH;
        g.m_280509_(cancelX, btnY, cancelX + cancelW, btnY + btnH, hoverCancel ? 0xFF665555 : 0xFF554444);
        g.m_280653_(f_96547_, Component.m_237115_("gui.cancel"), cancelX + cancelW / 2, btnY + 4, 0xFFFFFFFF);
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (questIdFocused) {
            // Typing accepts any character from 32 up while under 64 characters; no hex filter is
            // applied to typed input.
            if (questId.length() < 64) {
                if (codePoint >= 32) {
                    questId += codePoint;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (questIdFocused) {
            if (keyCode == 259) { // backspace
                // Backspace on an empty string is not consumed and falls through the later checks
                // to return false.
                if (!questId.isEmpty()) {
                    questId = questId.substring(0, questId.length() - 1);
                    return true;
                }
            }
            if (keyCode == 257 || keyCode == 335) { // enter/return
                questIdFocused = false;
                return true;
            }
            // Ctrl+V paste / Ctrl+C copy
            if (GuiUtil.isCtrlHeld(modifiers)) {
                Minecraft mc = Minecraft.m_91087_();
                if (keyCode == 86) { // V
                    String clip = mc.f_91068_.m_90876_();
                    if (clip != null && !clip.isEmpty()) {
                        // Paste keeps only hex digits, so "0x1A2B-3C" becomes "01A2B3C"; the whole
                        // paste is dropped if it would exceed 64 characters, and the key is
                        // consumed either way.
                        String filtered = clip.replaceAll("[^a-fA-F0-9]", "");
                        if (questId.length() + filtered.length() <= 64) {
                            questId += filtered;
                        }
                    }
                    return true;
                }
                if (keyCode == 67) { // C
                    if (!questId.isEmpty()) {
                        mc.f_91068_.m_90911_(questId);
                    }
                    return true;
                }
            }
        }
        // Escape is checked outside the focus branch, so it returns to the parent in every case
        // without calling the callback.
        if (keyCode == 256) { // Escape
            Minecraft.m_91087_().m_91152_(parent);
            return true;
        }
        return false;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only the left button is handled; other buttons return false.
        if (button != 0) return false;
        int cx = f_96543_ / 2;
        int cy = f_96544_ / 2;
        int panelW = 200;
        int panelH = 100;
        int px = cx - panelW / 2;
        int py = cy - panelH / 2;

        // Field click
        int fx = px + 10;
        int fy = py + 38;
        int fw = panelW - 20;
        int fh = 14;
        // Every left click reassigns focus, so a click anywhere outside the field, including on
        // the buttons, unfocuses it.
        questIdFocused = mouseX >= fx && mouseX <= fx + fw && mouseY >= fy && mouseY <= fy + fh;

        // Button area
        int btnW = 44;
        int btnH = 16;
        int btnY = py + panelH - btnH - 8;
        int btnX = px + panelW - btnW - 10;
        if (mouseX >= btnX && mouseX <= btnX + btnW && mouseY >= btnY && mouseY <= btnY + btnH) {
            // A blank ID leaves the screen open, though the click is still consumed.
            if (!questId.trim().isEmpty()) {
                var cond = new ShopConfig.Condition();
                cond.type = "ftb_quest";
                // Trimmed here, so spaces around the typed ID never reach the stored condition.
                cond.questId = questId.trim();
                onAdd.accept(cond);
                // The callback runs before switching back, so the condition is already handed over
                // when the parent returns.
                Minecraft.m_91087_().m_91152_(parent);
            }
            return true;
        }
        int cancelW = 44;
        int cancelX = btnX - cancelW - 6;
        if (mouseX >= cancelX && mouseX <= cancelX + cancelW && mouseY >= btnY && mouseY <= btnY + btnH) {
            Minecraft.m_91087_().m_91152_(parent);
            return true;
        }
        // Clicks that hit nothing are consumed as well.
        return true;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
