package org.zalnevo.bfftbquest.theme;

/**
 * Sci-fi color palette in dark blue tones.
 *
 * Color theme:
 * - Background: Dark navy blue
 * - Borders: Blue
 * - Accents: Light blue for glow
 *
 * Format: [R, G, B, A] with values from 0.0 to 1.0
 */
public final class SciFiColorPalette {

    /**
     * Holds only constants, so construction is blocked; the class is final to stop subclassing
     * too.
     */
    private SciFiColorPalette() {
    }

    // ========== Backgrounds ==========
    /** Screen background (dark blue) */
    public static final float[] BG_SCREEN = {0.10f, 0.16f, 0.29f, 1.0f};
    /** Screen overlay (between background and panels) */
    public static final float[] BG_OVERLAY = {0.06f, 0.10f, 0.20f, 0.40f};
    /** Panel background (semi-transparent, lighter blue) */
    public static final float[] BG_PANEL = {0.12f, 0.18f, 0.32f, 0.65f};
    /** Panel background light variant */
    public static final float[] BG_PANEL_LIGHT = {0.16f, 0.24f, 0.40f, 0.45f};
    /** Header background */
    public static final float[] BG_HEADER = {0.20f, 0.35f, 0.60f, 0.75f};

    /**
     * Button fill stays mostly transparent (alpha 0.35) so the panel beneath shows through; hover
     * raises it to 0.55.
     */
    public static final float[] BG_BUTTON = {0.15f, 0.28f, 0.50f, 0.35f};

    /**
     * Hover fill is both brighter and more opaque than BG_BUTTON, so a hovered button stands out
     * from its idle state.
     */
    public static final float[] BG_HOVER = {0.20f, 0.40f, 0.70f, 0.55f};

    // ========== Disabled ==========
    public static final float[] BG_DISABLED = {0.10f, 0.14f, 0.22f, 0.30f};

    // ========== Borders ==========

    public static final float[] BORDER_PANEL = {0.20f, 0.35f, 0.60f, 0.80f};
    /** Button border */
    public static final float[] BORDER_BUTTON = {0.22f, 0.40f, 0.65f, 0.90f};
    /** Border on hover */
    public static final float[] BORDER_HOVER = {0.40f, 0.60f, 0.95f, 1.00f};
    /** Border for breathing effect */
    public static final float[] BORDER_BREATH = {0.30f, 0.50f, 0.80f, 0.70f};

    // ========== Accent Colors ==========
    /** Glow color (light blue) */
    public static final float[] ACCENT_GLOW = {0.45f, 0.65f, 1.0f, 1.0f};
    /** Star color (pale blue) */
    public static final float[] ACCENT_STAR = {0.60f, 0.80f, 1.0f, 0.90f};
    /** Highlight color (bright blue) */
    public static final float[] ACCENT_HIGHLIGHT = {0.35f, 0.55f, 1.0f, 1.0f};
    /** Edge light color (soft blue) */
    public static final float[] ACCENT_EDGE = {0.70f, 0.85f, 1.0f, 0.80f};
    /** Breathing light color */
    public static final float[] ACCENT_BREATH = {0.25f, 0.45f, 0.80f, 0.90f};

    // ========== Disabled ==========
    public static final float[] DISABLED = {0.30f, 0.36f, 0.45f, 0.60f};

    // ========== Lines and Dividers ==========
    /** Divider line (subtle blue) */
    public static final float[] DIVIDER = {0.25f, 0.40f, 0.55f, 0.50f};
    /** Connection line (normal) */
    public static final float[] LINE_NORMAL = {0.30f, 0.45f, 0.60f, 0.65f};
    /** Connection line (highlighted) */
    public static final float[] LINE_HIGHLIGHT = {0.35f, 0.55f, 0.95f, 0.95f};
    /** Connection line (with glow) */
    public static final float[] LINE_GLOW = {0.45f, 0.65f, 1.0f, 1.0f};

    // ========== Grid ==========
    /** Grid dot color */
    public static final float[] GRID_COLOR = {0.22f, 0.35f, 0.55f, 0.15f};

    // ========== Text ==========

    public static final float[] TEXT_PRIMARY = {0.85f, 0.92f, 1.0f, 1.0f};
    /** Secondary text (soft blue) */
    public static final float[] TEXT_SECONDARY = {0.55f, 0.70f, 0.90f, 0.85f};
}
