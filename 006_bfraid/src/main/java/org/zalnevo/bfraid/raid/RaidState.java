/*
 * Raid phases; RaidManager treats only SUCCESS and FAILED as finished.
 */
package org.zalnevo.bfraid.raid;

public enum RaidState {
    INACTIVE,
    PREPARING,
    SPAWNING,
    ACTIVE,
    SUCCESS,
    FAILED
}
