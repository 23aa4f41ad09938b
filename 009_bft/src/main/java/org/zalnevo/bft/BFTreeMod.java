/*
 * Starts the mod when the loader constructs this @Mod class: it builds the config manager and the
 * skill-tree manager, hooks event handlers onto the mod bus and the game bus, and then runs the
 * network and integration setup. Both managers are held in static fields, and the rest of the mod
 * reaches them through the static getters. Those getters return null until this constructor has
 * run.
 */
package org.zalnevo.bft;

import com.mojang.logging.LogUtils;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.zalnevo.bft.config.ConfigManager;
import org.zalnevo.bft.event.ModEvents;
import org.zalnevo.bft.integration.SkillEquippedTask;
import org.zalnevo.bft.integration.SkillPointRewards;
import org.zalnevo.bft.network.ModNetwork;
import org.zalnevo.bft.tree.SkillTreeManager;
import org.slf4j.Logger;

@Mod(BFTreeMod.MOD_ID)
public class BFTreeMod {
    public static final String MOD_ID = "bf_tree";
    private static final Logger LOGGER = LogUtils.getLogger();

    private static ConfigManager configManager;
    private static SkillTreeManager skillTreeManager;

    public BFTreeMod() {
        LOGGER.info("BF Tree mod initializing...");

        configManager = new ConfigManager();
        // The tree manager is built from the config manager, so the config has to be created
        // first.
        skillTreeManager = new SkillTreeManager(configManager);

        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        IEventBus forgeBus = MinecraftForge.EVENT_BUS;

        // Capability registration is a mod-bus event. Registering the ModEvents class on the game
        // bus picks up its static handlers.
        modBus.addListener(ModEvents::onRegisterCapabilities);
        forgeBus.register(ModEvents.class);

        ModNetwork.registerPackets();
        SkillPointRewards.init();
        SkillEquippedTask.init();

        LOGGER.info("BF Tree mod initialized.");
    }

    public static ConfigManager getConfigManager() {
        return configManager;
    }

    public static SkillTreeManager getSkillTreeManager() {
        return skillTreeManager;
    }
}
