package org.zalnevo.efsiss.skill.passive;

import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.passive.PassiveSkill;

/**
 * Passive whose effect is in ForgeEvent.changeMana: a spend soon after another costs less. Its
 * container holds LAST_CAST_TICK.
 */
public class EchoCastSkill extends PassiveSkill {

    /**
     * No fields here: LAST_CAST_TICK is kept in the skill container.
     */
    public EchoCastSkill(SkillBuilder<? extends PassiveSkill> builder) {
        super(builder);
    }
}
