// Stand-in for Minecraft's Style: a text colour (the only style property the mods set by value).
package net.minecraft.network.chat;

public record Style(TextColor color) {
    /** EMPTY */
    public static final Style f_131099_ = new Style(null);

    /** withColor(int rgb) */
    public Style m_178520_(int rgb) {
        return new Style(new TextColor(rgb));
    }

    /** getColor: null when unset */
    public TextColor m_131135_() {
        return color;
    }
}
