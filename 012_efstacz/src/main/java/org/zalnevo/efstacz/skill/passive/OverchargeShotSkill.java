package org.zalnevo.efstacz.skill.passive;

import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.passive.PassiveSkill;

/**
 * Overcharge Shot: with a stack, a gun hit deals 2.5 times the damage. Its effect lives in ForgeEvent.preGunHurt.
 */
public class OverchargeShotSkill extends PassiveSkill {
    /**
     * Only the builder is passed on; one stack turns 10 into 25, then hits return to 10.
     */
    public OverchargeShotSkill(SkillBuilder<? extends PassiveSkill> builder) {
        super(builder);
    }
}
