package org.zalnevo.efstacz.skill.passive;

import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.passive.PassiveSkill;

/**
 * Execution Shot: gun hits on targets under a quarter health deal 2.5 times the damage. Its effect lives in ForgeEvent.preGunHurt.
 */
public class ExecutionShotSkill extends PassiveSkill {
    /**
     * Only the builder is passed on; a 10-damage hit on a target at 4 of 20 health becomes 25.
     */
    public ExecutionShotSkill(SkillBuilder<? extends PassiveSkill> builder) {
        super(builder);
    }
}
