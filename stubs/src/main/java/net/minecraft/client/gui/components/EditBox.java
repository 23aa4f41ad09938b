// Stand-in for Minecraft's EditBox: a one-line text field that takes typed characters while focused.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean focused;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** setMaxLength */
    public void m_94199_(int length) {
        maxLength = length;
        value = value.length() > length ? value.substring(0, length) : value;
    }

    /** setValue */
    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    /** getValue */
    public String m_94155_() {
        return value;
    }

    /** setFocused */
    public void m_93692_(boolean focus) {
        focused = focus;
    }

    /** isFocused */
    public boolean m_93696_() {
        return focused;
    }

    /** canConsumeInput */
    public boolean m_94204_() {
        return focused;
    }

    /** charTyped */
    public boolean m_5534_(char c, int modifiers) {
        // Text is appended at the end here; Minecraft inserts at the cursor and also rejects the
        // section sign.
        if (!focused || c < 32 || c == 127) {
            return false;
        }
        if (value.length() < maxLength) {
            value += c;
        }
        return true;
    }

    /** keyPressed: backspace deletes */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Only backspace is handled here, dropping the last character; Minecraft also handles
        // arrows, delete and shortcuts.
        if (focused && keyCode == 259 && !value.isEmpty()) {
            value = value.substring(0, value.length() - 1);
            return true;
        }
        return false;
    }

    /** mouseClicked: focus follows the click */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        focused = mouseX >= m_252754_() && mouseY >= m_252907_() && mouseX < m_252754_() + f_93618_ && mouseY < m_252907_() + f_93619_;
        return focused;
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.drawString(font, value, m_252754_() + 4, m_252907_() + (f_93619_ - 8) / 2, 0xE0E0E0);
    }
}
