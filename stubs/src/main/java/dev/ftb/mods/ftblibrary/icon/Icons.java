// Stand-in for FTB Library's built-in icons.
package dev.ftb.mods.ftblibrary.icon;

public class Icons {
    public static final Icon DICE = new Icon() {
    };
}
