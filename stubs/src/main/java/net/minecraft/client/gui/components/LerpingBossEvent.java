// Stand-in for Minecraft's LerpingBossEvent: the client's copy of a boss bar.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

import java.util.UUID;

public class LerpingBossEvent extends BossEvent {
    public LerpingBossEvent(UUID id, Component name, float progress, BossBarColor color, BossBarOverlay overlay) {
        super(id, name, color, overlay);
        this.f_146638_ = progress;
    }

    /** Takes the server bar's name, progress and colour. */
    public void update(BossEvent from) {
        this.f_18840_ = from.m_18861_();
        // Set at once; Minecraft's eases progress.
        this.f_146638_ = from.m_142717_();
        this.f_18842_ = from.m_18862_();
    }
}
