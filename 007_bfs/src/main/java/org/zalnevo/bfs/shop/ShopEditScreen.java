/*
 * Collects a shop name and an icon item in a panel drawn above the player's inventory, then sends
 * them to the server as a ShopEditPacket and returns to the parent screen. m_88315_ and m_6375_
 * each compute the same panel, field, slot and button coordinates on their own, so a layout change
 * must be made in both or clicks will miss what is drawn. The typing handlers edit shopName and
 * nameFocused, clicks on the icon slot or inventory replace iconStack, and m_86600_ advances
 * ticker; the render reads all four every frame.
 */
package org.zalnevo.bfs.shop;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.zalnevo.bfs.network.ModNetwork;
import org.zalnevo.bfs.network.ShopEditPacket;

/**
 * Simple modal for editing shop name and icon.
 * Shows the player inventory so they can pick an item as the shop icon.
 */
@OnlyIn(Dist.CLIENT)
public class ShopEditScreen extends Screen {

    private static final int BG_COLOR = 0xDD1A2244;
    private static final int FIELD_BG = 0xFF334466;
    private static final int ACCENT = 0xFF4477CC;
    private static final int TEXT_COLOR = 0xFFCCDDFF;

    /**
     * Screen restored by goBack on ESC, on Cancel and after a successful Create.
     */
    private final Screen parent;
    /**
     * Grows by typed characters and pastes, both capped at 32 characters, and is trimmed before it
     * is checked or sent.
     */
    private String shopName = "";
    /**
     * Replaced only by copies of the held item or of a clicked inventory stack; while m_41619_ is
     * true for it, the slot shows "?" and Create does nothing.
     */
    private ItemStack iconStack = ItemStack.f_41583_;
    /**
     * Decides whether typing, backspace, Enter and Ctrl shortcuts reach the name; every left click
     * reassigns it from a hit test on the field.
     */
    private boolean nameFocused = false;
    /**
     * Drives the caret blink: with ticker % 20 < 10 the caret is shown for 10 of every 20 ticks.
     */
    private int ticker = 0;

