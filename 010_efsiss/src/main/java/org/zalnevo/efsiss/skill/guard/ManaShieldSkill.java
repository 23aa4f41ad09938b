/*
 * Gives Epic Fight a guard skill. createSkillBuilder sets the guard category and no resource, and
 * the constructor passes that builder to Skill without adding any behaviour.
 */
package org.zalnevo.efsiss.skill.guard;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillCategories;

/**
 * Guard skill; equipping it has no effect.
 */
public class ManaShieldSkill extends Skill {

    public ManaShieldSkill(SkillBuilder<? extends Skill> builder) {
        super(builder);
    }

    public static SkillBuilder<ManaShieldSkill> createSkillBuilder() {
        return new SkillBuilder<ManaShieldSkill>()
                .setCategory(SkillCategories.GUARD)
                .setResource(Resource.NONE);
    }
}
