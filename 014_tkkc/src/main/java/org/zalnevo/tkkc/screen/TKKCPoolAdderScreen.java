/*
 * Client screen for the pool editor menu: it paints the four rarity columns with an UP toggle
 * beside each slot, a pool-name field and a generate button. Clicks on these become menu flag
 * toggles or a pool-creation packet. The UP button rectangle for each slot is recomputed from
 * COL_X and ROW_Y in four places (background, tooltip, click and mouse-move), so all four must use
 * the same offsets. Mouse-move fills hoverUp, which the background pass reads to pick hover
 * colours, and a status message reports input errors and fades out after four seconds.
 */
package org.zalnevo.tkkc.screen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.registries.ForgeRegistries;

import org.zalnevo.tkkc.network.TKKCNetworking;

/**
 * 可视化卡池编辑器界面。
 * 四列稀有度(SSR/SR/R/N)各一列方格slot，每个slot带UP切换按钮。
 * 底部卡池名称输入框和生成按钮。
 */
@OnlyIn(Dist.CLIENT)
public class TKKCPoolAdderScreen extends AbstractContainerScreen<TKKCPoolAdderMenu> {

    private static final int IMAGE_W = 340;
    private static final int IMAGE_H = 370;

    /**
     * UP buttons start 3 pixels right of the slot square and are 13 by 11 pixels. Slot 0 at
     * left+22, top+30 has its button from left+43 to left+56 and from top+34 to top+45.
     */
    private static final int SLOT_S = 18;
    private static final int UP_BTN_W = SLOT_S - 5;
    private static final int UP_BTN_H = 11;

    private EditBox nameField;
    private String statusMsg = "";
    private long statusStart;
    /**
     * Only m_94757_ writes this and the background pass reads it; it is indexed like the menu's
     * editor slots.
     */
    private final boolean[] hoverUp = new boolean[TKKCPoolAdderMenu.SLOT_COUNT];

