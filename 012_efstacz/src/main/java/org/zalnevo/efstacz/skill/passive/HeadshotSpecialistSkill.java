package org.zalnevo.efstacz.skill.passive;

import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.passive.PassiveSkill;

/**
 * Headshot Specialist: headshots deal 1.75 times the damage. Its effect lives in ForgeEvent.preGunHurt.
 */
public class HeadshotSpecialistSkill extends PassiveSkill {
    /**
     * Only the builder is passed on; a headshot of 10 becomes 17.5, a body shot stays 10.
     */
    public HeadshotSpecialistSkill(SkillBuilder<? extends PassiveSkill> builder) {
        super(builder);
    }
}
