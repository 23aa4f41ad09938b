/*
 * Adds two 20-pixel buttons to container screens, stacked under the rectangle that
 * SidebarGroupGuiButton.lastDrawnArea last recorded. onScreenRender draws them after the screen
 * renders, and onMousePressed rebuilds the same positions from that rectangle to hit-test left
 * clicks, so both depend on the shared static value. A shop click asks the server for shops when a
 * connection exists and opens ShopScreen; a reset click calls
 * CosmicCoinInventoryDisplay.resetPosition. Handled clicks cancel the event so the container
 * screen never receives them.
 */
package org.zalnevo.bfs.shop;

import dev.ftb.mods.ftblibrary.sidebar.SidebarGroupGuiButton;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.zalnevo.bfs.cosmiccoin.CosmicCoinHUD;
import org.zalnevo.bfs.cosmiccoin.CosmicCoinInventoryDisplay;
import org.zalnevo.bfs.network.ModNetwork;
import org.zalnevo.bfs.network.RequestShopsPacket;

/**
 * Renders buttons in the player inventory sidebar:
 * - A shop button below the sidebar group button (opens ShopScreen)
 * - A reset button to the right of the shop button (resets wallet display position)
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "bf_shop", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ShopInventoryButton {

    /**
     * Shared by both buttons; only the border, glow and icon color change on hover.
     */
    private static final int BG_COLOR = 0xCC7788BB;
    private static final int BORDER_COLOR = 0xFF4477BB;
    private static final int ACCENT_COLOR = 0xFF4477CC;
    private static final int ACCENT_DIM = 0x664477CC;    // ~40% alpha of ACCENT
    private static final int GLOW_COLOR = 0x44AACCFF;
    /**
     * Used for drawing and hit testing alike, and it also sets the reset button's offset.
     */
    private static final int BUTTON_SIZE = 20;
    private static final int GAP = 1; // 1 pixel gap from the group button

    @SubscribeEvent
    public static void onScreenRender(ScreenEvent.Render.Post event) {
        Screen screen = event.getScreen();
        // Any screen that is not an AbstractContainerScreen is skipped, so the buttons never
        // appear elsewhere.
        if (!(screen instanceof AbstractContainerScreen)) return;

        Rect2i lastDrawn = SidebarGroupGuiButton.lastDrawnArea;
        // A missing or zero-width rectangle hides both buttons, and the click handler passes
        // clicks through in the same case.
        if (lastDrawn == null || lastDrawn.m_110090_() <= 0) return; // m_110090_ = width

        int x = lastDrawn.m_110085_(); // m_110085_ = getX
        // For a rectangle at y 40 with height 20, the buttons start at 61.
        int y = lastDrawn.m_110086_() + lastDrawn.m_110091_() + GAP; // m_110086_ = getY, m_110091_ = getHeight

        int mouseX = event.getMouseX();
        int mouseY = event.getMouseY();

        renderShopButton(event.getGuiGraphics(), x, y, mouseX, mouseY);

        // Reset wallet HUD position button, 1px right of the shop button
        int resetX = x + BUTTON_SIZE + GAP;
        renderResetButton(event.getGuiGraphics(), resetX, y, mouseX, mouseY);
    }

    private static void renderShopButton(GuiGraphics g, int x, int y, int mouseX, int mouseY) {
        // The bounds are inclusive at both ends, so the hover area is 21 pixels wide; the click
        // test uses the same bounds.
        boolean hovered = mouseX >= x && mouseX <= x + BUTTON_SIZE
                && mouseY >= y && mouseY <= y + BUTTON_SIZE;

        if (hovered) {
            // The glow extends one pixel past each edge and is drawn first so the body covers its
            // centre.
            g.m_280509_(x - 1, y - 1, x + BUTTON_SIZE + 1, y + BUTTON_SIZE + 1, GLOW_COLOR);
        }

        g.m_280509_(x, y, x + BUTTON_SIZE, y + BUTTON_SIZE, BG_COLOR);
        int bdr = hovered ? ACCENT_COLOR : BORDER_COLOR;
        g.m_280509_(x, y, x + BUTTON_SIZE, y + 1, bdr);
        g.m_280509_(x, y + BUTTON_SIZE - 1, x + BUTTON_SIZE, y + BUTTON_SIZE, bdr);
        g.m_280509_(x, y, x + 1, y + BUTTON_SIZE, bdr);
        g.m_280509_(x + BUTTON_SIZE - 1, y, x + BUTTON_SIZE, y + BUTTON_SIZE, bdr);

        // The diamond is centred in the button at radius 4.
        CosmicCoinHUD.drawSciFiDiamond(g, x + BUTTON_SIZE / 2, y + BUTTON_SIZE / 2, 4,
                ACCENT_COLOR, ACCENT_DIM);

        if (hovered) {
            // The tooltip is drawn last so it sits over the button.
            g.m_280557_(Minecraft.m_91087_().f_91062_,
                    Component.m_237115_("screen.bf_shop.button.shop"), mouseX, mouseY);
        }
    }

    private static void renderResetButton(GuiGraphics g, int x, int y, int mouseX, int mouseY) {
        boolean hovered = mouseX >= x && mouseX <= x + BUTTON_SIZE
                && mouseY >= y && mouseY <= y + BUTTON_SIZE;

        if (hovered) {
            g.m_280509_(x - 1, y - 1, x + BUTTON_SIZE + 1, y + BUTTON_SIZE + 1, GLOW_COLOR);
        }

        g.m_280509_(x, y, x + BUTTON_SIZE, y + BUTTON_SIZE, BG_COLOR);
        int bdr = hovered ? ACCENT_COLOR : BORDER_COLOR;
        g.m_280509_(x, y, x + BUTTON_SIZE, y + 1, bdr);
        g.m_280509_(x, y + BUTTON_SIZE - 1, x + BUTTON_SIZE, y + BUTTON_SIZE, bdr);
        g.m_280509_(x, y, x + 1, y + BUTTON_SIZE, bdr);
        g.m_280509_(x + BUTTON_SIZE - 1, y, x + BUTTON_SIZE, y + BUTTON_SIZE, bdr);

        // Crosshair icon
        int cx = x + BUTTON_SIZE / 2;
        int cy = y + BUTTON_SIZE / 2;
        int r = 3;
        int color = hovered ? 0xFFAACCDD : 0xCC8899AA;
        // Arms of radius 3 make each bar 7 pixels long, from cx - 3 to cx + 3 inclusive.
        g.m_280509_(cx - r, cy, cx + r + 1, cy + 1, color);
        g.m_280509_(cx, cy - r, cx + 1, cy + r + 1, color);

        if (hovered) {
            g.m_280557_(Minecraft.m_91087_().f_91062_,
                    Component.m_237115_("screen.bf_shop.button.reset_wallet"), mouseX, mouseY);
        }
    }

    @SubscribeEvent
    public static void onMousePressed(ScreenEvent.MouseButtonPressed.Pre event) {
        Screen screen = event.getScreen();
        if (!(screen instanceof AbstractContainerScreen)) return;
        if (event.getButton() != 0) return; // left click only

        Rect2i lastDrawn = SidebarGroupGuiButton.lastDrawnArea;
        if (lastDrawn == null || lastDrawn.m_110090_() <= 0) return;

        int x = lastDrawn.m_110085_();
        int y = lastDrawn.m_110086_() + lastDrawn.m_110091_() + GAP;
        // The double coordinates are truncated, matching the int positions that were drawn.
        int mouseX = (int) event.getMouseX();
        int mouseY = (int) event.getMouseY();

        // Shop button
        if (mouseX >= x && mouseX <= x + BUTTON_SIZE
                && mouseY >= y && mouseY <= y + BUTTON_SIZE) {
            // Cancelling keeps the container from treating this click as its own.
            event.setCanceled(true);
            // The request is sent only when a connection exists, but ShopScreen opens either way.
            if (Minecraft.m_91087_().m_91403_() != null) {
                ModNetwork.CHANNEL.sendToServer(new RequestShopsPacket());
            }
            Minecraft.m_91087_().m_91152_(new ShopScreen());
            return;
        }

        // Reset button (1px right of shop button)
        int resetX = x + BUTTON_SIZE + GAP;
        if (mouseX >= resetX && mouseX <= resetX + BUTTON_SIZE
                && mouseY >= y && mouseY <= y + BUTTON_SIZE) {
            // Only the display position is reset; no screen changes.
            event.setCanceled(true);
            CosmicCoinInventoryDisplay.resetPosition();
        }
    }
}
