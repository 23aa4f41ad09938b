// Stand-in for FTB Library's Panel: a widget holding widgets, scrolled; it draws its background, then (offset by its
// scroll) its offset background and its widgets.
package dev.ftb.mods.ftblibrary.ui;

import dev.ftb.mods.ftblibrary.ui.input.MouseButton;
import net.minecraft.client.gui.GuiGraphics;

import java.util.ArrayList;
import java.util.List;

public abstract class Panel extends Widget {
    private final List<Widget> widgets = new ArrayList<>();
    private double scrollX;
    private double scrollY;
    private boolean offset;

    public Panel(Panel panel) {
        super(panel);
    }

    public List<Widget> getWidgets() {
        return widgets;
    }

    /**
     * Any widget is added here; FTB Library's Panel.add throws when the widget's parent is another
     * panel.
     */
    public void add(Widget widget) {
        widgets.add(widget);
    }

    public boolean isOffset() {
        return offset;
    }

    /** While set, the widgets' positions are moved by the scroll. */
    public void setOffset(boolean flag) {
        offset = flag;
    }

    public double getScrollX() {
        return scrollX;
    }

    public double getScrollY() {
        return scrollY;
    }

    public void setScrollX(double scroll) {
        scrollX = scroll;
    }

    public void setScrollY(double scroll) {
        scrollY = scroll;
    }

    @Override
    public void draw(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {
        drawBackground(graphics, theme, x, y, w, h);
        setOffset(true);
        drawOffsetBackground(graphics, theme, x, y, w, h);
        for (Widget widget : widgets) {
            if (widget.shouldDraw()) {
                widget.draw(graphics, theme, widget.getX(), widget.getY(), widget.width, widget.height);
            }
        }
        setOffset(false);
    }

    public void drawBackground(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {
    }

    public void drawOffsetBackground(GuiGraphics graphics, Theme theme, int x, int y, int w, int h) {
    }

    @Override
    public void updateMouseOver(int mouseX, int mouseY) {
        super.updateMouseOver(mouseX, mouseY);
        setOffset(true);
        for (Widget widget : widgets) {
            widget.updateMouseOver(mouseX, mouseY);
        }
        setOffset(false);
    }

    /** The topmost widget that takes the press. */
    @Override
    public boolean mousePressed(MouseButton button) {
        setOffset(true);
        try {
            for (int i = widgets.size() - 1; i >= 0; i--) {
                if (widgets.get(i).shouldDraw() && widgets.get(i).mousePressed(button)) {
                    return true;
                }
            }
            return false;
        } finally {
            setOffset(false);
        }
    }
}
