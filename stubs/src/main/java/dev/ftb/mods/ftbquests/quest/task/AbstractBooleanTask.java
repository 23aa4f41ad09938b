// Stand-in for FTB Quests' AbstractBooleanTask: a task done at once when its condition holds for the player.
package dev.ftb.mods.ftbquests.quest.task;

import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.TeamData;
import net.minecraft.server.level.ServerPlayer;

public abstract class AbstractBooleanTask extends Task {
    public AbstractBooleanTask(long id, Quest quest) {
        super(id, quest);
    }

    /** How often, in ticks, FTB Quests checks it for each player (0: never). */
    public int autoSubmitOnPlayerTick() {
        return 0;
    }

    public abstract boolean canSubmit(TeamData teamData, ServerPlayer player);
}
