// Stand-in for FTB Library's Button: a widget with a title and icon that acts when clicked.
package dev.ftb.mods.ftblibrary.ui;

import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;
import net.minecraft.network.chat.Component;

/**
 * Draws nothing, unlike FTB's Button, which draws its background and icon.
 */
public abstract class Button extends Widget {
    protected Component title;
    protected Icon icon;

    public Button(Panel panel, Component title, Icon icon) {
        super(panel);
        this.title = title;
        this.icon = icon == null ? Color4I.empty() : icon;
    }

    public Component getTitle() {
        return title;
    }

    public abstract void onClicked(MouseButton button);

    @Override
    public boolean mousePressed(MouseButton button) {
        if (isMouseOver()) {
            onClicked(button);
            return true;
        }
        return false;
    }
}
