// Stand-in for FTB Library's BaseScreen: an FTB screen, shown through a vanilla screen that hands it the mouse and
// each frame: the mouse position, hover, then background, widgets and foreground.
package dev.ftb.mods.ftblibrary.ui;

import dev.ftb.mods.ftblibrary.ui.input.MouseButton;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public abstract class BaseScreen extends Panel {
    int mouseX;
    int mouseY;

    public BaseScreen() {
        super(null);
        width = Minecraft.m_91087_().m_91268_().m_85445_();
        height = Minecraft.m_91087_().m_91268_().m_85446_();
    }

    @Override
    public BaseScreen getGui() {
        return this;
    }

    @Override
    public int getX() {
        return posX;
    }

    @Override
    public int getY() {
        return posY;
    }

    public Theme getTheme() {
        return Theme.DEFAULT;
    }

    public void openGui() {
        Minecraft.m_91087_().setScreen(new Wrapper(this));
    }

    public void onClosed() {
    }

    @Override
    public boolean mousePressed(MouseButton button) {
        return super.mousePressed(button);
    }

    public void mouseReleased(MouseButton button) {
    }

    public void drawForeground(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {
    }

    /** The vanilla screen an FTB screen is shown in. */
    private static class Wrapper extends Screen {
        private final BaseScreen gui;

        /**
         * Only rendering, mouse presses and releases, and closing reach the FTB screen; FTB
         * Library's wrapper also hands on key presses, scrolling and typed characters.
         */
        Wrapper(BaseScreen gui) {
            super(Component.m_237119_());
            this.gui = gui;
        }

        @Override
        public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            gui.mouseX = mouseX;
            gui.mouseY = mouseY;
            gui.updateMouseOver(mouseX, mouseY);
            Theme theme = gui.getTheme();
            gui.draw(graphics, theme, gui.getX(), gui.getY(), gui.width, gui.height);
            gui.drawForeground(graphics, theme, gui.getX(), gui.getY(), gui.width, gui.height);
        }

        @Override
        public boolean m_6375_(double mouseX, double mouseY, int button) {
            gui.mouseX = (int) mouseX;
            gui.mouseY = (int) mouseY;
            gui.updateMouseOver(gui.mouseX, gui.mouseY);
            return gui.mousePressed(MouseButton.get(button));
        }

        @Override
        public boolean m_6348_(double mouseX, double mouseY, int button) {
            gui.mouseReleased(MouseButton.get(button));
            return true;
        }

        @Override
        public void m_7861_() {
            gui.onClosed();
        }
    }
}
