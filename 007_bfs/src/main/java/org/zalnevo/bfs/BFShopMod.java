/*
 * Mod entry point whose constructor does all setup once. It hooks coin capability registration
 * onto the mod bus, then registers networking, the quest reward and task types, and the shop
 * configs, and logs a line when done.
 */
package org.zalnevo.bfs;

import com.mojang.logging.LogUtils;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.zalnevo.bfs.cosmiccoin.CosmicCoinEvents;
import org.zalnevo.bfs.ftbquests.ModRewardTypes;
import org.zalnevo.bfs.ftbquests.ModTaskTypes;
import org.zalnevo.bfs.network.ModNetwork;
import org.zalnevo.bfs.shop.ShopManager;
import org.slf4j.Logger;

/**
 * BF's Shop mod entry point.
 */
@Mod(BFShopMod.MOD_ID)
public class BFShopMod {

    /**
     * Serves as the modid for the event subscriber and as the namespace of the player capability
     * key bf_shop:cosmic_coin.
     */
    public static final String MOD_ID = "bf_shop";
    private static final Logger LOGGER = LogUtils.getLogger();

    public BFShopMod() {
        // RegisterCapabilitiesEvent is posted on this mod bus, so its listener is added here by
        // hand.
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Register capability
        modBus.addListener(CosmicCoinEvents::onRegisterCapabilities);

        // Register network
        ModNetwork.register();

        // Register FTBQuests reward & task types
        ModRewardTypes.init();
        ModTaskTypes.init();

        // Load shop configs
        ShopManager.loadConfigs();

        LOGGER.info("BF Shop mod initialized");
    }
}
