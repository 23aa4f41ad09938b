/*
 * Redraws TabButton widgets only while a CreateWorldScreen is current; elsewhere the original
 * renderWidget runs. The hook cancels the original and draws three things. A one-pixel top bar
 * spans the tab. A centered label is colored by state: selected, hovered, or neither. Selected
 * tabs also get a translucent inset line near the bottom. Unselected hovered tabs are scaled 5%
 * around their center inside a push/pop pair.
 */
package org.zalnevo.bfstart.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.TabButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** 为 CreateWorld 中的 Tab 按钮替换渲染 */
@Mixin(TabButton.class)
public abstract class TabButtonMixin {

    @Shadow
    public abstract boolean m_274319_(); // isSelected

    @Inject(method = "renderWidget", at = @At("HEAD"), cancellable = true)
    private void onRenderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        Screen screen = Minecraft.m_91087_().f_91080_;
        // A null current screen also fails this check, leaving the original rendering in place.
        if (!(screen instanceof CreateWorldScreen)) {
            return;
        }

        ci.cancel();

        TabButton self = (TabButton) (Object) this;
        Minecraft mc = Minecraft.m_91087_();
        // The selected state is read through the shadowed m_274319_ on this instance.
        boolean selected = this.m_274319_();
        boolean hovered = self.m_198029_();
        int centerX = self.m_252754_() + self.m_5711_() / 2;
        int textY = self.m_252907_() + (self.m_93694_() - mc.f_91062_.f_92710_) / 2;

        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        try {
            // Selected tabs never grow, even when hovered, so only unselected tabs react to the
            // pointer.
            float scale = (hovered && !selected) ? 1.05f : 1.0f;
            // When the scale is 1, the transform is skipped; the push/pop around it still runs.
            if (scale != 1.0f) {
                pose.m_252880_(centerX, self.m_252907_() + self.m_93694_() / 2.0f, 0);
                pose.m_85841_(scale, scale, 1);
                pose.m_252880_(-centerX, -(self.m_252907_() + self.m_93694_() / 2.0f), 0);
            }

            // 上方色条（选中高亮）
            int topLineColor = selected ? 0xFF88BBFF : 0xFF335577;
            // The top bar is one pixel tall and spans the full tab width, highlighted only when
            // selected.
            g.m_280509_(self.m_252754_(), self.m_252907_(), self.m_252754_() + self.m_5711_(), self.m_252907_() + 1, topLineColor);

            // 文字
            int textColor;
            // Color priority is selected, then hovered, then the default color.
            if (selected) textColor = 0xFFFFFFFF;
            else if (hovered) textColor = 0xFFCCDDFF;
            else textColor = 0xFF8899BB;
            int textWidth = mc.f_91062_.m_92852_(self.m_6035_());
            g.m_280430_(mc.f_91062_, self.m_6035_(), centerX - textWidth / 2, textY, textColor);

            // 选中时底部发光线
            if (selected) {
                // An alpha byte of 0x66 makes this line translucent. The rectangle is inset 4
                // pixels on each side, one pixel tall, and ends one pixel above the bottom edge.
                int glowColor = 0x6688CCFF;
                g.m_280509_(self.m_252754_() + 4, self.m_252907_() + self.m_93694_() - 2,
                        self.m_252754_() + self.m_5711_() - 4, self.m_252907_() + self.m_93694_() - 1, glowColor);
            }
        } finally {
            // The pop always runs, so the scale cannot leak into the next tab even if drawing
            // throws.
            pose.m_85849_();
        }
    }
}
