/*
 * Registers the coin task type with a nether star icon when the class loads. init() has an empty
 * body, so calling it only makes that load happen.
 */
package org.zalnevo.bfs.ftbquests;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftbquests.quest.task.TaskType;
import dev.ftb.mods.ftbquests.quest.task.TaskTypes;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class ModTaskTypes {

    public static final TaskType COSMIC_COIN = TaskTypes.register(
            new ResourceLocation("bf_shop", "cosmic_coin"),
            CosmicCoinTask::new,
            () -> Icon.getIcon("minecraft:item/nether_star")
    );

    static {
        // Runs after COSMIC_COIN is assigned, because static initializers run in the order they
        // appear.
        COSMIC_COIN.setDisplayName(Component.m_237115_("ftbquests.task.bf_shop.cosmic_coin"));
    }

    public static void init() {}
}
