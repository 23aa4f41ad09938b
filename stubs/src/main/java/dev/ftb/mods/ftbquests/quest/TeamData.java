// Stand-in for FTB Quests' TeamData: a team's progress, kept as the completion time of each finished quest object.
package dev.ftb.mods.ftbquests.quest;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TeamData {
    private final Map<Long, Date> completed = new HashMap<>();

    public boolean isCompleted(QuestObject object) {
        return completed.containsKey(object.id);
    }

    public boolean setCompleted(long id, Date time) {
        return time == null ? completed.remove(id) != null : completed.put(id, time) == null;
    }
}
