// Stand-in for FTB Quests' ChapterGroup: chapters listed together, folded in the quest book or not.
package dev.ftb.mods.ftbquests.quest;

import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftblibrary.icon.Icon;
import net.minecraft.network.chat.Component;

public class ChapterGroup extends QuestObject {
    public String rawTitle = "";
    public Icon icon = Color4I.empty();
    private boolean guiCollapsed;

    public ChapterGroup(long id) {
        super(id);
    }

    public boolean isGuiCollapsed() {
        return guiCollapsed;
    }

    public void setGuiCollapsed(boolean collapsed) {
        guiCollapsed = collapsed;
    }

    public Component getTitle() {
        return Component.m_237113_(rawTitle);
    }
}
