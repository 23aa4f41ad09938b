package org.zalnevo.efstacz.skill.passive;

import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.passive.PassiveSkill;

/**
 * Spare Ammunition: a shot with a stack uses no ammo and spends the stack. Its effect lives in LivingEntityAmmoCheckMixin.
 */
public class SpareAmmunitionSkill extends PassiveSkill {
    /**
     * Only the builder is passed on; with one stack the next ammo check consumes nothing.
     */
    public SpareAmmunitionSkill(SkillBuilder<? extends PassiveSkill> builder) {
        super(builder);
    }
}
