package org.zalnevo.laplace;

import com.mojang.logging.LogUtils;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.zalnevo.laplace.item.LaplaceModItems;
import org.slf4j.Logger;

/**
 * Laplace mod entry point.
 *
 * See {@link LaplaceModEvents} for the Avalon tab injection
 */
@Mod(LaplaceMod.MOD_ID)
public class LaplaceMod {

    public static final String MOD_ID = "laplace";

    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Items are registered on the mod event bus handed in by the loading context, so registration
     * runs during mod loading rather than on the game event bus.
     */
    public LaplaceMod(FMLJavaModLoadingContext context) {
        IEventBus modEventBus = context.getModEventBus();

        // Register items
        LaplaceModItems.ITEMS.register(modEventBus);
    }
}
