/*
 * Client-only screen for composing one shop entry of type buy, sell or barter and sending it to
 * the server as a ShopEditPacket. The drawing method and the click handler each rebuild the same
 * layout from the screen size and the selected type, so any position changed in one must be
 * changed in the other; renderItemSlotCalcY repeats the y step that renderItemSlot returns.
 * Digit-only text fields are edited by the char and key handlers, and focus is tracked by
 * priceFocused, countFocused and activeSlot. Items are picked by clicking the player inventory
 * drawn by GuiUtil, and conditions arrive from ConditionEditScreen through conditions::add.
 * Confirming applies the parsed counts, sends the packet and returns to the parent screen.
 */
package org.zalnevo.bfs.shop;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.zalnevo.bfs.network.ModNetwork;
import org.zalnevo.bfs.network.ShopEditPacket;

/**
 * Shop entry create screen.
 * Layout: left panel with entry type, price, input/output item slots with counts and the exact NBT toggle,
 * FTB Quests conditions as second column, player inventory below to pick items from.
 */
@OnlyIn(Dist.CLIENT)
public class EntryEditScreen extends Screen {

    private static final int BG_COLOR = 0xDD1A2244;
    private static final int FIELD_BG = 0xFF334466;
    private static final int ACCENT = 0xFF4477CC;
    private static final int ACCENT_HOVER = 0xFF5588DD;
    private static final int TEXT_COLOR = 0xFFCCDDFF;
    private static final int DIM_TEXT = 0xFF8899AA;
    private static final int SLOT_HIGHLIGHT = 0xFF88AADD;
    private static final int TOGGLE_ON = 0xFF44AA66;
    private static final int TOGGLE_OFF = 0xFF665555;
    private static final int LEFT_PANEL_W = 200;
    private static final int RIGHT_PANEL_W = 130;
    private static final int PANEL_GAP = 6;

    /**
     * Screen reopened by goBack on cancel, on key 256 and after a successful add.
     */
    private final Screen parent;
    /**
     * Sent unchanged in the ShopEditPacket so the server knows which shop the entry belongs to.
     */
    private final String shopName;

    /**
     * Holds one of "buy", "sell" or "barter", as set by the type buttons; it decides the panel
     * height, which rows are drawn, which stacks must be filled and whether a price is parsed.
     */
    private String selectedType = "buy";
    /**
     * Holds digits only, at most 10 characters; the limit is enforced both when typing and when
     * pasting.
     */
    private String priceText = "";
    /**
     * Count texts hold at most 4 digits; an empty text is drawn as a dim "1" and parsed as 1.
     */
    private String inputCountText = "";
    private String outputCountText = "";
    /**
     * inputStack is used by sell and barter and outputStack by buy and barter; a stack picked in
     * one type stays set when the type changes.
     */
    private ItemStack inputStack = ItemStack.f_41583_;
    private ItemStack outputStack = ItemStack.f_41583_;
    /**
     * Only sent as true when the toggle is visible (sell or barter), so a value left on from sell
     * is dropped when adding a buy entry.
     */
    private boolean exactNbt = false;
    private boolean priceFocused = false;
    private boolean countFocused = false; // true when a count field is being edited
    private int ticker = 0;
    /**
     * 0 means the input row and 1 the output row in barter; buy and sell only ever set it to 0,
     * and editedCountSlot maps buy to the output text.
     */
    private int activeSlot = 0;
    /**
     * Filled by the ConditionEditScreen callback, shrunk by the remove markers, and passed whole
     * in the packet.
     */
    private final List<ShopConfig.Condition> conditions = new ArrayList<>();

    // Hover state of the condition rows, updated during render and used by clicks
    private int hoveredCondRemove = -1;
    private boolean hoveredCondAdd = false;

    protected EntryEditScreen(String shopName, Screen parent) {
        super(Component.m_237115_("screen.bf_shop.edit_entry"));
        this.shopName = shopName;
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // Starts with the price field focused so digits typed right away go into the price.
        priceFocused = true;
    }

    @Override
    public void m_86600_() {
        // Drives the blinking text cursor: the cursor shows while ticker % 20 is below 10, i.e.
        // for ten calls, then hides for ten.
        ticker++;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);

        // The panels are centred 45 pixels above the screen centre to leave room for the 90-pixel
        // inventory drawn below them.
        int invHeight = 90;
        int cx = this.f_96543_ / 2;
        int cy = this.f_96544_ / 2 - invHeight / 2;

