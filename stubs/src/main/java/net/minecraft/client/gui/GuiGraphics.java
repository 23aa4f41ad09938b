// Stand-in for Minecraft's GuiGraphics: draws nothing, but records each piece of text, fill and scissor box asked for, so tests can read what was shown.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Optional;

public class GuiGraphics {
    /** A piece of text drawn at a position, in a colour, with the pose's scale and depth at that moment. */
    public record DrawnText(String text, int x, int y, int color, float scale, int depth) {
    }

    /** A filled rectangle, as asked for (before the pose's transform). */
    public record Fill(int x1, int y1, int x2, int y2, int color) {
    }

    /** Every rectangle filled, in order. */
    public final List<Fill> fills = new ArrayList<>();
    /** Every text drawn, in order. */
    public final List<DrawnText> texts = new ArrayList<>();
    /** An item drawn, at its position on screen (the pose applied). */
    public record DrawnItem(ItemStack stack, int x, int y) {
    }

    /** Every item drawn, in order. */
    public final List<DrawnItem> items = new ArrayList<>();
    /** Every tooltip drawn, in order. */
    public final List<Component> tooltips = new ArrayList<>();
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource(this);

    /** bufferSource */
    public MultiBufferSource.BufferSource m_280091_() {
        return bufferSource;
    }

    public PoseStack pose() {
        return pose;
    }

    /** pose */
    public PoseStack m_280168_() {
        return pose();
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        // Kept as passed; Minecraft's fill swaps the corners when x1 > x2 or y1 > y2.
        fills.add(new Fill(x1, y1, x2, y2, color));
    }

    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        fill(x1, y1, x2, y2, color);
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        texts.add(new DrawnText(text, x, y, color, pose.m_85850_().m_252922_().m00(), pose.depth()));
        return x + font.width(text);
    }

    /** drawString */
    public int m_280488_(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text, x, y, color);
    }

    /** drawString(Font, String, x, y, color, dropShadow) */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text, x, y, color, dropShadow);
    }

    /** drawString(Font, Component, x, y, color) */
    public int m_280430_(Font font, Component text, int x, int y, int color) {
        return drawString(font, text.getString(), x, y, color);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color);
    }

    /** drawString(Font, Component, x, y, color, dropShadow) */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text, x, y, color, dropShadow);
    }

    public int drawString(Font font, net.minecraft.util.FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.text(), x, y, color);
    }

    /** drawCenteredString(Font, String, ...) */
    public void m_280137_(Font font, String text, int centerX, int y, int color) {
        drawString(font, text, centerX - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int centerX, int y, int color) {
        m_280137_(font, text.getString(), centerX, y, color);
    }

    /** drawCenteredString(Font, Component, ...) */
    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        drawCenteredString(font, text, centerX, y, color);
    }

    /** renderTooltip(Font, Component, x, y) */
    public void m_280557_(Font font, Component text, int x, int y) {
        tooltips.add(text);
    }

    /** renderTooltip(Font, ItemStack, x, y): the stack's name */
    public void m_280153_(Font font, ItemStack stack, int x, int y) {
        // Name only; Minecraft shows the stack's full tooltip lines.
        tooltips.add(stack.m_41786_());
    }

    /** renderTooltip(Font, lines, image, x, y) */
    public void m_280677_(Font font, List<Component> lines, Optional<TooltipComponent> image, int x, int y) {
        tooltips.addAll(lines);
    }

    /** renderComponentTooltip: one tooltip of several lines */
    public void m_280666_(Font font, List<Component> lines, int x, int y) {
        tooltips.addAll(lines);
    }

    /** renderItem */
    public void m_280480_(ItemStack stack, int x, int y) {
        Vector3f at = pose.m_85850_().m_252922_().transformPosition(new Vector3f(x, y, 0));
        items.add(new DrawnItem(stack, Math.round(at.x), Math.round(at.y)));
    }

    /** renderItemDecorations: the count, when more than one */
    public void m_280370_(Font font, ItemStack stack, int x, int y) {
        // Count only; Minecraft also draws the durability bar and cooldown overlay.
        if (stack.m_41613_() != 1) {
            drawString(font, String.valueOf(stack.m_41613_()), x + 17 - font.width(String.valueOf(stack.m_41613_())), y + 9, 0xFFFFFF);
        }
    }

    /** The scissor boxes pushed, in order. */
    public final List<int[]> scissorsPushed = new ArrayList<>();
    /** The scissor boxes in force, innermost first. */
    public final Deque<int[]> scissorStack = new ArrayDeque<>();

    /** enableScissor */
    public void m_280588_(int x1, int y1, int x2, int y2) {
        scissorsPushed.add(new int[]{x1, y1, x2, y2});
        // Kept as given; Minecraft intersects each new box with the one in force.
        scissorStack.push(new int[]{x1, y1, x2, y2});
    }

    /** disableScissor */
    public void m_280618_() {
        if (scissorStack.isEmpty()) {
            throw new IllegalStateException("Scissor stack underflow");
        }
        scissorStack.pop();
    }

    /** renderFakeItem: the item, drawn as a stack is */
    public void m_280203_(ItemStack stack, int x, int y) {
        m_280480_(stack, x, y);
    }

    /** blit(texture, x, y, blitOffset, u, v, width, height, textureWidth, textureHeight) (nothing is drawn) */
    public void m_280398_(ResourceLocation texture, int x, int y, int blitOffset, float u, float v, int width, int height, int textureWidth, int textureHeight) {
    }

    /** blit(texture, x, y, width, height, u, v, uWidth, vHeight, textureWidth, textureHeight) (nothing is drawn) */
    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight, int textureWidth, int textureHeight) {
    }

    /** setColor: the shader colour (nothing is drawn) */
    public void m_280246_(float red, float green, float blue, float alpha) {
    }

    /** renderOutline */
    public void m_280637_(int x, int y, int width, int height, int color) {
    }

    /** blit(texture, x, y, u, v, width, height, textureWidth, textureHeight) */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color) {
        return drawString(font, text.text(), x, y, color);
    }

    /** The texts drawn, without positions. */
    public List<String> strings() {
        return texts.stream().map(DrawnText::text).toList();
    }
}
