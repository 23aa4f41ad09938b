// Stand-in for FTB Quests' Chapter: a page of quests, maybe in a group.
package dev.ftb.mods.ftbquests.quest;

import net.minecraft.network.chat.Component;

import java.util.ArrayList;
import java.util.List;

public class Chapter extends QuestObject {
    public String rawTitle = "";
    public ChapterGroup group;
    private final List<Quest> quests = new ArrayList<>();

    public Chapter(long id) {
        super(id);
    }

    public List<Quest> getQuests() {
        return quests;
    }

    public Component getTitle() {
        return Component.m_237113_(rawTitle);
    }
}
