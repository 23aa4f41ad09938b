package org.zalnevo.efstacz.skill.passive;

import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.passive.PassiveSkill;

/**
 * Field Medic: gun kills heal the shooter. Its effect lives in ForgeEvent.onGunKill.
 */
public class FieldMedicSkill extends PassiveSkill {
    /**
     * Only the builder is passed on; one gun kill lifts the shooter from 10 to 14 health.
     */
    public FieldMedicSkill(SkillBuilder<? extends PassiveSkill> builder) {
        super(builder);
    }
}
