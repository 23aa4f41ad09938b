package org.zalnevo.efstacz.skill.passive;

import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.passive.PassiveSkill;

/**
 * Unusually: gun damage grows with the distance to the target. Its effect lives in ForgeEvent.preGunHurt.
 */
public class UnusuallySkill extends PassiveSkill {
    /**
     * Only the builder is passed on; base 10 gives 15 at distance 20 and 5 at distance 5.
     */
    public UnusuallySkill(SkillBuilder<? extends PassiveSkill> builder) {
        super(builder);
    }
}