        boolean hasPrice = !selectedType.equals("barter");
        boolean showExactNbt = selectedType.equals("sell") || selectedType.equals("barter");

        // Left panel: measure and draw
        // Compute height
        int leftPanelH = hasPrice ? (showExactNbt ? 174 : 156) : 140;
        int rightPanelH = 130;
        int panelH = Math.max(leftPanelH, rightPanelH);
        int totalW = LEFT_PANEL_W + PANEL_GAP + RIGHT_PANEL_W;

        // Example: a 400x300 screen in buy mode gives cx 200, cy 105, panelH 156, px 200 - 168 =
        // 32 and py 105 - 78 = 27.
        int px = cx - totalW / 2;
        int py = cy - panelH / 2;

        // Left panel background
        int lx = px;
        g.m_280509_(lx, py, lx + LEFT_PANEL_W, py + panelH, BG_COLOR);
        g.m_280509_(lx, py, lx + LEFT_PANEL_W, py + 1, ACCENT);
        g.m_280509_(lx, py + panelH - 1, lx + LEFT_PANEL_W, py + panelH, ACCENT);
        g.m_280509_(lx, py, lx + 1, py + panelH, ACCENT);
        g.m_280509_(lx + LEFT_PANEL_W - 1, py, lx + LEFT_PANEL_W, py + panelH, ACCENT);

        g.m_280653_(this.f_96547_, this.f_96539_, lx + LEFT_PANEL_W / 2, py + 6, TEXT_COLOR);

        int rowY = py + 22;
        g.m_280430_(this.f_96547_, Component.m_237115_("screen.bf_shop.edit_entry.type"), lx + 10, rowY, TEXT_COLOR);

        String[] types = {"buy", "sell", "barter"};
        String[] typeKeys = {"screen.bf_shop.edit_entry.type_buy", "screen.bf_shop.edit_entry.type_sell", "screen.bf_shop.edit_entry.type_barter"};
        int typeBtnW = 52;
        int typeBtnX = lx + 10;
        int typeBtnY = rowY + 11;
        for (int i = 0; i < types.length; i++) {
            // With width 52 and gap 4 the buttons start at lx+10, lx+66 and lx+122, so the last
            // ends at lx+174, inside the 200-wide panel.
            int tx = typeBtnX + i * (typeBtnW + 4);
            boolean selected = types[i].equals(selectedType);
            boolean hoverType = mouseX >= tx && mouseX <= tx + typeBtnW
                    && mouseY >= typeBtnY && mouseY <= typeBtnY + 14;
            int btnColor = selected ? ACCENT : (hoverType ? 0xFF556688 : FIELD_BG);
            g.m_280509_(tx, typeBtnY, tx + typeBtnW, typeBtnY + 14, btnColor);
            Component t = Component.m_237115_(typeKeys[i]);
            g.m_280653_(this.f_96547_, t, tx + typeBtnW / 2, typeBtnY + 3, selected ? 0xFFFFFFFF : DIM_TEXT);
        }

        int fieldStartY = typeBtnY + 22;

        if (!selectedType.equals("barter")) {
            g.m_280430_(this.f_96547_, Component.m_237115_("screen.bf_shop.edit_entry.price"), lx + 10, fieldStartY, TEXT_COLOR);
            int fx = lx + 10;
            int fy = fieldStartY + 12;
            int fw = 180;
            int fh = 14;
            g.m_280509_(fx, fy, fx + fw, fy + fh, FIELD_BG);
            int borderColor = priceFocused ? ACCENT : 0xFF556688;
            g.m_280509_(fx, fy, fx + fw, fy + 1, borderColor);
            g.m_280509_(fx, fy + fh - 1, fx + fw, fy + fh, borderColor);
            g.m_280509_(fx, fy, fx + 1, fy + fh, borderColor);
            g.m_280509_(fx + fw - 1, fy, fx + fw, fy + fh, borderColor);

            // The cursor is appended only while focused and in the visible blink phase; an empty,
            // unfocused field draws nothing.
            String display = priceText + (priceFocused && (ticker % 20 < 10) ? "|" : "");
            if (!display.isEmpty()) {
                g.m_280488_(this.f_96547_, display, fx + 3, fy + 3, TEXT_COLOR);
            }
            // Moves the next row below the 14-pixel field plus an 8-pixel gap; barter skips this,
            // so its slots start right under the type buttons.
            fieldStartY = fy + fh + 8;
        }

