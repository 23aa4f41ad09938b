/*
 * Mod entry point: the constructor hands the mod event bus to the item and menu-type registers,
 * sets up networking, and then adds a common-setup listener that loads the gacha pools.
 */
package org.zalnevo.tkkc;

import com.mojang.logging.LogUtils;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.zalnevo.tkkc.gacha.TKKCGachaPool;
import org.zalnevo.tkkc.item.TKKCItems;
import org.zalnevo.tkkc.network.TKKCNetworking;
import org.zalnevo.tkkc.screen.TKKCMenuTypes;
import org.slf4j.Logger;

@Mod(TKKCMod.MOD_ID)
public class TKKCMod {
    public static final String MOD_ID = "three_kingdoms_kill_card";
    private static final Logger LOGGER = LogUtils.getLogger();

    public TKKCMod() {
        // Registers must attach to this mod-specific bus during construction, before the registry
        // events fire, or their entries are never added.
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        TKKCItems.register(modEventBus);
        TKKCMenuTypes.register(modEventBus);
        TKKCNetworking.register();

        modEventBus.addListener(this::commonSetup);
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        // Pool loading is queued to run on the main thread after the parallel setup stage, not
        // alongside other mods' setup.
        event.enqueueWork(() -> {
            LOGGER.info("Loading gacha pools...");
            TKKCGachaPool.load();
        });
    }
}
