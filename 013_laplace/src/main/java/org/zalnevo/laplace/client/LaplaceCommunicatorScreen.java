/*
 * Shows the communicator dialog as a screen that lasts up to 4800 ms and, unlike the overlay, lets
 * the player click the quest button. The strings, quest ID and start time are fixed in the
 * constructor. Each frame recomputes elapsed time for the fade, and both drawing and click
 * hit-testing go through LaplaceDialogRenderer with the current width and height. Escape, Enter,
 * or any click that does not open a quest closes it.
 */
package org.zalnevo.laplace.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class LaplaceCommunicatorScreen extends Screen {

    private final long showStartTime;
    private final String titleText;
    private final String messageText;
    private final long questId;

    public LaplaceCommunicatorScreen(Component title, Component message, long questId) {
        super(Component.m_237119_());
        this.titleText = title.getString();
        this.messageText = message.getString();
        this.questId = questId;
        this.showStartTime = System.currentTimeMillis();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        long elapsed = System.currentTimeMillis() - showStartTime;
        if (elapsed > 4800L) {
            m_7379_();
            return;
        }

        float alpha = LaplaceDialogRenderer.calculateAlpha(elapsed);
        int px = LaplaceDialogRenderer.panelX(this.f_96543_);
        int py = LaplaceDialogRenderer.panelY(this.f_96544_);

        LaplaceDialogRenderer.renderDialog(guiGraphics, px, py, elapsed, alpha,
                titleText, messageText, questId, mouseX, mouseY);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only a left click with a quest ID can open a quest; an ID of -1 means no button.
        if (button == 0 && questId != -1L) {
            long elapsed = System.currentTimeMillis() - showStartTime;
            float alpha = LaplaceDialogRenderer.calculateAlpha(elapsed);
            // The button only reacts once the fade alpha is above 0.5, so a click while it is
            // still faint closes the dialog instead of opening the quest.
            if (alpha > 0.5f && LaplaceDialogRenderer.isOverButton(mouseX, mouseY, this.f_96543_, this.f_96544_)) {
                LaplaceDialogRenderer.tryOpenQuest(questId);
                return true;
            }
        }
        // Clicks with other buttons, outside the button, or with no quest ID close the dialog, and
        // every click is reported as handled.
        m_7379_();
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // ESC, Enter, or keypad Enter to close
        if (keyCode == GLFW.GLFW_KEY_ESCAPE || keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            m_7379_();
            return true;
        }
        return false;
    }
}