    public TKKCPoolAdderScreen(TKKCPoolAdderMenu menu, Inventory playerInv, Component title) {
        super(menu, playerInv, title);
        this.f_97726_ = IMAGE_W;
        this.f_97727_ = IMAGE_H;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Derived from the image height: 370 − 94 = 276.
        this.f_97731_ = this.f_97727_ - 94;
        this.f_97728_ = 10;
        this.f_97729_ = 8;

        int fieldX = this.f_97735_ + 140;
        int fieldY = this.f_97736_ + 236;
        // The field sits at left+140, top+236, inside the form band the background draws from
        // top+228 to top+268.
        nameField = new EditBox(this.f_96547_, fieldX, fieldY, 120, 16, Component.m_237119_());
        nameField.m_94199_(20);
        nameField.m_94144_("");
        nameField.m_93692_(false);
        this.m_142416_(nameField);
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mx, int my) {
        // 背景
        g.m_280509_(f_97735_, f_97736_, f_97735_ + f_97726_, f_97736_ + f_97727_, 0xF0223355);
        g.m_280509_(f_97735_, f_97736_, f_97735_ + f_97726_, f_97736_ + 2, 0xFF3366CC);
        g.m_280509_(f_97735_, f_97736_ + f_97727_ - 2, f_97735_ + f_97726_, f_97736_ + f_97727_, 0xFF3366CC);

        // 标题
        g.m_280430_(f_96547_, f_96539_, f_97735_ + 10, f_97736_ + 8, 0xFFFFFFFF);

        // 稀有度列标签
        String[] rarities = {"SSR", "SR", "R", "N"};
        int[] rarityColors = {0xFFFFD700, 0xFFAA00FF, 0xFF0088FF, 0xFFAAAAAA};
        for (int ri = 0; ri < TKKCPoolAdderMenu.RARITY_COUNT; ri++) {
            int cx = f_97735_ + TKKCPoolAdderMenu.COL_X[ri];
            int hx = cx + SLOT_S / 2;
            g.m_280137_(f_96547_, rarities[ri], hx, f_97736_ + 14, rarityColors[ri]);
        }

        // 渲染所有方格 slot + UP 按钮
        for (int ri = 0; ri < TKKCPoolAdderMenu.RARITY_COUNT; ri++) {
            for (int row = 0; row < TKKCPoolAdderMenu.SLOTS_PER_RARITY; row++) {
                int idx = ri * TKKCPoolAdderMenu.SLOTS_PER_RARITY + row;
                int sx = f_97735_ + TKKCPoolAdderMenu.COL_X[ri];
                int sy = f_97736_ + TKKCPoolAdderMenu.ROW_Y[row];

                // 方格槽位：半透明边框 + 深色填充
                g.m_280509_(sx - 1, sy - 1, sx + SLOT_S + 1, sy + SLOT_S + 1, 0x88000000);
                g.m_280509_(sx, sy, sx + SLOT_S, sy + SLOT_S, 0xFF1A2A44);

                // UP 按钮
                boolean isUp = f_97732_.upFlags[idx];
                boolean hover = hoverUp[idx];
                int ux = sx + SLOT_S + 3;
                int uy = sy + 4;
                int btnBg = isUp
                        ? (hover ? 0xFFDDBB00 : 0xFFD4A017)
                        : (hover ? 0xFF556688 : 0xFF334466);
                g.m_280509_(ux, uy, ux + UP_BTN_W, uy + UP_BTN_H, btnBg);
                // 顶部高光
                g.m_280509_(ux, uy, ux + UP_BTN_W, uy + 1, 0x55FFFFFF);
                String upText = "UP";
                int txtColor = isUp ? 0xFF000000 : 0xFF8899AA;
                g.m_280488_(f_96547_, upText, ux + 1, uy + 2, txtColor);
            }
        }

        // 底部区域：卡池名称输入框 + 生成按钮
        int formY = f_97736_ + 228;
        g.m_280509_(f_97735_ + 12, formY, f_97735_ + f_97726_ - 12, f_97736_ + 268, 0x881A2A44);

        g.m_280488_(f_96547_, "卡池名称:", f_97735_ + 20, f_97736_ + 239, 0xFFAABBCC);

        // 生成按钮
        int btnX = f_97735_ + 130;
        int btnY = f_97736_ + 258;
        int btnW = 80, btnH = 20;
        // The hover highlight uses the same 80-by-20 rectangle at left+130, top+258 as the click
        // test in m_6375_.
        boolean hoverBtn = mx >= btnX && mx < btnX + btnW && my >= btnY && my < btnY + btnH;
        int btnBg = hoverBtn ? 0xFF5588EE : 0xFF4477CC;
        g.m_280509_(btnX, btnY, btnX + btnW, btnY + btnH, btnBg);
        g.m_280509_(btnX, btnY, btnX + btnW, btnY + 1, 0x55FFFFFF);
        g.m_280137_(f_96547_, "✓ 生成卡池", btnX + btnW / 2, btnY + 6, 0xFFFFFFFF);

        // 状态栏 — 分割线
        g.m_280509_(f_97735_ + 12, f_97736_ + 278, f_97735_ + f_97726_ - 12, f_97736_ + 280, 0xFF3366CC);
        // The message shows for 4 seconds: full alpha for the first 3000 ms, then a linear fade.
        // At 3500 ms alpha is 255 × 0.5 = 127, placed in the top byte over gold 0xFFD700. After
        // 4000 ms the message is cleared, so this check stops running.
        if (!statusMsg.isEmpty()) {
            long elapsed = System.currentTimeMillis() - statusStart;
            if (elapsed < 4000) {
                int alpha = elapsed < 3000 ? 255 : (int)(255 * (1f - (elapsed - 3000) / 1000f));
                // Drawn centred horizontally, 12 pixels above the panel's top edge.
                g.m_280137_(f_96547_, statusMsg, f_97735_ + f_97726_ / 2, f_97736_ - 12,
                        (Math.max(0, alpha) << 24) | 0xFFD700);
            } else {
                statusMsg = "";
            }
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        super.m_88315_(g, mx, my, pt);
        // Item tooltips are drawn first, then the UP tooltip for whichever button contains the
        // mouse.
        this.m_280072_(g, mx, my);

        // UP 按钮 tooltip
        for (int ri = 0; ri < TKKCPoolAdderMenu.RARITY_COUNT; ri++) {
            for (int row = 0; row < TKKCPoolAdderMenu.SLOTS_PER_RARITY; row++) {
                int idx = ri * TKKCPoolAdderMenu.SLOTS_PER_RARITY + row;
                int sx = f_97735_ + TKKCPoolAdderMenu.COL_X[ri];
                int sy = f_97736_ + TKKCPoolAdderMenu.ROW_Y[row];
                int ux = sx + SLOT_S + 3;
                int uy = sy + 4;
                if (mx >= ux && mx < ux + UP_BTN_W && my >= uy && my < uy + UP_BTN_H) {
                    g.m_280557_(f_96547_, Component.m_237113_(f_97732_.upFlags[idx] ? "已标记 UP" : "点击设为 UP"), mx, my);
                }
            }
        }
    }

    // ------------------------------------------------------------------
    // 鼠标点击处理 — 检测 UP 按钮 + 生成按钮
    // ------------------------------------------------------------------

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Non-left clicks skip the UP and generate hit tests and go straight to the parent
        // handling.
        if (button != 0) return super.m_6375_(mx, my, button);

        // UP 按钮点击
        for (int ri = 0; ri < TKKCPoolAdderMenu.RARITY_COUNT; ri++) {
            for (int row = 0; row < TKKCPoolAdderMenu.SLOTS_PER_RARITY; row++) {
                int idx = ri * TKKCPoolAdderMenu.SLOTS_PER_RARITY + row;
                int sx = f_97735_ + TKKCPoolAdderMenu.COL_X[ri];
                int sy = f_97736_ + TKKCPoolAdderMenu.ROW_Y[row];
                int ux = sx + SLOT_S + 3;
                int uy = sy + 4;
                if (mx >= ux && mx < ux + UP_BTN_W && my >= uy && my < uy + UP_BTN_H) {
                    // The client menu's flag is toggled, and the server menu's through the menu
                    // button click, so the flags persisted on close match what is shown.
                    f_97732_.upFlags[idx] = !f_97732_.upFlags[idx];
                    // Sends the slot index as the button id, which the menu's m_6366_ uses as the
                    // flag index.
                    f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, idx);
                    if (f_96541_.f_91074_ != null)
                        f_96541_.f_91074_.m_5496_(SoundEvents.f_12490_.get(), 0.5f, 1.0f);
                    // Returning here keeps the click from reaching any slot handling behind the
                    // button.
                    return true;
                }
            }
        }

