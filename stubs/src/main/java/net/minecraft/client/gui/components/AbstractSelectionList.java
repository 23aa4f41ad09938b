// Stand-in for Minecraft's AbstractSelectionList: a scrolling list that draws its own background unless told not to.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;

public abstract class AbstractSelectionList implements Renderable, GuiEventListener {
    /** renderBackground */
    private boolean f_93401_ = true;
    /** renderTopAndBottom */
    private boolean f_93402_ = true;

    /**
     * Draws nothing, unlike Minecraft's, which draws its entries.
     */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }
}
