// Stand-in for FTB Library's MouseButton.
package dev.ftb.mods.ftblibrary.ui.input;

public enum MouseButton {
    LEFT, RIGHT;

    /** The button of a GLFW button number. */
    public static MouseButton get(int button) {
        return values()[button];
    }

    public boolean isLeft() {
        return this == LEFT;
    }
}
