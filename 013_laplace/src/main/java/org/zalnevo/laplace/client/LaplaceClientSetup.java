/*
 * Registers the communicator popup overlay on the client when Forge collects GUI overlays, placing
 * it above all other overlays under the id laplace_communicator_overlay.
 */
package org.zalnevo.laplace.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "laplace", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class LaplaceClientSetup {

    @SubscribeEvent
    public static void onRegisterGuiOverlays(RegisterGuiOverlaysEvent event) {
        event.registerAboveAll("laplace_communicator_overlay", new LaplaceCommunicatorOverlay());
    }
}
