// Stand-in for FTB Library's Widget: a box in a panel of an FTB screen, drawn and told of the mouse.
package dev.ftb.mods.ftblibrary.ui;

import dev.ftb.mods.ftblibrary.ui.input.MouseButton;
import net.minecraft.client.gui.GuiGraphics;

public class Widget {
    public Panel parent;
    public int posX;
    public int posY;
    public int width;
    public int height;
    private boolean isMouseOver;

    public Widget(Panel panel) {
        parent = panel;
    }

    public BaseScreen getGui() {
        return parent.getGui();
    }

    public void setPosAndSize(int x, int y, int w, int h) {
        posX = x;
        posY = y;
        width = w;
        height = h;
    }

    /** On screen: the parent's position, less its scroll while it draws offset. */
    public int getX() {
        return parent.getX() + posX - (parent.isOffset() ? (int) parent.getScrollX() : 0);
    }

    public int getY() {
        return parent.getY() + posY - (parent.isOffset() ? (int) parent.getScrollY() : 0);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isEnabled() {
        return true;
    }

    public boolean shouldDraw() {
        return true;
    }

    public int getMouseX() {
        return getGui().mouseX;
    }

    public int getMouseY() {
        return getGui().mouseY;
    }

    public boolean isMouseOver() {
        return isMouseOver;
    }

    public void updateMouseOver(int mouseX, int mouseY) {
        int x = getX();
        int y = getY();
        isMouseOver = mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public void draw(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {
    }

    public boolean mousePressed(MouseButton button) {
        return false;
    }
}
