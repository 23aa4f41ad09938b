// Stand-in for Minecraft's MutableComponent: contents, appended siblings and a style.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.contents.LiteralContents;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings = new ArrayList<>();
    private final List<ChatFormatting> style = new ArrayList<>();
    private Style colorStyle = Style.f_131099_;

    public MutableComponent(ComponentContents contents) {
        this.contents = contents;
    }

    /** append(String) */
    public MutableComponent m_130946_(String text) {
        return m_7220_(new MutableComponent(new LiteralContents(text)));
    }

    /** append(Component) */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** withStyle(ChatFormatting) */
    public MutableComponent m_130940_(ChatFormatting format) {
        // Unlike Minecraft, which folds formatting into this component's Style, this stub keeps it
        // in a separate list, so m_7383_ never reflects it.
        style.add(format);
        return this;
    }

    /** withStyle(UnaryOperator<Style>) */
    public MutableComponent m_130938_(UnaryOperator<Style> change) {
        colorStyle = change.apply(colorStyle);
        return this;
    }

    /** withStyle(style) */
    public MutableComponent m_130948_(Style style) {
        return m_6270_(style);
    }

    /** setStyle */
    public MutableComponent m_6270_(Style newStyle) {
        colorStyle = newStyle;
        return this;
    }

    /** getStyle */
    public Style m_7383_() {
        return colorStyle;
    }

    @Override
    public MutableComponent m_6881_() {
        MutableComponent copy = new MutableComponent(contents);
        copy.siblings.addAll(siblings);
        copy.style.addAll(style);
        copy.colorStyle = colorStyle;
        return copy;
    }

    /** The formatting applied by withStyle, in order. */
    public List<ChatFormatting> formatting() {
        return style;
    }

    /** The components appended after this one's contents. */
    public List<Component> getSiblings() {
        return siblings;
    }

    @Override
    public ComponentContents m_214077_() {
        return contents;
    }

    @Override
    public String getString() {
        StringBuilder text = new StringBuilder(contents.text());
        siblings.forEach(s -> text.append(s.getString()));
        return text.toString();
    }

    @Override
    public String toString() {
        return getString();
    }
}
