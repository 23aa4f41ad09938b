package org.zalnevo.bfs.shop;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * 共享 UI 工具：背包网格渲染、槽位交互
 */
public class GuiUtil {

    public static final int SLOT_SIZE = 18;
    public static final int INV_COLS = 9;
    public static final int INV_ROWS = 4;
    public static final int INV_WIDTH = INV_COLS * SLOT_SIZE; // 162
    /**
     * The extra 10 pixels is a label strip above the slots; the grid itself starts at top + 10.
     */
    public static final int INV_HEIGHT = INV_ROWS * SLOT_SIZE + 10; // 72 + 10 label = 82

    /**
     * 检查 Ctrl 键是否按下
     */
    public static boolean isCtrlHeld(int modifiers) {
        // Bit 2 is the Ctrl modifier flag in the key-event modifier mask.
        return (modifiers & 2) != 0;
    }

    /**
     * 渲染玩家背包网格（27 格主背包 + 9 格物品栏）
     *
     * @param g      GuiGraphics
     * @param font   Font
     * @param left   网格左上角 X
     * @param top    网格左上角 Y
     * @param mouseX 鼠标 X
     * @param mouseY 鼠标 Y
     * @param player 玩家
     * @return 当前悬停的槽位索引（0-35），-1 表示无
     */
    public static int renderPlayerInventory(GuiGraphics g, Font font, int left, int top, int mouseX, int mouseY, Player player) {
        Inventory inv = player.m_150109_();
        int hoveredSlot = -1;

        // 物品栏 1 行 + 主背包 3 行
        for (int row = 0; row < INV_ROWS; row++) {
            for (int col = 0; col < INV_COLS; col++) {
                // Index follows the inventory order: row 0 is hotbar slots 0-8, rows 1-3 are the
                // main inventory 9-35.
                int idx = row * INV_COLS + col;
                int sx = left + col * SLOT_SIZE;
                int sy = top + 10 + row * SLOT_SIZE;

                // Bounds are inclusive on both ends, so a pixel on a shared edge matches two
                // slots; the later one wins in rendering and the earlier one in getClickedSlot.
                boolean hovered = mouseX >= sx && mouseX <= sx + SLOT_SIZE &&
                        mouseY >= sy && mouseY <= sy + SLOT_SIZE;

                // 槽位背景
                int slotBg = hovered ? 0xCC556688 : 0xAA334466;
                g.m_280509_(sx, sy, sx + SLOT_SIZE, sy + SLOT_SIZE, slotBg);
                g.m_280509_(sx, sy, sx + SLOT_SIZE, sy + 1, 0xFF556688);
                g.m_280509_(sx, sy + SLOT_SIZE - 1, sx + SLOT_SIZE, sy + SLOT_SIZE, 0xFF556688);
                g.m_280509_(sx, sy, sx + 1, sy + SLOT_SIZE, 0xFF556688);
                g.m_280509_(sx + SLOT_SIZE - 1, sy, sx + SLOT_SIZE, sy + SLOT_SIZE, 0xFF556688);

                // 渲染物品
                ItemStack stack = inv.m_8020_(idx);
                if (!stack.m_41619_()) {
                    g.m_280480_(stack, sx + 1, sy + 1);
                    g.m_280370_(font, stack, sx + 1, sy + 1);
                    if (hovered) {
                        // Hover is reported only for non-empty slots, so an empty hovered slot
                        // still returns -1.
                        hoveredSlot = idx;
                        g.m_280153_(font, stack, mouseX, mouseY);
                    }
                }

                // 高亮
                if (hovered) {
                    g.m_280509_(sx, sy, sx + SLOT_SIZE, sy + SLOT_SIZE, 0x33FFFFFF);
                }
            }
        }

        // 分隔线（第一行之后）
        int sepY = top + 10 + SLOT_SIZE;
        g.m_280509_(left, sepY - 2, left + INV_WIDTH, sepY - 1, 0x44FFFFFF);

        return hoveredSlot;
    }

    /**
     * 从玩家背包网格获取被点击的槽位索引
     *
     * @param mouseX 鼠标 X
     * @param mouseY 鼠标 Y
     * @param left   网格左上角 X
     * @param top    网格左上角 Y
     * @return 槽位索引（0-35），-1 表示未点击到槽位
     */
    public static int getClickedSlot(double mouseX, double mouseY, int left, int top) {
        for (int row = 0; row < INV_ROWS; row++) {
            for (int col = 0; col < INV_COLS; col++) {
                int sx = left + col * SLOT_SIZE;
                int sy = top + 10 + row * SLOT_SIZE;
                // Returns the first match in row-major order, matching the index layout used for
                // rendering.
                if (mouseX >= sx && mouseX <= sx + SLOT_SIZE && mouseY >= sy && mouseY <= sy + SLOT_SIZE) {
                    return row * INV_COLS + col;
                }
            }
        }
        return -1;
    }
}
