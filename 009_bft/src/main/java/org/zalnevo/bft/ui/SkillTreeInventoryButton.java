/*
 * Adds a 20-pixel skill tree button to every container screen and opens a new SkillTreeScreen when
 * it is left-clicked. The Render.Post handler draws it after the screen itself. The
 * MouseButtonPressed.Pre handler repeats the same position and hit test and cancels the event on a
 * hit, so the container never sees that click. The position comes from
 * SidebarGroupGuiButton.lastDrawnArea, so the button follows that rectangle and stays hidden and
 * unclickable while none is recorded.
 */
package org.zalnevo.bft.ui;

import dev.ftb.mods.ftblibrary.sidebar.SidebarGroupGuiButton;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.zalnevo.bft.BFTreeMod;

/**
 * 在容器界面内嵌显示技能树按钮。
 * 渲染在 FTB Library 侧边栏按钮下方，不重叠。
 * 工作原理：在 Render.Post 事件中读取 SidebarGroupGuiButton.lastDrawnArea
 * 记录的坐标，并在其下方渲染自己的按钮。
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "bf_tree", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SkillTreeInventoryButton {

    // ── 配色 ────────────────────────────────────────────
    private static final int BG_COLOR = 0xCCCCDDEE;
    /**
     * Colours are 0xAARRGGBB; the 0xCC, 0x66 and 0x44 alpha values make the background, dim marks
     * and glow translucent.
     */
    private static final int BORDER_COLOR = 0xFF88AACC;
    private static final int ACCENT_COLOR = 0xFF88BBFF;
    private static final int ACCENT_DIM = 0x6688BBFF;
    private static final int GLOW_COLOR = 0x44AADDFF;

    private static final int BUTTON_SIZE = 20;

    /** 上方侧边栏按钮及间隙所占高度 */
    private static final int SHOP_BUTTON_AND_GAP = 21;

    // ── 渲染 ────────────────────────────────────────────
    @SubscribeEvent
    public static void onScreenRender(ScreenEvent.Render.Post event) {
        Screen screen = event.getScreen();
        // Screens that are not AbstractContainerScreen instances get no button.
        if (!(screen instanceof AbstractContainerScreen)) return;

        // 从 FTB Library 读取实际绘制位置
        Rect2i lastDrawn = SidebarGroupGuiButton.lastDrawnArea;
        // Same guard as in onMousePressed, so the button is never clickable while it is not drawn.
        if (lastDrawn == null || lastDrawn.m_110090_() <= 0) {
            return;
        }

        int btnX = lastDrawn.m_110085_();
        // If m_110086_ returns 40 and m_110091_ returns 60, the button top is 40 + 60 + 1 + 21 =
        // 122.
        int btnY = lastDrawn.m_110086_() + lastDrawn.m_110091_() + 1 + SHOP_BUTTON_AND_GAP;

        int mouseX = event.getMouseX();
        int mouseY = event.getMouseY();

        renderSkillTreeButton(event.getGuiGraphics(), btnX, btnY, mouseX, mouseY);
    }

    private static void renderSkillTreeButton(GuiGraphics g, int x, int y, int mouseX, int mouseY) {
        // Inclusive bounds, the same test onMousePressed uses, so the highlighted area is exactly
        // the clickable one, 21 pixels each way.
        boolean hovered = mouseX >= x && mouseX <= x + BUTTON_SIZE
                && mouseY >= y && mouseY <= y + BUTTON_SIZE;

        if (hovered) {
            // Drawn first and one pixel larger per side, so the background leaves a one-pixel
            // halo.
            g.m_280509_(x - 1, y - 1, x + BUTTON_SIZE + 1, y + BUTTON_SIZE + 1, GLOW_COLOR);
        }
        g.m_280509_(x, y, x + BUTTON_SIZE, y + BUTTON_SIZE, BG_COLOR);

        int bdr = hovered ? ACCENT_COLOR : BORDER_COLOR;
        g.m_280509_(x, y, x + BUTTON_SIZE, y + 1, bdr);
        g.m_280509_(x, y + BUTTON_SIZE - 1, x + BUTTON_SIZE, y + BUTTON_SIZE, bdr);
        g.m_280509_(x, y, x + 1, y + BUTTON_SIZE, bdr);
        g.m_280509_(x + BUTTON_SIZE - 1, y, x + BUTTON_SIZE, y + BUTTON_SIZE, bdr);

        int cx = x + BUTTON_SIZE / 2;
        int cy = y + BUTTON_SIZE / 2;
        int accent = hovered ? 0xFF99CCFF : ACCENT_COLOR;
        int dim = hovered ? 0x6699CCFF : ACCENT_DIM;

        // The centre cross is made of two one-pixel bars running from centre - 3 to centre + 3 on
        // each axis.
        int r = 3;
        g.m_280509_(cx - r, cy, cx + r + 1, cy + 1, accent);
        g.m_280509_(cx, cy - r, cx + 1, cy + r + 1, accent);

        // Dim marks go toward the four corners at offset arm from the centre, and the accent dots
        // drawn next sit on their outer ends.
        int arm = 5;
        g.m_280509_(cx - arm - 1, cy - arm - 1, cx - arm + 1, cy - arm + 1, dim);
        g.m_280509_(cx - 2, cy - 2, cx - arm, cy - arm, dim);
        g.m_280509_(cx + arm - 1, cy - arm - 1, cx + arm + 1, cy - arm + 1, dim);
        g.m_280509_(cx + 2, cy - 2, cx + arm + 1, cy - arm, dim);
        g.m_280509_(cx - arm - 1, cy + arm - 1, cx - arm + 1, cy + arm + 1, dim);
        g.m_280509_(cx - 2, cy + 2, cx - arm, cy + arm + 1, dim);
        g.m_280509_(cx + arm - 1, cy + arm - 1, cx + arm + 1, cy + arm + 1, dim);
        g.m_280509_(cx + 2, cy + 2, cx + arm + 1, cy + arm + 1, dim);

        // The 2 by 2 dots are centred at each corner offset (±5, ±5).
        int dot = 1;
        g.m_280509_(cx - arm - dot, cy - arm - dot, cx - arm + dot, cy - arm + dot, accent);
        g.m_280509_(cx + arm - dot, cy - arm - dot, cx + arm + dot, cy - arm + dot, accent);
        g.m_280509_(cx - arm - dot, cy + arm - dot, cx - arm + dot, cy + arm + dot, accent);
        g.m_280509_(cx + arm - dot, cy + arm - dot, cx + arm + dot, cy + arm + dot, accent);

        if (hovered) {
            Font font = Minecraft.m_91087_().f_91062_;
            // The tooltip text comes from a translation key rather than a fixed string.
            g.m_280557_(font, Component.m_237115_("screen.bf_tree.button.tree"), mouseX, mouseY);
        }
    }

    // ── 点击 ────────────────────────────────────────────
    @SubscribeEvent
    public static void onMousePressed(ScreenEvent.MouseButtonPressed.Pre event) {
        Screen screen = event.getScreen();
        if (!(screen instanceof AbstractContainerScreen)) return;
        // Only the left button (0) is handled; other buttons reach the container unchanged.
        if (event.getButton() != 0) return;

        Rect2i lastDrawn = SidebarGroupGuiButton.lastDrawnArea;
        if (lastDrawn == null || lastDrawn.m_110090_() <= 0) {
            return;
        }

        int btnX = lastDrawn.m_110085_();
        // Must stay identical to the position in onScreenRender, or the click area drifts away
        // from the drawn button.
        int btnY = lastDrawn.m_110086_() + lastDrawn.m_110091_() + 1 + SHOP_BUTTON_AND_GAP;
        // The casts truncate fractional mouse coordinates to whole pixels.
        int mouseX = (int) event.getMouseX();
        int mouseY = (int) event.getMouseY();

        if (mouseX >= btnX && mouseX <= btnX + BUTTON_SIZE
                && mouseY >= btnY && mouseY <= btnY + BUTTON_SIZE) {
            // Cancelling the Pre event keeps the container screen from also handling this click.
            event.setCanceled(true);
            // A new SkillTreeScreen is built on every click from the mod's shared config manager.
            Minecraft.m_91087_().m_91152_(
                    new SkillTreeScreen(BFTreeMod.getConfigManager()));
        }
    }
}
