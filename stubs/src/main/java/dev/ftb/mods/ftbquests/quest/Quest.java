// Stand-in for FTB Quests' Quest: a quest with its title, subtitle and tasks; an invisible one is hidden until done.
package dev.ftb.mods.ftbquests.quest;

import dev.ftb.mods.ftbquests.quest.task.Task;
import net.minecraft.network.chat.Component;

import java.util.ArrayList;
import java.util.List;

public class Quest extends QuestObject {
    public boolean invisible;
    public String rawTitle = "";
    public String rawSubtitle = "";
    private final List<Task> tasks = new ArrayList<>();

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
}
