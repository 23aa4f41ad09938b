// Stand-in for FTB Teams' Team: a team, known by its name (a player's own team bears the player's name).
package dev.ftb.mods.ftbteams.api;

public record Team(String name) {
}
