package org.zalnevo.efstacz.skill.passive;

import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.passive.PassiveSkill;

/**
 * Lucky Shot: gun hits sometimes deal double damage. Its effect lives in ForgeEvent.preGunHurt.
 */
public class LuckyShotSkill extends PassiveSkill {
    /**
     * Only the builder is passed on; each hit comes out either unchanged or exactly doubled.
     */
    public LuckyShotSkill(SkillBuilder<? extends PassiveSkill> builder) {
        super(builder);
    }
}
