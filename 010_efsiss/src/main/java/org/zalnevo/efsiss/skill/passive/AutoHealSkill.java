package org.zalnevo.efsiss.skill.passive;

import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.passive.PassiveSkill;

/**
 * Passive skill; equipping it has no effect.
 */
public class AutoHealSkill extends PassiveSkill {

    /**
     * Only passes the builder on; this class holds no state.
     */
    public AutoHealSkill(SkillBuilder<? extends PassiveSkill> builder) {
        super(builder);
    }
}
