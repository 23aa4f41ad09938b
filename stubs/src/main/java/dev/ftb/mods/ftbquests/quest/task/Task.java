// Stand-in for FTB Quests' Task: the base of a quest task; its own data is handled by subclasses.
package dev.ftb.mods.ftbquests.quest.task;

import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.QuestObject;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public abstract class Task extends QuestObject {
    protected final Quest quest;

    public Task(long id, Quest quest) {
        super(id);
        this.quest = quest;
    }

    public abstract TaskType getType();

    public long getMaxProgress() {
        return 1L;
    }

    public MutableComponent getAltTitle() {
        return Component.m_237119_();
    }

    public MutableComponent getButtonText() {
        return Component.m_237119_();
    }

    /**
     * Empty here; FTB Quests' own Task saves the settings every quest object shares, reached by
     * subclasses through super.
     */
    public void writeData(CompoundTag nbt) {
    }

    public void readData(CompoundTag nbt) {
    }

    public void writeNetData(FriendlyByteBuf buffer) {
    }

    public void readNetData(FriendlyByteBuf buffer) {
    }

    public void fillConfigGroup(ConfigGroup config) {
    }
}
