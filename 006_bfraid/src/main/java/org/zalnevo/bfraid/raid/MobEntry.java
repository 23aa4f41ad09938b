/*
 * Holds an entity id string and a count, the unit from which a RaidWave's mob list is built.
 */
package org.zalnevo.bfraid.raid;

public record MobEntry(String entityId, int count) {
}
