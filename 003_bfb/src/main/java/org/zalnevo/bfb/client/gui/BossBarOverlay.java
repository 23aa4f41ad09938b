package org.zalnevo.bfb.client.gui;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Draws the custom boss bars in place of the vanilla ones: each bar is offered to the five boss
 * bars in turn, and the one that draws it cancels the vanilla bar.
 */
@Mod.EventBusSubscriber(modid = "bfb", value = Dist.CLIENT)
public class BossBarOverlay {
    @SubscribeEvent
    public static void onBossEventProgress(CustomizeGuiOverlayEvent.BossEventProgress event) {
        // The || stops at the first bar that draws, so this order sets priority, and any later bar
        // is not even tried. The vanilla bar is cancelled only when one of them drew.
        if (ThraggBossBar.render(event.getGuiGraphics(), event.getBossEvent(), event.getX(), event.getY())
                || KingFoxBossBar.render(event.getGuiGraphics(), event.getBossEvent(), event.getX(), event.getY())
                || MahoragaBossBar.render(event.getGuiGraphics(), event.getBossEvent(), event.getX(), event.getY())
                || CalamityStarBossBar.render(event.getGuiGraphics(), event.getBossEvent(), event.getX(), event.getY())
                || StarDevourerBossBar.render(event.getGuiGraphics(), event.getBossEvent(), event.getX(), event.getY())) {
            event.setCanceled(true);
        }
    }
}
