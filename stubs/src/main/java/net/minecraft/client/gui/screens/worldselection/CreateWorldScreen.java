// Stand-in for Minecraft's CreateWorldScreen: the tabbed new-world screen.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class CreateWorldScreen extends Screen {
    private final Screen lastScreen;

    public CreateWorldScreen(Screen lastScreen) {
        super(Component.m_237115_("selectWorld.create"));
        this.lastScreen = lastScreen;
    }

    /**
     * Adds no widgets here, unlike Minecraft, which builds the tabs and bottom buttons.
     */
    @Override
    protected void m_7856_() {
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280039_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_280039_(GuiGraphics graphics) {
        graphics.fill(0, 0, f_96543_, f_96544_, 0xFF403020);
    }
}