    protected ShopEditScreen(Screen parent) {
        super(Component.m_237115_("screen.bf_shop.edit_shop"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // Focus on the name field by default
        nameFocused = true;
    }

    @Override
    public void m_86600_() {
        ticker++;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);

        // invHeight lifts the panel centre by 45 so the inventory fits below it; for a height of
        // 240, cy = 120 - 45 = 75, py = 75 - 65 = 10, so the panel spans 10 to 140 and the
        // inventory starts at 146.
        int invHeight = 90;
        int cx = this.f_96543_ / 2;
        int cy = this.f_96544_ / 2 - invHeight / 2;
        int panelW = 200, panelH = 130;
        int px = cx - panelW / 2, py = cy - panelH / 2;

        // Panel
        g.m_280509_(px, py, px + panelW, py + panelH, BG_COLOR);
        // Four one-pixel strips along the edges form the panel border.
        g.m_280509_(px, py, px + panelW, py + 1, ACCENT);
        g.m_280509_(px, py + panelH - 1, px + panelW, py + panelH, ACCENT);
        g.m_280509_(px, py, px + 1, py + panelH, ACCENT);
        g.m_280509_(px + panelW - 1, py, px + panelW, py + panelH, ACCENT);

        // Title
        g.m_280653_(this.f_96547_, this.f_96539_, cx, py + 6, TEXT_COLOR);

        // Name label + field
        g.m_280430_(this.f_96547_, Component.m_237115_("screen.bf_shop.edit_shop.name"),
                px + 10, py + 24, TEXT_COLOR);
        // Same numbers as the hit test in m_6375_; the field spans py + 36 to py + 50.
        int fx = px + 10, fy = py + 36, fw = panelW - 20, fh = 14;
        g.m_280509_(fx, fy, fx + fw, fy + fh, FIELD_BG);
        int borderColor = nameFocused ? ACCENT : 0xFF556688;
        g.m_280509_(fx, fy, fx + fw, fy + 1, borderColor);
        g.m_280509_(fx, fy + fh - 1, fx + fw, fy + fh, borderColor);
        g.m_280509_(fx, fy, fx + 1, fy + fh, borderColor);
        g.m_280509_(fx + fw - 1, fy, fx + fw, fy + fh, borderColor);
        // The display string is empty when the name is empty and the caret is in its off phase,
        // hence the check below.
        String display = shopName + (nameFocused && ticker % 20 < 10 ? "|" : "");
        if (!display.isEmpty()) {
            g.m_280488_(this.f_96547_, display, fx + 3, fy + 3, TEXT_COLOR);
        }

        // Icon label + slot
        g.m_280430_(this.f_96547_, Component.m_237115_("screen.bf_shop.edit_shop.icon"),
                px + 10, fy + fh + 8, TEXT_COLOR);
        // Slot top is fy + 34, which is py + 70.
        int slotX = px + 10, slotY = fy + fh + 20, slotS = 20;
        g.m_280509_(slotX, slotY, slotX + slotS, slotY + slotS, FIELD_BG);
        g.m_280509_(slotX, slotY, slotX + slotS, slotY + 1, 0xFF556688);
        g.m_280509_(slotX, slotY + slotS - 1, slotX + slotS, slotY + slotS, 0xFF556688);
        g.m_280509_(slotX, slotY, slotX + 1, slotY + slotS, 0xFF556688);
        g.m_280509_(slotX + slotS - 1, slotY, slotX + slotS, slotY + slotS, 0xFF556688);
        if (!iconStack.m_41619_()) {
            g.m_280480_(iconStack, slotX + 2, slotY + 2);
        } else {
            g.m_280488_(this.f_96547_, "?", slotX + 6, slotY + 4, 0xFF8899AA);
        }

        // Create button
        int btnW = 60, btnH = 16;
        // With panelW 200 and panelH 130 the button sits at px + 130, py + 106.
        int btnX = px + panelW - btnW - 10, btnY = py + panelH - btnH - 8;
        // Same test m_6375_ applies before sending, so the dimmed look and the refused click
        // agree.
        boolean canCreate = !shopName.trim().isEmpty() && !iconStack.m_41619_();
        boolean hoverBtn = mouseX >= btnX && mouseX <= btnX + btnW && mouseY >= btnY && mouseY <= btnY + btnH;
        int btnBg = canCreate && hoverBtn ? 0xFF5588DD : ACCENT;
        g.m_280509_(btnX, btnY, btnX + btnW, btnY + btnH, canCreate ? btnBg : 0xFF445566);
        g.m_280653_(this.f_96547_, Component.m_237115_("screen.bf_shop.edit_shop.create"), btnX + btnW / 2, btnY + 4, canCreate ? 0xFFFFFFFF : 0xFF667788);

        // Cancel button
        int cancelX = btnX - btnW - 6;
        // Cancel sits 6 pixels left of Create, at px + 64, on the same row.
        int cancelBg = mouseX >= cancelX && mouseX <= cancelX + btnW && mouseY >= btnY && mouseY <= btnY + btnH
                ? 0xFF665555 : 0xFF554444;
        g.m_280509_(cancelX, btnY, cancelX + btnW, btnY + btnH, cancelBg);
        g.m_280653_(this.f_96547_, Component.m_237115_("gui.cancel"), cancelX + btnW / 2, btnY + 4, 0xFFFFFFFF);

        // Player inventory below the panel
        Minecraft mc = Minecraft.m_91087_();
        // Without a player there is no inventory to draw; clicks use the same guard.
        if (mc.f_91074_ != null) {
            int invLeft = cx - 81; // center 9 slots (18px each = 162px / 2 = 81)
            int invTop = py + panelH + 6;
            GuiUtil.renderPlayerInventory(g, this.f_96547_, invLeft, invTop, mouseX, mouseY, mc.f_91074_);
        }
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        // Codes below 32 are refused, and so is '|', which pastes also strip, so the name never
        // holds the caret character; returning false leaves the key to other handlers.
        if (nameFocused && shopName.length() < 32 && codePoint >= 32 && codePoint != '|') {
            shopName += codePoint;
            return true;
        }
        return false;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (nameFocused) {
            // Backspace
            if (keyCode == 259 && !shopName.isEmpty()) {
                // Deletes only the last character.
                shopName = shopName.substring(0, shopName.length() - 1);
                return true;
            }
            // Enter
            if (keyCode == 257 || keyCode == 335) {
                // Enter only drops focus; it does not submit the form.
                nameFocused = false;
                return true;
            }
            // Ctrl shortcuts
            if (GuiUtil.isCtrlHeld(modifiers)) {
                Minecraft mc = Minecraft.m_91087_();
                if (keyCode == 86) { // Ctrl+V - paste
                    String clip = mc.f_91068_.m_90876_();
                    // A null or empty clipboard adds nothing but the key is still consumed.
                    if (clip != null && !clip.isEmpty()) {
                        String filtered = clip.replace("|", "");
                        // Paste is all or nothing: with 30 characters typed, a 3-character clip
                        // gives 33 > 32 and is dropped entirely.
                        if (shopName.length() + filtered.length() <= 32) {
                            shopName += filtered;
                        }
                    }
                    return true;
                }
                if (keyCode == 67) { // Ctrl+C - copy
                    if (!shopName.isEmpty()) {
                        mc.f_91068_.m_90911_(shopName);
                    }
                    return true;
                }
            }
        }
        // ESC is checked after the focused branches, so it closes the screen whether or not the
        // name is focused.
        if (keyCode == 256) { // ESC
            goBack();
            return true;
        }
        return false;
    }

    private void goBack() {
        Minecraft.m_91087_().m_91152_(parent);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only the left button is handled; any other button passes through.
        if (button != 0) return false;
        Minecraft mc = Minecraft.m_91087_();

        // Must match the layout in m_88315_ exactly.
        int invHeight = 90;
        int cx = this.f_96543_ / 2;
        int cy = this.f_96544_ / 2 - invHeight / 2;
        int panelW = 200, panelH = 130;
        int px = cx - panelW / 2, py = cy - panelH / 2;

        // Name field click
        int fx = px + 10, fy = py + 36, fw = panelW - 20, fh = 14;
        // A click anywhere outside the field removes focus.
        nameFocused = mouseX >= fx && mouseX <= fx + fw && mouseY >= fy && mouseY <= fy + fh;

        // Icon slot click: use a copy of the held item as the icon
        int slotX = px + 10, slotY = fy + fh + 20, slotS = 20;
        // An empty hand leaves the previous icon, but the click is still consumed.
        if (mouseX >= slotX && mouseX <= slotX + slotS && mouseY >= slotY && mouseY <= slotY + slotS) {
            if (mc.f_91074_ != null) {
                ItemStack held = mc.f_91074_.m_21205_();
                if (!held.m_41619_()) {
                    iconStack = held.m_41777_();
                }
            }
            return true;
        }

        // Player inventory click to select icon item
        if (mc.f_91074_ != null) {
            int invLeft = cx - 81;
            int invTop = py + panelH + 6;
            // A negative index means the click hit no slot and falls through to the buttons.
            int idx = GuiUtil.getClickedSlot(mouseX, mouseY,
                    invLeft, invTop);
            if (idx >= 0) {
                ItemStack invItem = mc.f_91074_.m_150109_().m_8020_(idx);
                if (!invItem.m_41619_()) {
                    iconStack = invItem.m_41777_();
                }
                return true;
            }
        }

        // Create button
        int btnW = 60, btnH = 16;
        int btnX = px + panelW - btnW - 10, btnY = py + panelH - btnH - 8;
        if (mouseX >= btnX && mouseX <= btnX + btnW && mouseY >= btnY && mouseY <= btnY + btnH) {
            if (!shopName.trim().isEmpty() && !iconStack.m_41619_()) {
                // The icon is sent as the item's registry key in text form.
                String iconId = BuiltInRegistries.f_257033_.m_7981_(iconStack.m_41720_()).toString();
                // Characters in the set \ / : * ? " < > | become underscores, so "A/B" becomes
                // "A_B"; the trimmed name is sent alongside unchanged.
                String safeName = shopName.trim().replaceAll("[\\\\/:*?\"<>|]", "_");
                ModNetwork.CHANNEL.sendToServer(new ShopEditPacket(safeName, shopName.trim(), iconId));
                // The screen closes right after sending, without waiting for any server reply.
                goBack();
            }
            return true;
        }

        // Cancel button
        int cancelX = btnX - btnW - 6;
        if (mouseX >= cancelX && mouseX <= cancelX + btnW && mouseY >= btnY && mouseY <= btnY + btnH) {
            goBack();
            return true;
        }

        // Clicks that hit nothing are still consumed.
        return true;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
