/*
 * Collects a profession name from the player, sends it to the server as a CreateProfessionPacket,
 * then switches back to the screen this one was opened from. The setup method builds the text
 * field and two buttons. The first button trims the input and sends only a non-empty name. Both
 * buttons, like m_7379_, end by showing the parent screen again.
 */
package org.zalnevo.bft.ui.editor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.zalnevo.bft.network.ModNetwork;
import org.zalnevo.bft.network.packet.CreateProfessionPacket;

public class ProfessionCreateScreen extends Screen {

    /**
     * Screen restored on leaving, whether or not a name was sent.
     */
    private final Screen parent;
    private EditBox nameField;

    public ProfessionCreateScreen(Screen parent) {
        super(Component.m_237113_("创建职业"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int cx = this.f_96543_ / 2;

        // x is cx - 80 with width 160, so the field is centred: on a 400-wide screen it spans 120
        // to 280.
        this.nameField = new EditBox(this.f_96547_, cx - 80, 60, 160, 20, Component.m_237113_(""));
        this.nameField.m_94199_(32);
        this.m_142416_(this.nameField);
        this.m_7522_(this.nameField);

        // The two 90-wide buttons sit at cx - 96 and cx + 6, spanning cx - 96 to cx - 6 and cx + 6
        // to cx + 96, a 12-pixel gap centred on cx.
        this.m_142416_(Button.m_253074_(Component.m_237113_("创建"), btn -> {
            String name = nameField.m_94155_().trim();
            // Blank or whitespace-only input sends nothing, yet the screen below still returns to
            // the parent.
            if (!name.isEmpty()) {
                ModNetwork.sendToServer(new CreateProfessionPacket(name));
            }
            Minecraft.m_91087_().m_91152_(parent);
        }).m_252794_(cx - 96, 90).m_253046_(90, 20).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237113_("取消"), btn ->
            this.m_7379_()).m_252794_(cx + 6, 90).m_253046_(90, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
        this.m_280273_(graphics);
        int cx = this.f_96543_ / 2;
        graphics.m_280488_(this.f_96547_, "输入新职业名称:", cx - 80, 42, 0xFF334455);
        super.m_88315_(graphics, mouseX, mouseY, partial);
    }

    @Override
    public void m_7379_() {
        Minecraft.m_91087_().m_91152_(parent);
    }
}
