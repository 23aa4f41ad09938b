// Stand-in for Minecraft's Language: the current language's texts (the stand-in loads no lang file: each key stands for itself).
package net.minecraft.locale;

public class Language {
    private static final Language INSTANCE = new Language();

    /** getInstance */
    public static Language m_128107_() {
        return INSTANCE;
    }

    /** getOrDefault */
    public String m_6834_(String key) {
        return key;
    }
}
