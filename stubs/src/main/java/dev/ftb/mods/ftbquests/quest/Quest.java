// Stand-in for FTB Quests' Quest: a quest, known by its id.
package dev.ftb.mods.ftbquests.quest;

public class Quest {
    public final long id;

    public Quest(long id) {
        this.id = id;
    }
}
