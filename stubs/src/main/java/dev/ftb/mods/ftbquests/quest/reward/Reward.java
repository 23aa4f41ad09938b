// Stand-in for FTB Quests' Reward: the base of a quest reward; its own data is handled by subclasses.
package dev.ftb.mods.ftbquests.quest.reward;

import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftbquests.quest.Quest;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public abstract class Reward {
    public final long id;
    protected final Quest quest;

    public Reward(long id, Quest quest) {
        this.id = id;
        this.quest = quest;
    }

    public abstract RewardType getType();

    public abstract void claim(ServerPlayer player, boolean notify);

    public Component getAltTitle() {
        // Empty text in this stub; FTB Quests gives the reward type's display name.
        return Component.m_237113_("");
    }

    public String getButtonText() {
        return "";
    }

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
