// Stand-in for Minecraft's Style: a text colour and boldness (the style properties the mods set by value).
package net.minecraft.network.chat;

public record Style(TextColor color, boolean bold) {
    /** EMPTY */
    public static final Style f_131099_ = new Style(null, false);

    /** withColor(int rgb) */
    public Style m_178520_(int rgb) {
        return new Style(new TextColor(rgb), bold);
    }

    /** withBold */
    public Style m_131136_(Boolean bold) {
        // Null gives false. Minecraft leaves bold unset.
        return new Style(color, Boolean.TRUE.equals(bold));
    }

    /** getColor: null when unset */
    public TextColor m_131135_() {
        return color;
    }

}