        // Input/Output slots + count inline
        if (selectedType.equals("sell")) {
            fieldStartY = renderItemSlot(g, lx, fieldStartY, "screen.bf_shop.edit_entry.input", inputStack, 0, inputCountText, mouseX, mouseY);
        } else if (selectedType.equals("buy")) {
            // Buy shows only the output stack but still at row id 0, matching activeSlot 0; typing
            // is routed to outputCountText through editedCountSlot.
            fieldStartY = renderItemSlot(g, lx, fieldStartY, "screen.bf_shop.edit_entry.output", outputStack, 0, outputCountText, mouseX, mouseY);
        } else {
            fieldStartY = renderItemSlot(g, lx, fieldStartY, "screen.bf_shop.edit_entry.input", inputStack, 0, inputCountText, mouseX, mouseY);
            fieldStartY = renderItemSlot(g, lx, fieldStartY, "screen.bf_shop.edit_entry.output", outputStack, 1, outputCountText, mouseX, mouseY);
        }

        // The toggle sits 2 pixels below wherever the slot rows ended, the same y the click
        // handler rebuilds from renderItemSlotCalcY.
        if (showExactNbt) {
            int toggleY = fieldStartY + 2;
            int toggleW = 14;
            int toggleX = lx + 10;
            boolean hoverToggle = mouseX >= toggleX && mouseX <= toggleX + toggleW
                    && mouseY >= toggleY && mouseY <= toggleY + toggleW;
            int toggleBg = exactNbt ? TOGGLE_ON : TOGGLE_OFF;
            if (hoverToggle) toggleBg = exactNbt ? 0xFF55BB77 : 0xFF886666;
            g.m_280509_(toggleX, toggleY, toggleX + toggleW, toggleY + toggleW, toggleBg);
            g.m_280509_(toggleX, toggleY, toggleX + toggleW, toggleY + 1, 0xFF888888);
            g.m_280509_(toggleX, toggleY + toggleW - 1, toggleX + toggleW, toggleY + toggleW, 0xFF888888);
            g.m_280509_(toggleX, toggleY, toggleX + 1, toggleY + toggleW, 0xFF888888);
            g.m_280509_(toggleX + toggleW - 1, toggleY, toggleX + toggleW, toggleY + toggleW, 0xFF888888);
            String check = exactNbt ? "v" : "x";
            g.m_280488_(this.f_96547_, check, toggleX + 4, toggleY + 3, 0xFFFFFFFF);
            g.m_280488_(this.f_96547_, "Match NBT exactly", toggleX + toggleW + 6, toggleY + 3, TEXT_COLOR);
        }

        // Add/Cancel for left panel
        int btnW = 44;
        int btnH = 16;
        int btnY = py + panelH - btnH - 8;
        int btnX = lx + LEFT_PANEL_W - btnW - 10;
        // Buy and sell need a non-blank price plus their one stack; barter needs both stacks and
        // no price. The click handler repeats this rule before sending.
        boolean canAdd;
        if (selectedType.equals("buy")) {
            canAdd = !priceText.trim().isEmpty() && !outputStack.m_41619_();
        } else if (selectedType.equals("sell")) {
            canAdd = !priceText.trim().isEmpty() && !inputStack.m_41619_();
        } else {
            canAdd = !inputStack.m_41619_() && !outputStack.m_41619_();
        }
        boolean hoverAdd = mouseX >= btnX && mouseX <= btnX + btnW
                && mouseY >= btnY && mouseY <= btnY + btnH;
        // A disabled button ignores hover and uses its own grey fill and text colour.
        int btnBg = canAdd && hoverAdd ? ACCENT_HOVER : ACCENT;
        g.m_280509_(btnX, btnY, btnX + btnW, btnY + btnH, canAdd ? btnBg : 0xFF445566);
        g.m_280653_(this.f_96547_, Component.m_237115_("screen.bf_shop.edit_entry.add"),
                btnX + btnW / 2, btnY + 4, canAdd ? 0xFFFFFFFF : 0xFF667788);

