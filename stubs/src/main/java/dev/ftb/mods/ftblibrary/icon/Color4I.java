// Stand-in for FTB Library's Color4I: a colour, usable as an icon.
package dev.ftb.mods.ftblibrary.icon;

public class Color4I extends Icon {
    private static final Color4I EMPTY = new Color4I(0);
    public static final Color4I WHITE = rgb(0xFFFFFF);
    private final int argb;

    private Color4I(int argb) {
        this.argb = argb;
    }

    public static Color4I empty() {
        return EMPTY;
    }

    /** An opaque colour. */
    public static Color4I rgb(int rgb) {
        return new Color4I(0xFF000000 | rgb);
    }

    public int rgba() {
        return argb;
    }

    @Override
    public boolean isEmpty() {
        return this == EMPTY;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Color4I c && c.argb == argb && c.isEmpty() == isEmpty();
    }

    @Override
    public int hashCode() {
        return argb;
    }
}