        // 生成按钮点击
        int btnX = f_97735_ + 130;
        int btnY = f_97736_ + 258;
        int btnW = 80, btnH = 20;
        // Same rectangle as the one drawn in m_7286_.
        if (mx >= btnX && mx < btnX + btnW && my >= btnY && my < btnY + btnH) {
            if (f_96541_.f_91074_ != null)
                f_96541_.f_91074_.m_5496_(SoundEvents.f_12490_.get(), 0.5f, 1.0f);
            tryCreatePool();
            return true;
        }

        return super.m_6375_(mx, my, button);
    }

    @Override
    public void m_94757_(double mx, double my) {
        for (int ri = 0; ri < TKKCPoolAdderMenu.RARITY_COUNT; ri++) {
            for (int row = 0; row < TKKCPoolAdderMenu.SLOTS_PER_RARITY; row++) {
                int idx = ri * TKKCPoolAdderMenu.SLOTS_PER_RARITY + row;
                int sx = f_97735_ + TKKCPoolAdderMenu.COL_X[ri];
                int sy = f_97736_ + TKKCPoolAdderMenu.ROW_Y[row];
                int ux = sx + SLOT_S + 3;
                int uy = sy + 4;
                // Every flag is recomputed on each move. Button rectangles don't overlap (rows are
                // 19 apart, buttons 11 high), so at most one entry is true, and all are false once
                // the mouse leaves the buttons.
                hoverUp[idx] = mx >= ux && mx < ux + UP_BTN_W && my >= uy && my < uy + UP_BTN_H;
            }
        }
    }

    // ------------------------------------------------------------------
    // 生成卡池逻辑
    // ------------------------------------------------------------------

    private void tryCreatePool() {
        // Validation runs in order: first a blank trimmed name, then no filled slot. Each failure
        // sets the status message and restarts its timer without sending anything.
        String name = nameField.m_94155_().trim();
        if (name.isEmpty()) {
            statusMsg = "请输入卡池名称";
            statusStart = System.currentTimeMillis();
            return;
        }

        // 收集所有方格中的物品及对应 UP 标记
        List<TKKCNetworking.SlotEntry> entries = new ArrayList<>();
        for (int i = 0; i < TKKCPoolAdderMenu.SLOT_COUNT; i++) {
            ItemStack stack = f_97732_.getSlotStack(i);
            // Only filled slots become entries; each carries the item's registry id, the rarity
            // from its index, its UP flag, and its tag text or an empty string.
            if (stack.m_41619_()) continue;

            net.minecraft.resources.ResourceLocation id =
                ForgeRegistries.ITEMS.getKey(stack.m_41720_());
            String itemId = id.toString();
            String rarity = TKKCPoolAdderMenu.getRarityName(i);
            boolean up = f_97732_.upFlags[i];
            String nbt = stack.m_41782_() ? stack.m_41783_().toString() : "";
            entries.add(new TKKCNetworking.SlotEntry(itemId, rarity, up, nbt));
        }

        if (entries.isEmpty()) {
            statusMsg = "请至少放入一个物品";
            statusStart = System.currentTimeMillis();
            return;
        }

        // Characters other than ASCII letters, digits, underscore and U+4E00–U+9FFF become '_',
        // then the id is lower-cased and cut to 32 characters; for example, "My Pool!" becomes
        // "my_pool_".
        String poolId = name.replaceAll("[^a-zA-Z0-9_\\u4e00-\\u9fff]", "_").toLowerCase();
        if (poolId.length() > 32) poolId = poolId.substring(0, 32);

        // The untouched display name is sent alongside the derived id.
        TKKCNetworking.CHANNEL.sendToServer(new TKKCNetworking.PoolCreatePacket(poolId, name, entries));

        if (f_96541_.f_91074_ != null)
            f_96541_.f_91074_.m_5496_(SoundEvents.f_12275_, 1.0f, 1.0f);
        // Called right after sending, without waiting for any reply from the server.
        m_7379_();
    }

    // ------------------------------------------------------------------
    // 输入处理
    // ------------------------------------------------------------------

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        // Typed characters go to the name field first; the parent sees them only when the field
        // does not consume them.
        return nameField.m_5534_(codePoint, modifiers) || super.m_5534_(codePoint, modifiers);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) { // ESC
            // When the field's m_93696_ check is true and it holds text, the first ESC only clears
            // the text; an empty or inactive field lets ESC reach the parent.
            if (nameField.m_93696_() && !nameField.m_94155_().isEmpty()) {
                nameField.m_94144_("");
                return true;
            }
            return super.m_7933_(keyCode, scanCode, modifiers);
        }
        if (nameField.m_7933_(keyCode, scanCode, modifiers)) return true;
        // While m_94204_ reports true, every other key is consumed here even if the field ignored
        // it, so parent key bindings don't fire during typing.
        if (nameField.m_94204_()) return true;
        return super.m_7933_(keyCode, scanCode, modifiers);
    }
}
