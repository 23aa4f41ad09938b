package org.zalnevo.efsiss.skill.passive;

import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.passive.PassiveSkill;

/**
 * Passive whose effect is in ForgeEvent.changeMana: mana spent is paid in health.
 */
public class BloodIntoManaSkill extends PassiveSkill {

    /**
     * Only passes the builder on; the health cost is handled in ForgeEvent.
     */
    public BloodIntoManaSkill(SkillBuilder<? extends PassiveSkill> builder) {
        super(builder);
    }
}
