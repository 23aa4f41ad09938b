package org.zalnevo.efsiss.skill.passive;

import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.passive.PassiveSkill;

/**
 * Passive with no effect of its own; while it is equipped, Spellblade Ascendant works.
 */
public class MagicSwordSkill extends PassiveSkill {

    /**
     * Only passes the builder on; being equipped is what counts.
     */
    public MagicSwordSkill(SkillBuilder<? extends PassiveSkill> builder) {
        super(builder);
    }
}
