package org.zalnevo.bfb.epicfight.skill;

import yesman.epicfight.skill.SkillCategory;
import yesman.epicfight.skill.SkillSlot;

/**
 * The mod's skill slots, added to Epic Fight's slots under the key "bf_slots". No slot is named
 * yet.
 */
public enum BFSkillSlots implements SkillSlot {
    /**
     * With no constants, no instance exists, so neither method below can run.
     */
    ;

    @Override
    public int universalOrdinal() {
        return ordinal();
    }

    @Override
    public SkillCategory category() {
        return null;
    }
}
