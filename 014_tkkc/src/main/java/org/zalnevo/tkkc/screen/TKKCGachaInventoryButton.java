/*
 * Draws a 20-pixel "gacha" button with a diamond icon on the player and creative inventory
 * screens, placed below the area the FTB sidebar group last recorded, and opens TKKCGachaScreen
 * when it is left-clicked. Both client handlers read the shared static
 * SidebarGroupGuiButton.lastDrawnArea and work out the button position with the same formula. The
 * drawn button and the clickable region line up only while those two formulas match.
 */
package org.zalnevo.tkkc.screen;

import dev.ftb.mods.ftblibrary.sidebar.SidebarGroupGuiButton;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 在玩家背包界面的 FTB 侧边栏按钮区域下方添加"扭蛋"按钮。
 * 使用 FTB Library SidebarGroupGuiButton 的布局区域定位。
 */
@Mod.EventBusSubscriber(modid = "three_kingdoms_kill_card", value = Dist.CLIENT)
public class TKKCGachaInventoryButton {

    /**
     * Side length in pixels, used for drawing, for the hover test and for the click test.
     */
    private static final int BUTTON_SIZE = 20;
    private static final int BG_COLOR = 0xFF1A2A44;
    private static final int BORDER_COLOR = 0xFF4477AA;
    private static final int ACCENT_COLOR = 0xFF6699FF;
    private static final int HOVER_COLOR = 0xFF3366CC;

    @SubscribeEvent
    public static void onScreenRender(ScreenEvent.Render.Post event) {
        if (!(event.getScreen() instanceof InventoryScreen) &&
            !(event.getScreen() instanceof CreativeModeInventoryScreen)) {
            return;
        }

        // Nothing is drawn until the sidebar has stored an area; the check also skips when the
        // area's m_110090_ value is not positive.
        Rect2i lastDrawn = SidebarGroupGuiButton.lastDrawnArea;
        if (lastDrawn == null || lastDrawn.m_110090_() <= 0) return;

        int buttonX = lastDrawn.m_110085_();
        // This formula must stay identical to the one in onMousePressed; for example, an area with
        // m_110086_ 40 and m_110091_ 60 puts the top edge at 40 + 60 + 1 + 44 = 145.
        int buttonY = lastDrawn.m_110086_() + lastDrawn.m_110091_() + 1 + 22 * 2;

        int mouseX = event.getMouseX();
        int mouseY = event.getMouseY();
        GuiGraphics g = event.getGuiGraphics();

        renderButton(g, buttonX, buttonY, mouseX, mouseY);
    }

    private static void renderButton(GuiGraphics g, int x, int y, int mouseX, int mouseY) {
        // The test is half-open: with x at 100, columns 100 through 119 count as hovered and 120
        // does not.
        boolean hovered = mouseX >= x && mouseX < x + BUTTON_SIZE
                       && mouseY >= y && mouseY < y + BUTTON_SIZE;

        int bg = hovered ? HOVER_COLOR : BG_COLOR;
        int border = hovered ? 0xFF88BBFF : BORDER_COLOR;

        g.m_280509_(x, y, x + BUTTON_SIZE, y + BUTTON_SIZE, bg);
        // The top and left one-pixel edges take the border colour, while the bottom and right
        // edges get a translucent black; all are drawn after the fill so they sit on top of it.
        g.m_280509_(x, y, x + BUTTON_SIZE, y + 1, border);
        g.m_280509_(x, y + BUTTON_SIZE - 1, x + BUTTON_SIZE, y + BUTTON_SIZE, 0x33000000);
        g.m_280509_(x, y, x + 1, y + BUTTON_SIZE, border);
        g.m_280509_(x + BUTTON_SIZE - 1, y, x + BUTTON_SIZE, y + BUTTON_SIZE, 0x33000000);

        int cx = x + BUTTON_SIZE / 2;
        int cy = y + BUTTON_SIZE / 2;
        int r = 5;
        int c = hovered ? 0xFF88BBFF : ACCENT_COLOR;

        // The diamond is drawn row by row with half-width xr = 5 minus the distance from the
        // centre. Row dy 0 spans cx-5 to cx+6 (11 pixels), rows dy ±5 are skipped, and rows with
        // xr 1 are a single pixel at cx.
        for (int dy = -r; dy <= r; dy++) {
            int xr = r - Math.abs(dy);
            if (xr <= 0) continue;
            if (xr == 1) {
                g.m_280509_(cx, cy + dy, cx + 1, cy + dy + 1, c);
            } else {
                g.m_280509_(cx - xr, cy + dy, cx + xr + 1, cy + dy + 1, c);
            }
        }

        if (hovered) {
            // The tooltip text comes from a translation key and is drawn at the mouse position.
            g.m_280557_(Minecraft.m_91087_().f_91062_, Component.m_237115_("screen.three_kingdoms_kill_card.gacha"), mouseX, mouseY);
        }
    }

    @SubscribeEvent
    public static void onMousePressed(ScreenEvent.MouseButtonPressed.Pre event) {
        if (!(event.getScreen() instanceof InventoryScreen) &&
            !(event.getScreen() instanceof CreativeModeInventoryScreen)) {
            return;
        }

        // Only the primary button (0) opens the screen; other buttons fall through to the
        // inventory.
        if (event.getButton() != 0) return;

        Rect2i lastDrawn = SidebarGroupGuiButton.lastDrawnArea;
        if (lastDrawn == null || lastDrawn.m_110090_() <= 0) return;

        int buttonX = lastDrawn.m_110085_();
        int buttonY = lastDrawn.m_110086_() + lastDrawn.m_110091_() + 1 + 22 * 2;

        int mx = (int) event.getMouseX();
        int my = (int) event.getMouseY();

        if (mx >= buttonX && mx < buttonX + BUTTON_SIZE && my >= buttonY && my < buttonY + BUTTON_SIZE) {
            // Cancelling keeps the inventory screen from also handling this click, for example as
            // a slot click.
            event.setCanceled(true);
            Minecraft.m_91087_().m_91152_(new TKKCGachaScreen());
        }
    }
}
