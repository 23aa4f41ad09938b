/*
 * Entry point that, when the mod is built, registers the Curios slot reward type with FTB Quests
 * and stores it in CuriosSlotReward.TYPE. It also shares the logger that the reward uses when it
 * is claimed.
 */
package com.bririlio.ftbquest_slot_rewards;

import com.mojang.logging.LogUtils;

import dev.ftb.mods.ftblibrary.icon.Icons;
import dev.ftb.mods.ftbquests.quest.reward.RewardTypes;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(FTBQSlotRewards.MODID)
public class FTBQSlotRewards {
    // Define mod id in a common place for everything to reference
    public static final String MODID = "ftbquest_slot_rewards";
    // Directly reference a slf4j logger
    private static final Logger LOGGER = LogUtils.getLogger();

    public FTBQSlotRewards(FMLJavaModLoadingContext context) {
        context.getModEventBus();

        registerAllRewards();
    }

    private void registerAllRewards() {
        // Registers under the id ftbquest_slot_rewards:curios_slot, using the (id, quest)
        // constructor as the factory and the dice icon.
        CuriosSlotReward.TYPE = RewardTypes.register(
            ResourceLocation.fromNamespaceAndPath(MODID, "curios_slot"),
            CuriosSlotReward::new,
            () -> Icons.DICE
        );

        // The logged count is the literal 1, matching the single register call above.
        LOGGER.info("Successfully registered {} Curios reward types", 1);
    }

    public static Logger getLogger() {
        return LOGGER;
    }
}
