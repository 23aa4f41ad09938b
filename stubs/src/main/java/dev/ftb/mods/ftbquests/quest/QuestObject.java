// Stand-in for FTB Quests' QuestObject: anything in the quest book with an id.
package dev.ftb.mods.ftbquests.quest;

public abstract class QuestObject {
    public final long id;

    protected QuestObject(long id) {
        this.id = id;
    }
}
