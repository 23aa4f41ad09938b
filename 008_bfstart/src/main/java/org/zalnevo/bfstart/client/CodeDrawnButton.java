/*
 * Draws a button with no background: its label centred horizontally and a fixed-width line near
 * its bottom edge, both brighter when hovered, with the label slightly enlarged. Click handling is
 * inherited from Button; only the drawing method is replaced.
 */
package org.zalnevo.bfstart.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * 按钮：文字 + 底部 120px 横线，悬停时字体微微变大，背景透明
 */
public class CodeDrawnButton extends Button
{
    /**
     * Independent of the button's width, so on a button narrower than 120 the line extends past
     * its sides.
     */
    private static final int LINE_WIDTH = 120;

    public CodeDrawnButton(int x, int y, int width, int height, Component message, OnPress onPress)
    {
        super(x, y, width, height, message, onPress, f_252438_);
    }

    @Override
    public void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick)
    {
        Minecraft mc = Minecraft.m_91087_();
        boolean hovered = this.m_198029_();

        int centerX = this.m_252754_() + this.f_93618_ / 2;
        int textY = this.m_252907_() + 2;
        int lineY = this.m_252907_() + this.f_93619_ - 4;

        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        try
        {
            // 悬停时字体微微放大
            float scale = hovered ? 1.06f : 1.0f;
            // The offset to the button's centre and its negation bracket the scale call, so the
            // 1.06 growth pivots on the middle rather than the corner.
            pose.m_252880_(centerX, this.m_252907_() + this.f_93619_ / 2.0f, 0);
            pose.m_85841_(scale, scale, 1.0f);
            pose.m_252880_(-centerX, -(this.m_252907_() + this.f_93619_ / 2.0f), 0);

            // 文字：悬停时白色高亮
            int textColor = hovered ? 0xFFFFFFFF : 0xFFAABBCC;
            // Centring example: a button at x 100 with width 200 gives centerX 200, so a 60-pixel
            // label starts at 170.
            int textWidth = mc.f_91062_.m_92852_(this.m_6035_());
            g.m_280430_(mc.f_91062_, this.m_6035_(), centerX - textWidth / 2, textY, textColor);

            // 底部横线：所有状态均显示，悬停更亮
            int lineColor = hovered ? 0xFF88BBFF : 0xFF556677;
            g.m_280509_(centerX - LINE_WIDTH / 2, lineY,
                    centerX + LINE_WIDTH / 2, lineY + 1, lineColor);
        }
        finally
        {
            // Paired with the m_85836_ call above and kept in finally so it runs even if drawing
            // throws.
            pose.m_85849_();
        }
    }
}
