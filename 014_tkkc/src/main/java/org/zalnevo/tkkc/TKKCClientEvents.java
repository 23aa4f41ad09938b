/*
 * Client-only listeners on the mod event bus: clientSetup connects the pool-adder menu type to its
 * screen, and registerOverlays adds the banner overlay. Forge calls both while the client loads,
 * and they keep no state of their own.
 */
package org.zalnevo.tkkc;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import org.zalnevo.tkkc.screen.TKKCMenuTypes;
import org.zalnevo.tkkc.screen.TKKCPoolAdderScreen;
import org.zalnevo.tkkc.screen.TKKCSSRBanner;

@Mod.EventBusSubscriber(modid = TKKCMod.MOD_ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class TKKCClientEvents {

    @SubscribeEvent
    public static void clientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers the lambda so it runs on the main thread rather than on a parallel
        // loading thread.
        event.enqueueWork(() -> {
            MenuScreens.m_96206_(TKKCMenuTypes.POOL_ADDER.get(), TKKCPoolAdderScreen::new);
        });
    }

    @SubscribeEvent
    public static void registerOverlays(RegisterGuiOverlaysEvent event) {
        // The lambda runs whenever the HUD is drawn, layered above every other overlay, and passes
        // the screen size and partial tick straight to the banner renderer.
        event.registerAboveAll("ssr_banner", (gui, guiGraphics, partialTick, screenWidth, screenHeight) -> {
            TKKCSSRBanner.render(guiGraphics, screenWidth, screenHeight, partialTick);
        });
    }
}
