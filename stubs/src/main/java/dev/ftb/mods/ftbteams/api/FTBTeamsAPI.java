// Stand-in for FTB Teams' API: each player is a team of its own.
package dev.ftb.mods.ftbteams.api;

import net.minecraft.server.level.ServerPlayer;

import java.util.Optional;

public class FTBTeamsAPI {
    private static final API API = new API();

    public static API api() {
        return API;
    }

    public static class API {
        private final TeamManager manager = new TeamManager();

        public TeamManager getManager() {
            return manager;
        }
    }

    public static class TeamManager {
        /**
         * A new name-only team each call.
         */
        public Optional<Team> getTeamForPlayer(ServerPlayer player) {
            return Optional.of(new Team(player.m_7755_().getString()));
        }
    }
}
