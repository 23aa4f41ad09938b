// Stand-in for Minecraft's TabButton: a tab's header on a tabbed screen.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class TabButton extends AbstractWidget {
    /** Whether its tab is the current one (the stand-in has no tab manager). */
    public boolean selected;

    public TabButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    /** isSelected */
    public boolean m_274319_() {
        return selected;
    }

    /**
     * Draws nothing; Minecraft's draws the tab and its title.
     */
    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }
}
