// Stand-in for FTB Quests' Quest: a quest with its title, subtitle, tasks, rewards and dependencies; an invisible one is hidden until done.
package dev.ftb.mods.ftbquests.quest;

import dev.ftb.mods.ftbquests.quest.reward.Reward;
import dev.ftb.mods.ftbquests.quest.task.Task;
import net.minecraft.network.chat.Component;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Quest extends QuestObject {
    public boolean invisible;
    public String rawTitle = "";
    public String rawSubtitle = "";
    /** Its place and size in its chapter. */
    public double x;
    public double y;
    public double size = 24;
    public boolean hideDependencyLines;
    public boolean hideDependentLines;
    private final List<Task> tasks = new ArrayList<>();
    private final List<Reward> rewards = new ArrayList<>();
    private final List<Quest> dependencies = new ArrayList<>();

    public Quest(long id) {
        super(id);
    }

    public boolean isVisible(TeamData data) {
        return !invisible || data.isCompleted(this);
    }

    public Component getTitle() {
        return rawTitle.isEmpty() ? Component.m_237115_("ftbquests.unnamed") : Component.m_237113_(rawTitle);
    }

    public String getRawSubtitle() {
        return rawSubtitle;
    }

    public List<Task> getTasks() {
        return tasks;
    }

    public List<Reward> getRewards() {
        return rewards;
    }

    /** The quests that must be completed before this one can be started. */
    public List<Quest> getDependencies() {
        return dependencies;
    }

    public boolean isCompletedRaw(TeamData data) {
        return data.isCompleted(this);
    }

    /** Completed, with a reward the player has not claimed. */
    public boolean hasUnclaimedRewardsRaw(TeamData data, UUID player) {
        return isCompletedRaw(data) && rewards.stream().anyMatch(r -> !data.isRewardClaimed(player, r));
    }

    public double getIconScale() {
        return 1.0;
    }

    /**
     * Fixed here; FTB Quests takes the quest's own shape or its chapter's default.
     */
    public String getShape() {
        return "circle";
    }

    public boolean shouldHideDependencyLines() {
        return hideDependencyLines;
    }

    public boolean shouldHideDependentLines() {
        return hideDependentLines;
    }
}
