// Stand-in for Minecraft's Gui: the HUD: its title (kept as it is set) and its boss bars.
package net.minecraft.client.gui;

import net.minecraft.client.gui.components.BossHealthOverlay;
import net.minecraft.network.chat.Component;

public class Gui {
    private final BossHealthOverlay bossOverlay = new BossHealthOverlay();
    /** The title shown (null for none). */
    public Component title;

    /** getBossOverlay */
    public BossHealthOverlay m_93090_() {
        return bossOverlay;
    }

    /** setTitle */
    public void m_168714_(Component title) {
        // No fade timers, unlike Minecraft.
        this.title = title;
    }
}
