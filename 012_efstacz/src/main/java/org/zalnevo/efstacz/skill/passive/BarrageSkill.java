package org.zalnevo.efstacz.skill.passive;

import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.passive.PassiveSkill;

/**
 * Barrage: with a stack, a gun hit deals 1.75 times the damage. Its effect lives in ForgeEvent.preGunHurt.
 */
public class BarrageSkill extends PassiveSkill {
    /**
     * Only the builder is passed on; one stack turns a base 10 hit into 17.5.
     */
    public BarrageSkill(SkillBuilder<? extends PassiveSkill> builder) {
        super(builder);
    }
}
