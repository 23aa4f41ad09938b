/*
 * Replaces how every AbstractButton is drawn while the screen in Minecraft's f_91080_ field is a
 * TitleScreen, SelectWorldScreen or CreateWorldScreen; on any other screen the original
 * renderWidget runs unchanged. The injection cancels renderWidget at its head and draws only
 * centered label text and a thin underline. Both are brighter, and the whole button is scaled up
 * 6% around its center, when m_198029_ returns true. All positions come from the button's own
 * m_252754_, m_252907_, m_5711_ and m_93694_ values, so the drawing follows whatever layout the
 * owning screen gave it.
 */
package org.zalnevo.bfstart.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** 为 TitleScreen / SelectWorldScreen / CreateWorldScreen 中的按钮替换渲染 */
@Mixin(AbstractButton.class)
public abstract class AbstractButtonMixin {

    /**
     * Upper bound on underline length in pixels; buttons narrower than this get an underline as
     * wide as themselves.
     */
    private static final int LINE_WIDTH = 120;

    @Inject(method = "renderWidget", at = @At("HEAD"), cancellable = true)
    private void onRenderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        Screen screen = Minecraft.m_91087_().f_91080_;
        // A null f_91080_ also fails every instanceof check and returns here, so the original
        // rendering is kept.
        if (!(screen instanceof TitleScreen) && !(screen instanceof SelectWorldScreen) && !(screen instanceof CreateWorldScreen)) {
            return;
        }

        ci.cancel();

        AbstractButton self = (AbstractButton) (Object) this;
        Minecraft mc = Minecraft.m_91087_();
        boolean hovered = self.m_198029_();
        int centerX = self.m_252754_() + self.m_5711_() / 2;
        // Vertical centering with integer division: a height of 20 and an f_92710_ of 8 put the
        // text 6 pixels below the top.
        int textY = self.m_252907_() + (self.m_93694_() - mc.f_91062_.f_92710_) / 2;
        // The underline sits 4 pixels above the bottom edge.
        int lineY = self.m_252907_() + self.m_93694_() - 4;

        PoseStack pose = g.m_280168_();
        // This push is paired with the pop in finally, so the hover scale cannot leak into widgets
        // drawn later, even if drawing throws.
        pose.m_85836_();
        try {
            float scale = hovered ? 1.06f : 1.0f;
            // Translate, scale, then translate back makes the scale pivot on the button center, so
            // hovered content grows evenly outward.
            pose.m_252880_(centerX, self.m_252907_() + self.m_93694_() / 2.0f, 0);
            pose.m_85841_(scale, scale, 1);
            pose.m_252880_(-centerX, -(self.m_252907_() + self.m_93694_() / 2.0f), 0);

            int textColor = hovered ? 0xFFFFFFFF : 0xFFAABBCC;
            int textWidth = mc.f_91062_.m_92852_(self.m_6035_());
            g.m_280430_(mc.f_91062_, self.m_6035_(), centerX - textWidth / 2, textY, textColor);

            int lineColor = hovered ? 0xFF88BBFF : 0xFF556677;
            // For a width of 200 this gives a 120-pixel line from centerX-60 to centerX+60. A
            // width of 100 gives a line as wide as the button.
            int lineW = Math.min(LINE_WIDTH, self.m_5711_());
            g.m_280509_(centerX - lineW / 2, lineY, centerX + lineW / 2, lineY + 1, lineColor);
        } finally {
            pose.m_85849_();
        }
    }
}
