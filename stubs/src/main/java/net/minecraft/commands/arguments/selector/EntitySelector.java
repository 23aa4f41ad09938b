// Stand-in for Minecraft's EntitySelector: a player name, or @s / @p for the one running the command.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntitySelector {
    private final String target;

    public EntitySelector(String target) {
        this.target = target;
    }

    /** findSinglePlayer */
    public ServerPlayer m_121163_(CommandSourceStack source) throws CommandSyntaxException {
        // @p means the runner here, not Minecraft's nearest player.
        ServerPlayer player = target.equals("@s") || target.equals("@p") ? source.m_81375_()
                : source.m_81377_().m_6846_().m_11255_(target);
        if (player == null) {
            throw new CommandSyntaxException("No player was found", null, -1);
        }
        return player;
    }
}
