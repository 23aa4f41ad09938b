// Stand-in for FTB Quests' ClientQuestFile: the quest book the client knows, and the quest screen it opens (recorded).
package dev.ftb.mods.ftbquests.client;

import dev.ftb.mods.ftbquests.quest.BaseQuestFile;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.TeamData;
import net.minecraft.world.entity.player.Player;

import java.util.ArrayList;
import java.util.List;

public class ClientQuestFile extends BaseQuestFile {
    public static ClientQuestFile INSTANCE;
    /** The quests the quest book opened at, in order. */
    public static final List<Quest> OPENED = new ArrayList<>();
    public TeamData selfTeamData = new TeamData(this);

    private boolean editingMode;

    /** Whether the player edits the book (operators may). */
    public boolean canEdit() {
        return editingMode;
    }

    public void setEditingMode(boolean editing) {
        editingMode = editing;
    }

    public static boolean exists() {
        return INSTANCE != null;
    }

    /** The client knows its own team only. */
    @Override
    public TeamData getOrCreateTeamData(Player player) {
        return selfTeamData;
    }

    /** Opens the quest book at the quest. */
    public static void openGui(Quest quest, boolean focus) {
        OPENED.add(quest);
    }
}
