// Stand-in for FTB Quests' RewardType: an id, how to create the reward, and its icon.
package dev.ftb.mods.ftbquests.quest.reward;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftbquests.quest.Quest;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import java.util.function.Supplier;

public class RewardType {
    public final ResourceLocation typeId;
    public final Provider provider;
    public final Supplier<Icon> iconSupplier;
    private Component displayName;

    public RewardType(ResourceLocation typeId, Provider provider, Supplier<Icon> iconSupplier) {
        this.typeId = typeId;
        this.provider = provider;
        this.iconSupplier = iconSupplier;
    }

    public RewardType setDisplayName(Component name) {
        displayName = name;
        return this;
    }

    /**
     * Null until set here; FTB Quests instead derives a translated name from the type id.
     */
    public Component getDisplayName() {
        return displayName;
    }

    @FunctionalInterface
    public interface Provider {
        Reward create(long id, Quest quest);
    }
}
