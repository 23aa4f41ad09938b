// Stand-in for FTB Quests' ClientQuestFile: the quest book the client knows, and the quest screen it opens (recorded).
package dev.ftb.mods.ftbquests.client;

import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.TeamData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClientQuestFile {
    public static ClientQuestFile INSTANCE;
    /** The quests the quest book opened at, in order. */
    public static final List<Quest> OPENED = new ArrayList<>();
    public TeamData selfTeamData = new TeamData();
    private final Map<Long, Quest> quests = new LinkedHashMap<>();

    public static boolean exists() {
        return INSTANCE != null;
    }

    public Quest getQuest(long id) {
        return quests.get(id);
    }

    /** Adds a quest to the book. */
    public Quest add(Quest quest) {
        quests.put(quest.id, quest);
        return quest;
    }

    /** Opens the quest book at the quest. */
    public static void openGui(Quest quest, boolean focus) {
        OPENED.add(quest);
    }
}
