// Stand-in for Minecraft's Component: chat text.
package net.minecraft.network.chat;

import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public interface Component extends FormattedText {
    static MutableComponent translatable(String key) {
        return new MutableComponent(new TranslatableContents(key, new Object[0]));
    }

    /** translatable */
    static MutableComponent m_237115_(String key) {
        return translatable(key);
    }

    /** translatable, with arguments */
    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(new TranslatableContents(key, args));
    }

    /** empty */
    static MutableComponent m_237119_() {
        return literal("");
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(new LiteralContents(text));
    }

    /** literal */
    static MutableComponent m_237113_(String text) {
        return literal(text);
    }

    /** getContents */
    ComponentContents m_214077_();

    /** The text with its siblings, as shown. */
    @Override
    String getString();
}
