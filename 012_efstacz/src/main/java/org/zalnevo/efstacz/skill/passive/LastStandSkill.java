package org.zalnevo.efstacz.skill.passive;

import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.passive.PassiveSkill;

/**
 * Last Stand: gun damage grows as the shooter's health falls. Its effect lives in ForgeEvent.preGunHurt.
 */
public class LastStandSkill extends PassiveSkill {
    /**
     * Only the builder is passed on; at 10 of 20 health a hit of 10 becomes 15.
     */
    public LastStandSkill(SkillBuilder<? extends PassiveSkill> builder) {
        super(builder);
    }
}