        int cancelX = btnX - btnW - 6;
        int cancelBg = mouseX >= cancelX && mouseX <= cancelX + btnW
                && mouseY >= btnY && mouseY <= btnY + btnH
                ? TOGGLE_OFF : 0xFF554444;
        g.m_280509_(cancelX, btnY, cancelX + btnW, btnY + btnH, cancelBg);
        g.m_280653_(this.f_96547_, Component.m_237115_("gui.cancel"), cancelX + btnW / 2, btnY + 4, 0xFFFFFFFF);

        // --- Right panel: FTB Quests conditions ---
        int rx = px + LEFT_PANEL_W + PANEL_GAP;
        g.m_280509_(rx, py, rx + RIGHT_PANEL_W, py + panelH, BG_COLOR);
        g.m_280509_(rx, py, rx + RIGHT_PANEL_W, py + 1, ACCENT);
        g.m_280509_(rx, py + panelH - 1, rx + RIGHT_PANEL_W, py + panelH, ACCENT);
        g.m_280509_(rx, py, rx + 1, py + panelH, ACCENT);
        g.m_280509_(rx + RIGHT_PANEL_W - 1, py, rx + RIGHT_PANEL_W, py + panelH, ACCENT);

        g.m_280137_(this.f_96547_, "Conditions", rx + RIGHT_PANEL_W / 2, py + 6, TEXT_COLOR);

        // Reset before the rows are drawn so a removed row or a moved mouse never leaves a stale
        // index for the next click.
        hoveredCondRemove = -1;
        hoveredCondAdd = false;

        int condY = py + 22;
        for (int i = 0; i < conditions.size(); i++) {
            ShopConfig.Condition c = conditions.get(i);
            // Quest ids longer than 14 characters are cut to their first 14 so the label fits
            // beside the remove marker.
            String label = "FTB: " + (c.questId.length() > 14 ? c.questId.substring(0, 14) : c.questId);
            g.m_280488_(this.f_96547_, label, rx + 4, condY, TEXT_COLOR);

            int rmX = rx + RIGHT_PANEL_W - 14;
            int rmY = condY - 1;
            boolean hoverRm = mouseX >= rmX && mouseX <= rmX + 10
                    && mouseY >= rmY && mouseY <= rmY + 10;
            // The click handler acts on this index rather than testing the mouse again, so removal
            // depends on the last drawn frame.
            if (hoverRm) hoveredCondRemove = i;
            int rmColor = hoverRm ? 0xFFFF6666 : 0xAA885555;
            g.m_280488_(this.f_96547_, "x", rmX + 2, rmY + 1, rmColor);
            condY += 12;
        }

        // The add button sits at the panel bottom until the rows push it down: with panelH 156 it
        // sits at py+134, and after ten rows condY is py+142 so it moves to py+146.
        int addCondY = Math.max(py + panelH - 22, condY + 4);
        int addBtnW = RIGHT_PANEL_W - 8;
        int addBtnX = rx + 4;
        int addBtnH = 14;
        boolean hoverAddCond = mouseX >= addBtnX && mouseX <= addBtnX + addBtnW
                && mouseY >= addCondY && mouseY <= addCondY + addBtnH;
        if (hoverAddCond) hoveredCondAdd = true;
        int addCondBg = hoverAddCond ? ACCENT_HOVER : FIELD_BG;
        g.m_280509_(addBtnX, addCondY, addBtnX + addBtnW, addCondY + addBtnH, addCondBg);
        g.m_280137_(this.f_96547_, "+ Condition", addBtnX + addBtnW / 2, addCondY + 3,
                hoverAddCond ? 0xFFFFFFFF : DIM_TEXT);

