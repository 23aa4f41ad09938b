package org.zalnevo.efstacz.skill.passive;

import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.passive.PassiveSkill;

/**
 * Bloodthirsty Gun: gun hits heal the shooter by a tenth of the damage. Its effect lives in ForgeEvent.preGunHurt.
 */
public class BloodthirstyGunSkill extends PassiveSkill {
    /**
     * Only the builder is passed on; a 20-damage hit at 10 health leaves the shooter at 12.
     */
    public BloodthirstyGunSkill(SkillBuilder<? extends PassiveSkill> builder) {
        super(builder);
    }
}
