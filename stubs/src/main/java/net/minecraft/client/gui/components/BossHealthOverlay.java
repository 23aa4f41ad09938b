// Stand-in for Minecraft's BossHealthOverlay: the boss bars the client shows; drawing one fires Forge's BossEventProgress
// event, and unless it is cancelled the vanilla bar (its name) is drawn.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.common.MinecraftForge;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class BossHealthOverlay {
    public final Map<UUID, LerpingBossEvent> events = new LinkedHashMap<>();

    /** render */
    public void m_280652_(GuiGraphics graphics, int screenWidth) {
        int y = 12;
        for (LerpingBossEvent event : events.values()) {
            int x = screenWidth / 2 - 91;
            CustomizeGuiOverlayEvent.BossEventProgress progress = new CustomizeGuiOverlayEvent.BossEventProgress(graphics, event, x, y, 10 + 9);
            if (!MinecraftForge.EVENT_BUS.post(progress)) {
                // Draws only the name; Minecraft's also draws the bar itself.
                graphics.m_280614_(net.minecraft.client.Minecraft.m_91087_().f_91062_, event.m_18861_(), screenWidth / 2, y - 9, 0xFFFFFF, true);
            }
            y += progress.getIncrement();
        }
    }
}
