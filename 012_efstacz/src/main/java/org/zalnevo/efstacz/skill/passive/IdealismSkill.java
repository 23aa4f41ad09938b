package org.zalnevo.efstacz.skill.passive;

import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.passive.PassiveSkill;

/**
 * Idealism: every gun hit counts as a headshot. Its effect lives in ForgeEvent.preGunHurt.
 */
public class IdealismSkill extends PassiveSkill {
    /**
     * Only the builder is passed on; the hurt event leaves with its headshot flag set.
     */
    public IdealismSkill(SkillBuilder<? extends PassiveSkill> builder) {
        super(builder);
    }
}
