/*
 * Registers the coin reward type with a nether star icon when the class loads. init() has an empty
 * body, so calling it only makes that load happen.
 */
package org.zalnevo.bfs.ftbquests;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftbquests.quest.reward.RewardType;
import dev.ftb.mods.ftbquests.quest.reward.RewardTypes;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class ModRewardTypes {

    public static final RewardType COSMIC_COIN = RewardTypes.register(
            new ResourceLocation("bf_shop", "cosmic_coin"),
            CosmicCoinReward::new,
            () -> Icon.getIcon("minecraft:item/nether_star")
    );

    static {
        // Runs after COSMIC_COIN is assigned, because static initializers run in the order they
        // appear.
        COSMIC_COIN.setDisplayName(Component.m_237115_("ftbquests.reward.bf_shop.cosmic_coin"));
    }

    public static void init() {}
}
