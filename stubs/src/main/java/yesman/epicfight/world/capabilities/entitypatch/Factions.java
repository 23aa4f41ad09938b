// Stand-in for Epic Fight's Factions: the built-in factions.
package yesman.epicfight.world.capabilities.entitypatch;

public enum Factions implements Faction {
    NEUTRAL, VILLAGER, UNDEAD, PIGLINS, ILLAGER
}
