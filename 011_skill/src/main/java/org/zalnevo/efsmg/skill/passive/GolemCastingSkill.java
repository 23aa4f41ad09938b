package org.zalnevo.efsmg.skill.passive;

import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.passive.PassiveSkill;

/**
 * The golem spell-casting skill: while it is equipped, Arcane Resonance works.
 */
public class GolemCastingSkill extends PassiveSkill {

    /**
     * Has no behaviour of its own; only being equipped counts.
     */
    public GolemCastingSkill(SkillBuilder<? extends PassiveSkill> builder) {
        super(builder);
    }
}
