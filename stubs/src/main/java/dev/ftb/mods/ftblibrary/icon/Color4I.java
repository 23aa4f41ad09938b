// Stand-in for FTB Library's Color4I: a colour, usable as an icon.
package dev.ftb.mods.ftblibrary.icon;

public class Color4I extends Icon {
    private static final Color4I EMPTY = new Color4I();

    public static Color4I empty() {
        return EMPTY;
    }
}
