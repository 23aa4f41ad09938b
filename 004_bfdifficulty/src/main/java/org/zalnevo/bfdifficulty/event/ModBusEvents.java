/*
 * Handles setup on the mod bus. It registers the IDifficulty capability type, which the player
 * capability attached in MobScalingHandler relies on. At common setup it queues the
 * DifficultyReward and NetworkHandler registrations.
 */
package org.zalnevo.bfdifficulty.event;

import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

import org.zalnevo.bfdifficulty.capability.DifficultyCapability;
import org.zalnevo.bfdifficulty.network.NetworkHandler;
import org.zalnevo.bfdifficulty.quest.DifficultyReward;

@Mod.EventBusSubscriber(modid = "bf_difficulty", bus = Mod.EventBusSubscriber.Bus.MOD)
public class ModBusEvents {

    @SubscribeEvent
    public static void onCommonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers both calls to the main thread after the parallel part of setup, and
        // runs them in this order.
        event.enqueueWork(() -> {
            DifficultyReward.register();
            NetworkHandler.register();
        });
    }

    @SubscribeEvent
    public static void onRegisterCapabilities(RegisterCapabilitiesEvent event) {
        event.register(DifficultyCapability.IDifficulty.class);
    }
}
