// Stand-in for FTB Quests' TaskType: an id, how to create the task, its icon and display name.
package dev.ftb.mods.ftbquests.quest.task;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftbquests.quest.Quest;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import java.util.function.Supplier;

public class TaskType {
    public final ResourceLocation typeId;
    public final Provider provider;
    public final Supplier<Icon> iconSupplier;
    private Component displayName;

    public TaskType(ResourceLocation typeId, Provider provider, Supplier<Icon> iconSupplier) {
        this.typeId = typeId;
        this.provider = provider;
        this.iconSupplier = iconSupplier;
    }

    public TaskType setDisplayName(Component name) {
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
        Task create(long id, Quest quest);
    }
}
