// Stand-in for Curios' CosmeticButton: the inventory screen's button that shows the cosmetic slots.
package top.theillusivec4.curios.client.gui;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class CosmeticButton extends Button {
    public CosmeticButton(int x, int y, int width, int height) {
        // Pressing does nothing here; in Curios it toggles the cosmetic slots.
        super(x, y, width, height, Component.m_237119_(), button -> {
        }, f_252438_);
    }
}