        Minecraft mc = Minecraft.m_91087_();
        // The inventory is drawn only when there is a player; the click handler checks the same
        // before reading slots.
        if (mc.f_91074_ != null) {
            int invLeft = cx - 81;
            int invTop = py + panelH + 6;
            GuiUtil.renderPlayerInventory(g, this.f_96547_, invLeft, invTop, mouseX, mouseY, mc.f_91074_);
        }
    }

    /**
     * Draws a label, a 20-pixel item slot and a 44-wide count field on the same row, and returns
     * the y of the next row, always y + 40.
     */
    private int renderItemSlot(GuiGraphics g, int px, int y, String labelKey,
                               ItemStack stack, int slotId, String countText, int mouseX, int mouseY) {
        // Label
        g.m_280430_(this.f_96547_, Component.m_237115_(labelKey), px + 10, y, TEXT_COLOR);

        int slotX = px + 10;
        int slotY = y + 12;
        int slotS = 20;
        // The slot is highlighted when its row is active and the count is not focused, and the
        // count field when it is, so at most one of the pair is accented.
        boolean isActive = activeSlot == slotId && !countFocused;

        g.m_280509_(slotX, slotY, slotX + slotS, slotY + slotS, FIELD_BG);
        int slotBorder = isActive ? SLOT_HIGHLIGHT : 0xFF556688;
        g.m_280509_(slotX, slotY, slotX + slotS, slotY + 1, slotBorder);
        g.m_280509_(slotX, slotY + slotS - 1, slotX + slotS, slotY + slotS, slotBorder);
        g.m_280509_(slotX, slotY, slotX + 1, slotY + slotS, slotBorder);
        g.m_280509_(slotX + slotS - 1, slotY, slotX + slotS, slotY + slotS, slotBorder);
        if (isActive) {
            g.m_280509_(slotX - 1, slotY - 1, slotX + slotS + 1, slotY, 0x4488AADD);
            g.m_280509_(slotX - 1, slotY, slotX, slotY + slotS, 0x4488AADD);
        }

        boolean hoverSlot = mouseX >= slotX && mouseX <= slotX + slotS
                && mouseY >= slotY && mouseY <= slotY + slotS;

        // A filled slot shows the item and its name on hover; an empty one shows "?" or, under the
        // mouse, "+" to invite a click in the inventory.
        if (!stack.m_41619_()) {
            g.m_280480_(stack, slotX + 2, slotY + 2);
            if (hoverSlot) {
                g.m_280557_(this.f_96547_, stack.m_41786_(), mouseX, mouseY);
            }
        } else {
            String hint = hoverSlot ? "+" : "?";
            g.m_280488_(this.f_96547_, hint, slotX + 6, slotY + 4, hoverSlot ? TEXT_COLOR : DIM_TEXT);
        }

        // Count field — same Y as slot, to the right
        int countX = slotX + slotS + 6;
        int countW = 44;
        int countH = 20;
        boolean countActive = activeSlot == slotId && countFocused;
        g.m_280509_(countX, slotY, countX + countW, slotY + countH, FIELD_BG);
        int countBorder = countActive ? ACCENT : 0xFF556688;
        g.m_280509_(countX, slotY, countX + countW, slotY + 1, countBorder);
        g.m_280509_(countX, slotY + countH - 1, countX + countW, slotY + countH, countBorder);
        g.m_280509_(countX, slotY, countX + 1, slotY + countH, countBorder);
        g.m_280509_(countX + countW - 1, slotY, countX + countW, slotY + countH, countBorder);

        // Show count text or blinking cursor or placeholder
        String cntDisplay = countText + (countActive && (ticker % 20 < 10) ? "|" : "");
        // An empty active field blinks between "|" and "1", because the hidden cursor phase leaves
        // an empty string that is replaced by the placeholder.
        if (cntDisplay.isEmpty()) cntDisplay = "1";
        // The placeholder is dimmed only when the field is unfocused and empty; typed digits and
        // the focused field use the normal text colour.
        int textColor = countActive ? TEXT_COLOR : (countText.isEmpty() ? DIM_TEXT : TEXT_COLOR);
        // (20 - f_92710_) / 2 + 1 places the text inside the 20-pixel field using the font's
        // f_92710_ value.
        g.m_280488_(this.f_96547_, cntDisplay, countX + 4, slotY + (countH - this.f_96547_.f_92710_) / 2 + 1, textColor);

        return slotY + slotS + 8;
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        // Count focus wins over price focus, so a digit goes to only one field.
        if (countFocused) {
            String target = editedCountSlot() == 0 ? inputCountText : outputCountText;
            // Only ASCII digits are taken and the text stops at 4: "123" accepts '4', but "1234"
            // rejects '5' and the method returns false.
            if (target.length() < 4 && codePoint >= '0' && codePoint <= '9') {
                setCountText(editedCountSlot(), target + codePoint);
                return true;
            }
        } else if (priceFocused && !selectedType.equals("barter")) {
            if (priceText.length() < 10 && codePoint >= '0' && codePoint <= '9') {
                priceText += codePoint;
                return true;
            }
        }
        // False tells the caller the character was not used.
        return false;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (countFocused) {
            String target = editedCountSlot() == 0 ? inputCountText : outputCountText;
            // Key 259 trims one character; on an empty text it is not consumed and falls through
            // to the later checks.
            if (keyCode == 259 && !target.isEmpty()) {
                setCountText(editedCountSlot(), target.substring(0, target.length() - 1));
                return true;
            } else if (keyCode == 257 || keyCode == 335 || keyCode == 258) {
                countFocused = false;
                return true;
            }
            if (GuiUtil.isCtrlHeld(modifiers)) {
                Minecraft mc = Minecraft.m_91087_();
                if (keyCode == 86) { // V
                    String clip = mc.f_91068_.m_90876_();
                    if (clip != null) {
                        // Non-digits are stripped and the paste is dropped entirely if it would
                        // pass 4 digits: "12" plus pasted "a345" gives "345", 5 digits in all, so
                        // nothing changes, yet the key is still consumed.
                        String digits = clip.replaceAll("[^0-9]", "");
                        if (target.length() + digits.length() <= 4) {
                            setCountText(editedCountSlot(), target + digits);
                        }
                    }
                    return true;
                } else if (keyCode == 67) { // C
                    // Copying an empty field does nothing but still consumes the key.
                    if (!target.isEmpty()) mc.f_91068_.m_90911_(target);
                    return true;
                }
            }
        } else if (priceFocused) {
            // The price branch runs even in barter, where the row is hidden; the click handler
            // clears priceFocused there on the next click.
            if (keyCode == 259 && !priceText.isEmpty()) {
                priceText = priceText.substring(0, priceText.length() - 1);
                return true;
            } else if (keyCode == 257 || keyCode == 335) {
                priceFocused = false;
                return true;
            } else if (keyCode == 258) {
                priceFocused = false;
                return true;
            }
            if (GuiUtil.isCtrlHeld(modifiers)) {
                Minecraft mc = Minecraft.m_91087_();
                if (keyCode == 86) { // V
                    String clip = mc.f_91068_.m_90876_();
                    if (clip != null) {
                        String digits = clip.replaceAll("[^0-9]", "");
                        // Same all-or-nothing rule as the count paste, with a 10-digit limit.
                        if (priceText.length() + digits.length() <= 10) {
                            priceText = priceText + digits;
                        }
                    }
                    return true;
                } else if (keyCode == 67) { // C
                    if (!priceText.isEmpty()) mc.f_91068_.m_90911_(priceText);
                    return true;
                }
            }
        }
        // Reached for any key the focused field did not consume, so key 256 leaves the screen even
        // while a field is being edited.
        if (keyCode == 256) {
            goBack();
            return true;
        }
        return false;
    }

    private void goBack() {
        // Discards everything typed; only the add path sends data before returning.
        Minecraft.m_91087_().m_91152_(parent);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only button 0 is handled; other buttons return false so they reach other handlers.
        if (button != 0) return false;

        Minecraft mc = Minecraft.m_91087_();
        // Layout values here repeat the drawing method exactly; a hit box drifts from its drawing
        // if only one side changes.
        int invHeight = 90;
        int cx = this.f_96543_ / 2;
        int cy = this.f_96544_ / 2 - invHeight / 2;

        boolean hasPrice = !selectedType.equals("barter");
        boolean showExactNbt = selectedType.equals("sell") || selectedType.equals("barter");
        int leftPanelH = hasPrice ? (showExactNbt ? 174 : 156) : 140;
        int rightPanelH = 130;
        int panelH = Math.max(leftPanelH, rightPanelH);
        int totalW = LEFT_PANEL_W + PANEL_GAP + RIGHT_PANEL_W;

        int px = cx - totalW / 2;
        int py = cy - panelH / 2;
        int lx = px;
        int rx = px + LEFT_PANEL_W + PANEL_GAP;

        // Type buttons
        int rowY = py + 22;
        int typeBtnW = 52;
        int typeBtnY = rowY + 11;
        String[] types = {"buy", "sell", "barter"};
        // Choosing a type resets activeSlot to 0 but keeps stacks and texts, and returns before
        // the price focus is recomputed, so that focus survives the switch.
        for (int i = 0; i < types.length; i++) {
            int tx = lx + 10 + i * (typeBtnW + 4);
            if (mouseX >= tx && mouseX <= tx + typeBtnW && mouseY >= typeBtnY && mouseY <= typeBtnY + 14) {
                selectedType = types[i];
                activeSlot = 0;
                return true;
            }
        }

        int fieldStartY = typeBtnY + 22;

        // Price field
        if (!selectedType.equals("barter")) {
            int fx = lx + 10;
            int fy = fieldStartY + 12;
            int fw = 180;
            int fh = 14;
            // Every left click that reaches this point recomputes price focus, so clicking
            // anywhere but the field unfocuses it; count focus is only cleared by the branches
            // below.
            priceFocused = mouseX >= fx && mouseX <= fx + fw
                    && mouseY >= fy && mouseY <= fy + fh;
            if (priceFocused) countFocused = false;
            fieldStartY = fy + fh + 8;
        } else {
            priceFocused = false;
        }

        // Item slots + count fields
        if (selectedType.equals("sell")) {
            int hit = clickItemSlotOrCount(mouseX, mouseY, lx, fieldStartY);
            if (hit == 0) { activeSlot = 0; countFocused = false; return true; }
            if (hit == 1) { activeSlot = 0; countFocused = true; priceFocused = false; return true; }
        } else if (selectedType.equals("buy")) {
            int hit = clickItemSlotOrCount(mouseX, mouseY, lx, fieldStartY);
            if (hit == 0) { activeSlot = 0; countFocused = false; return true; }
            if (hit == 1) { activeSlot = 0; countFocused = true; priceFocused = false; return true; }
        } else {
            int hit0 = clickItemSlotOrCount(mouseX, mouseY, lx, fieldStartY);
            if (hit0 == 0) { activeSlot = 0; countFocused = false; return true; }
            if (hit0 == 1) { activeSlot = 0; countFocused = true; priceFocused = false; return true; }
            // The barter output row starts 40 pixels below the input row, as renderItemSlot lays
            // it out.
            int afterInput = renderItemSlotCalcY(fieldStartY);
            int hit1 = clickItemSlotOrCount(mouseX, mouseY, lx, afterInput);
            if (hit1 == 0) { activeSlot = 1; countFocused = false; return true; }
            if (hit1 == 1) { activeSlot = 1; countFocused = true; priceFocused = false; return true; }
        }

        // Exact NBT toggle
        if (showExactNbt) {
            int slotsEndY;
            if (selectedType.equals("barter")) {
                // Barter steps past two slot rows and sell past one, giving the same toggle y as
                // the drawing method.
                slotsEndY = renderItemSlotCalcY(renderItemSlotCalcY(fieldStartY));
            } else {
                slotsEndY = renderItemSlotCalcY(fieldStartY);
            }
            int toggleY = slotsEndY + 2;
            int toggleW = 14;
            int toggleX = lx + 10;
            if (mouseX >= toggleX && mouseX <= toggleX + toggleW
                    && mouseY >= toggleY && mouseY <= toggleY + toggleW) {
                exactNbt = !exactNbt;
                return true;
            }
        }

        // Player inventory click
        if (mc.f_91074_ != null) {
            int invLeft = cx - 81;
            int invTop = py + panelH + 6;
            // A negative index means the click hit no inventory slot.
            int idx = GuiUtil.getClickedSlot(mouseX, mouseY, invLeft, invTop);
            if (idx >= 0) {
                ItemStack invItem = mc.f_91074_.m_150109_().m_8020_(idx);
                if (!invItem.m_41619_()) {
                    ItemStack copy = invItem.m_41777_();
                    // The count text is prefilled with the picked stack's own count, so picking a
                    // stack of 16 shows "16" in the field.
                    String cntStr = String.valueOf(copy.m_41613_());
                    if (selectedType.equals("buy")) {
                        outputStack = copy; outputCountText = cntStr;
                    } else if (selectedType.equals("sell")) {
                        inputStack = copy; inputCountText = cntStr;
                    } else {
                        // Barter sends the pick to whichever row was last clicked, input by
                        // default after a type change.
                        if (activeSlot == 0) { inputStack = copy; inputCountText = cntStr; }
                        else { outputStack = copy; outputCountText = cntStr; }
                    }
                    countFocused = false;
                }
                // A click on an empty inventory slot is consumed without changing anything.
                return true;
            }
        }

        // Right panel: condition remove/add
        if (hoveredCondRemove >= 0 && hoveredCondRemove < conditions.size()) {
            conditions.remove(hoveredCondRemove);
            return true;
        }
        if (hoveredCondAdd) {
            // ConditionEditScreen gets this screen and conditions::add, so a condition made there
            // is appended to this list.
            Minecraft.m_91087_().m_91152_(new ConditionEditScreen(this, conditions::add));
            return true;
        }

        // Left panel: Add / Cancel
        int btnW = 44;
        int btnH = 16;
        int btnY = py + panelH - btnH - 8;
        int btnX = lx + LEFT_PANEL_W - btnW - 10;
        if (mouseX >= btnX && mouseX <= btnX + btnW
                && mouseY >= btnY && mouseY <= btnY + btnH) {
            // Same rule as the drawing method, checked again so a click on the grey button does
            // nothing but is still consumed.
            boolean canAdd;
            if (selectedType.equals("buy")) {
                canAdd = !priceText.trim().isEmpty() && !outputStack.m_41619_();
            } else if (selectedType.equals("sell")) {
                canAdd = !priceText.trim().isEmpty() && !inputStack.m_41619_();
            } else {
                canAdd = !inputStack.m_41619_() && !outputStack.m_41619_();
            }
            if (canAdd) {
                long price = 0;
                if (!selectedType.equals("barter")) {
                    // The price has at most 10 digits and so always fits a long; if parsing fails
                    // the click is consumed and the screen stays open.
                    try { price = Long.parseLong(priceText.trim()); } catch (NumberFormatException e) { return true; }
                }
                boolean useExactNbt = showExactNbt && exactNbt;
                // An unused stack is sent as the empty stack, e.g. the input in buy mode.
                ItemStack finalInput = inputStack.m_41619_() ? ItemStack.f_41583_ : inputStack.m_41777_();
                ItemStack finalOutput = outputStack.m_41619_() ? ItemStack.f_41583_ : outputStack.m_41777_();
                // Apply count fields
                if (!finalInput.m_41619_()) {
                    // parseCount never returns less than 1, so a filled stack always takes the
                    // typed count: "" and "0" give 1, "100" gives 64.
                    int count = parseCount(inputCountText);
                    if (count > 0) finalInput.m_41764_(count);
                }
                if (!finalOutput.m_41619_()) {
                    int count = parseCount(outputCountText);
                    if (count > 0) finalOutput.m_41764_(count);
                }
                ModNetwork.CHANNEL.sendToServer(new ShopEditPacket(
                        shopName, selectedType, price, finalInput, finalOutput, useExactNbt, conditions));
                // Leaves only after the packet is queued; nothing here waits for a server reply.
                goBack();
            }
            return true;
        }

        int cancelX = btnX - btnW - 6;
        if (mouseX >= cancelX && mouseX <= cancelX + btnW
                && mouseY >= btnY && mouseY <= btnY + btnH) {
            goBack();
            return true;
        }

        // Any left click on the screen is consumed, even over empty space.
        return true;
    }

    /** Returns: 0 = slot clicked, 1 = count field clicked, -1 = nothing. */
    private int clickItemSlotOrCount(double mouseX, double mouseY, int px, int y) {
        int slotX = px + 10;
        int slotY = y + 12;
        int slotS = 20;
        // The count field's hit box reuses slotS (20) for its height, which equals countH in
        // renderItemSlot.
        if (mouseX >= slotX && mouseX <= slotX + slotS && mouseY >= slotY && mouseY <= slotY + slotS) {
            return 0;
        }
        int countX = slotX + slotS + 6;
        int countW = 44;
        if (mouseX >= countX && mouseX <= countX + countW && mouseY >= slotY && mouseY <= slotY + slotS) {
            return 1;
        }
        return -1;
    }

    /** Count field being edited: in buy mode the only slot shown (position 0) is the output. */
    private int editedCountSlot() {
        return selectedType.equals("buy") ? 1 : activeSlot;
    }

    private void setCountText(int slotId, String text) {
        // Any id other than 0 writes the output text.
        if (slotId == 0) inputCountText = text;
        else outputCountText = text;
    }

    private int parseCount(String text) {
        // Null, blank and unparsable text all give 1; other values are clamped to 1..64, so "9999"
        // becomes 64.
        if (text == null || text.trim().isEmpty()) return 1;
        try {
            return Mth.m_14045_(Integer.parseInt(text.trim()), 1, 64);
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private int renderItemSlotCalcY(int y) {
        // Must equal renderItemSlot's step: 12 for the label, 20 for the slot and an 8-pixel gap.
        return y + 12 + 20 + 8;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
