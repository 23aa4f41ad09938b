// Stand-in for Epic Fight's Faction: which side an entity fights on.
package yesman.epicfight.world.capabilities.entitypatch;

public interface Faction {
}
