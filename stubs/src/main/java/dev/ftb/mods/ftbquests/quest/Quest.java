// Stand-in for FTB Quests' Quest: a quest, known by its id; an invisible one is hidden from the team until done.
package dev.ftb.mods.ftbquests.quest;

public class Quest extends QuestObject {
    public boolean invisible;

    public Quest(long id) {
        super(id);
    }

    public boolean isVisible(TeamData data) {
        return !invisible || data.isCompleted(this);
    }
}
