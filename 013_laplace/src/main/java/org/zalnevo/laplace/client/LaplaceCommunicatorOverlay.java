/*
 * Shows a timed popup over the HUD using the same dialog drawing as the communicator screen. show
 * stores the strings and start time in static fields shared by every overlay instance. render
 * draws each frame until 4800 ms have passed, then sets the start time back to -1 so nothing is
 * drawn until show is called again.
 */
package org.zalnevo.laplace.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * Popup overlay. Delegates rendering to {@link LaplaceDialogRenderer}
 * so it looks identical to the communicator screen.
 */
public class LaplaceCommunicatorOverlay implements IGuiOverlay {

    private static long showStartTime = -1;
    private static String titleText = "";
    private static String messageText = "";

    public static void show(Component title, Component message) {
        titleText = title.getString();
        messageText = message.getString();
        showStartTime = System.currentTimeMillis();
    }

    public static void hide() {
        showStartTime = -1;
    }

    @Override
    public void render(ForgeGui gui, GuiGraphics guiGraphics, float partialTick, int screenWidth, int screenHeight) {
        if (showStartTime < 0) return;

        long elapsed = System.currentTimeMillis() - showStartTime;
        if (elapsed > 4800L) {
            showStartTime = -1;
            return;
        }

        float alpha = LaplaceDialogRenderer.calculateAlpha(elapsed);
        int px = LaplaceDialogRenderer.panelX(screenWidth);
        int py = LaplaceDialogRenderer.panelY(screenHeight);

        // Quest ID -1L means no button, and the mouse coordinates are -1 because this overlay has
        // no input handling.
        LaplaceDialogRenderer.renderDialog(guiGraphics, px, py, elapsed, alpha,
                titleText, messageText, -1L, -1, -1);
    }
}
