package org.zalnevo.laplace;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.zalnevo.laplace.item.LaplaceModItems;

/**
 * Mod event-bus subscriber. Adds the Laplace Communicator to the Avalon tab.
 */
@Mod.EventBusSubscriber(modid = LaplaceMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD)
public class LaplaceModEvents {

    // The ID of the Avalon Items creative tab registered by the bfb mod.
    private static final ResourceLocation AVALON_TAB_ID =
            new ResourceLocation("bfb", "avalon_items");

    @SubscribeEvent
    public static void buildCreativeTabContents(BuildCreativeModeTabContentsEvent event) {
        // Resolved once so the bfb tab can be matched by ID; that mod's tab object is not
        // referenced directly, so no compile-time dependency on it is needed.
        ResourceLocation tabId = event.getTabKey().m_135782_();

        // The item goes into one vanilla tab and also into the bfb Avalon tab when that mod is
        // present; if it is absent the ID check never matches.
        if (event.getTabKey() == CreativeModeTabs.f_256869_ || tabId.equals(AVALON_TAB_ID)) {
            event.accept(LaplaceModItems.LAPLACE_COMMUNICATOR);
        }
    }
}
