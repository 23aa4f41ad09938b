/*
 * Draws the player's coin balance as a panel beside any container screen and lets the player move
 * it by dragging with the left button. A left press inside the panel starts a drag and records the
 * mouse position and current offset. While dragging, each render recomputes the offset from the
 * live mouse position. Any release ends the drag. The static offsets are shared by all container
 * screens and keep their values between screens until resetPosition zeroes them.
 */
package org.zalnevo.bfs.cosmiccoin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.zalnevo.bfs.network.SyncCoinPacket;

/**
 * 背包 GUI 显示宇宙币，并支持拖动
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "bf_shop", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CosmicCoinInventoryDisplay {

    private static int offsetX = 0;
    private static int offsetY = 0;
    private static boolean dragging = false;
    /**
     * Snapshot taken at the press: the panel moves by the mouse delta from this point, rather than
     * adding up small moves each frame.
     */
    private static int dragStartGuiMouseX, dragStartGuiMouseY;
    private static int dragStartOffsetX, dragStartOffsetY;

    @SubscribeEvent
    public static void onScreenRender(ScreenEvent.Render.Post event) {
        Screen screen = event.getScreen();
        if (!(screen instanceof AbstractContainerScreen<?> containerScreen)) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        mc.f_91074_.getCapability(ICosmicCoinHolder.CAPABILITY).ifPresent(holder -> {
            long coins = holder.getCoins();
            // A zero from the holder is replaced by the last synced balance when that is positive.
            if (coins == 0 && SyncCoinPacket.lastKnownCoins > 0) {
                coins = SyncCoinPacket.lastKnownCoins;
            }
            String text = CosmicCoinHUD.formatFull(coins);

            int guiLeft = containerScreen.getGuiLeft();
            int guiTop = containerScreen.getGuiTop();
            // The default anchor is 8 pixels right of guiLeft + 176 and 8 below guiTop. For
            // example, guiLeft 100 and guiTop 40 with zero offset give (284, 48).
            int defaultX = guiLeft + 176 + 8;
            int defaultY = guiTop + 8;

            if (dragging) {
                // Example: a press at (300, 20) with offset (0, 0), and the mouse now at (320,
                // 50), gives offset (20, 30).
                offsetX = dragStartOffsetX + (event.getMouseX() - dragStartGuiMouseX);
                offsetY = dragStartOffsetY + (event.getMouseY() - dragStartGuiMouseY);
            }

            int x = defaultX + offsetX;
            int y = defaultY + offsetY;
            CosmicCoinHUD.renderCoinPanel(event.getGuiGraphics(), mc.f_91062_, x, y, text);
        });
    }

    @SubscribeEvent
    public static void onMousePressed(ScreenEvent.MouseButtonPressed.Pre event) {
        Screen screen = event.getScreen();
        if (!(screen instanceof AbstractContainerScreen<?> containerScreen)) return;
        if (event.getButton() != 0) return; // 仅左键

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        mc.f_91074_.getCapability(ICosmicCoinHolder.CAPABILITY).ifPresent(holder -> {
            long coins = holder.getCoins();
            String text = CosmicCoinHUD.formatFull(coins);

            int guiLeft = containerScreen.getGuiLeft();
            int guiTop = containerScreen.getGuiTop();
            int panelW = CosmicCoinHUD.measureWidth(mc.f_91062_, text);
            int panelH = CosmicCoinHUD.getPanelHeight(mc.f_91062_);
            int defaultX = guiLeft + 176 + 8;
            int defaultY = guiTop + 8;
            int px = defaultX + offsetX;
            int py = defaultY + offsetY;

            int mouseX = (int) event.getMouseX();
            int mouseY = (int) event.getMouseY();

            // The hit box is the panel widened by 1 pixel on every side, with inclusive edges. The
            // origin must match the one used in onScreenRender, or clicks would miss the drawn
            // panel.
            if (mouseX >= px - 1 && mouseX <= px + panelW + 1 && mouseY >= py - 1 && mouseY <= py + panelH + 1) {
                dragging = true;
                dragStartGuiMouseX = mouseX;
                dragStartGuiMouseY = mouseY;
                dragStartOffsetX = offsetX;
                dragStartOffsetY = offsetY;
                // Cancelling stops the container screen from also handling this click.
                event.setCanceled(true);
            }
        });
    }

    @SubscribeEvent
    public static void onMouseReleased(ScreenEvent.MouseButtonReleased.Pre event) {
        // Any button release ends the drag, not only the left one.
        dragging = false;
    }

    /**
     * Returns the panel to its default anchor and stops any drag.
     */
    public static void resetPosition() {
        offsetX = 0;
        offsetY = 0;
        dragging = false;
    }
}
