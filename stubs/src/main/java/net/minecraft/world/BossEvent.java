// Stand-in for Minecraft's BossEvent: a boss bar: its id, name, progress, colour and style.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

import java.util.UUID;

/**
 * The overlay is stored but has no getter or setter here, and this stub lacks Minecraft's
 * darken-screen, boss-music and fog flags.
 */
public abstract class BossEvent {
    private final UUID id;
    protected Component f_18840_;
    protected float f_146638_ = 1.0F;
    protected BossBarColor f_18842_;
    protected BossBarOverlay f_18843_;

    protected BossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        this.id = id;
        this.f_18840_ = name;
        this.f_18842_ = color;
        this.f_18843_ = overlay;
    }

    /** getId */
    public UUID m_18860_() {
        return id;
    }

    /** getName */
    public Component m_18861_() {
        return f_18840_;
    }

    /** setName */
    public void m_6456_(Component name) {
        f_18840_ = name;
    }

    /** getProgress */
    public float m_142717_() {
        return f_146638_;
    }

    /** setProgress */
    public void m_142711_(float progress) {
        f_146638_ = progress;
    }

    /** getColor */
    public BossBarColor m_18862_() {
        return f_18842_;
    }

    /** setColor */
    public void m_6451_(BossBarColor color) {
        f_18842_ = color;
    }

    public enum BossBarColor {
        PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE
    }

    public enum BossBarOverlay {
        PROGRESS, NOTCHED_6, NOTCHED_10, NOTCHED_12, NOTCHED_20
    }
}
