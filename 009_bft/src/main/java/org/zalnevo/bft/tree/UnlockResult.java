/*
 * Outcomes of a skill-node unlock attempt, checked in declaration order.
 */
package org.zalnevo.bft.tree;

public enum UnlockResult {
    SUCCESS,
    INVALID_PROFESSION,
    INVALID_NODE,
    ALREADY_UNLOCKED,
    DEPENDENCIES_NOT_MET,
    INSUFFICIENT_POINTS,
    QUEST_NOT_COMPLETED,
    /**
     * Returned when the player has no skill-data capability.
     */
    ERROR
}
