// Stand-in for Minecraft's MobSpawnType: why a mob was spawned.
package net.minecraft.world.entity;

/**
 * Fewer values than Minecraft's, which also has BREEDING and STRUCTURE.
 */
public enum MobSpawnType {
    NATURAL, SPAWNER, SPAWN_EGG, COMMAND, EVENT, MOB_SUMMONED
}
