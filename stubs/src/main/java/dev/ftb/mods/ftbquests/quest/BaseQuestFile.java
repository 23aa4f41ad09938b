// Stand-in for FTB Quests' BaseQuestFile: the quest book (chapters, quests and their tasks) and each team's progress in it.
package dev.ftb.mods.ftbquests.quest;

import dev.ftb.mods.ftbquests.quest.task.Task;
import dev.ftb.mods.ftbteams.api.Team;
import net.minecraft.world.entity.player.Player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseQuestFile {
    private final Map<Long, Quest> quests = new LinkedHashMap<>();
    /**
     * Keyed by player or team name here; FTB Quests keys team data by team UUID.
     */
    private final Map<String, TeamData> teams = new HashMap<>();
    private final Map<Long, Chapter> chapters = new LinkedHashMap<>();

    public Quest getQuest(long id) {
        return quests.get(id);
    }

    /** Adds a quest to the book. */
    public Quest add(Quest quest) {
        quests.put(quest.id, quest);
        return quest;
    }

    /** Adds a chapter, with its quests, to the book. */
    public Chapter addChapter(Chapter chapter) {
        chapters.put(chapter.id, chapter);
        chapter.getQuests().forEach(this::add);
        return chapter;
    }

    public List<Chapter> getAllChapters() {
        return List.copyOf(chapters.values());
    }

    public Chapter getChapter(long id) {
        return chapters.get(id);
    }

    public List<Task> getAllTasks() {
        List<Task> tasks = new ArrayList<>();
        quests.values().forEach(q -> tasks.addAll(q.getTasks()));
        return tasks;
    }

    /** The team of a player (each player is a team of one here). */
    public TeamData getOrCreateTeamData(Player player) {
        return teams.computeIfAbsent(player.m_7755_().getString(), k -> new TeamData(this));
    }

    public TeamData getOrCreateTeamData(Team team) {
        return teams.computeIfAbsent(team.name(), k -> new TeamData(this));
    }
}
