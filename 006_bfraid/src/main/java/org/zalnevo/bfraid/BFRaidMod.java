package org.zalnevo.bfraid;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.zalnevo.bfraid.network.NetworkHandler;
import org.zalnevo.bfraid.registry.ModBlockEntities;
import org.zalnevo.bfraid.registry.ModBlocks;
import org.zalnevo.bfraid.registry.ModCreativeTab;
import org.zalnevo.bfraid.registry.ModItems;
import org.zalnevo.bfraid.registry.ModMenuTypes;

@Mod(BFRaidMod.MOD_ID)
public class BFRaidMod {
    /**
     * Also the namespace of every id and translation key the tests look up, such as bf_raid:tab
     * and item.bf_raid.*; changing it renames them all.
     */
    public static final String MOD_ID = "bf_raid";

    /**
     * The deferred registers must be on the mod event bus during construction, before the
     * registries fill; the event handlers are bus subscribers of their own.
     */
    public BFRaidMod(FMLJavaModLoadingContext context) {
        IEventBus modEventBus = context.getModEventBus();
        ModBlocks.BLOCKS.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modEventBus);
        ModMenuTypes.MENU_TYPES.register(modEventBus);
        ModCreativeTab.CREATIVE_MODE_TABS.register(modEventBus);
        // Packets are registered here at construction, alongside the registries.
        NetworkHandler.register();
    }
}
