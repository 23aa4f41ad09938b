// Stand-in for FTB Quests' TeamData: a team's progress: completed quest objects, task progress and claimed rewards.
package dev.ftb.mods.ftbquests.quest;

import dev.ftb.mods.ftbquests.client.ClientQuestFile;
import dev.ftb.mods.ftbquests.quest.reward.Reward;
import dev.ftb.mods.ftbquests.quest.task.Task;
import net.minecraft.world.entity.player.Player;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class TeamData {
    private final BaseQuestFile file;
    private final Map<Long, Date> completed = new HashMap<>();
    private final Map<Long, Long> progress = new HashMap<>();
    private final Set<String> claimedRewards = new HashSet<>();
    private boolean locked;

    public TeamData(BaseQuestFile file) {
        this.file = file;
    }

    /** The player's team in the quest book of the player's side, or null without one. */
    public static TeamData get(Player player) {
        BaseQuestFile file = player.m_9236_().m_5776_() ? ClientQuestFile.INSTANCE : ServerQuestFile.INSTANCE;
        return file == null ? null : file.getOrCreateTeamData(player);
    }

    public BaseQuestFile getFile() {
        return file;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean value) {
        locked = value;
    }

    public boolean isCompleted(QuestObject object) {
        return completed.containsKey(object.id);
    }

    public boolean setCompleted(long id, Date time) {
        return time == null ? completed.remove(id) != null : completed.put(id, time) == null;
    }

    /** Its dependencies are all completed. */
    public boolean canStartTasks(Quest quest) {
        return quest.getDependencies().stream().allMatch(this::isCompleted);
    }

    public boolean isRewardClaimed(UUID player, Reward reward) {
        return claimedRewards.contains(player + ":" + reward.id);
    }

    public long getProgress(Task task) {
        return progress.getOrDefault(task.id, 0L);
    }

    /** Sets a task's progress; at its maximum the task is complete. */
    public void setProgress(Task task, long value) {
        progress.put(task.id, value);
        if (value >= task.getMaxProgress()) {
            setCompleted(task.id, new Date());
        }
    }
}
