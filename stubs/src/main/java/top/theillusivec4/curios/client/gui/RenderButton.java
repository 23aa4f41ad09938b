// Stand-in for Curios' RenderButton: a curio slot's button that toggles drawing the curio.
package top.theillusivec4.curios.client.gui;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class RenderButton extends Button {
    public RenderButton(int x, int y, int width, int height) {
        // Pressing does nothing here; in Curios it toggles drawing the curio.
        super(x, y, width, height, Component.m_237119_(), button -> {
        }, f_252438_);
    }
}
