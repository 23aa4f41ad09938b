/*
 * Gives Epic Fight a mover skill. createSkillBuilder sets the mover category and no resource, and
 * the constructor passes that builder to Skill without adding any behaviour.
 */
package org.zalnevo.efsiss.skill.mover;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillCategories;

/**
 * Mover skill; equipping it has no effect.
 */
public class HastyCastingSkill extends Skill {

    public HastyCastingSkill(SkillBuilder<? extends Skill> builder) {
        super(builder);
    }

    public static SkillBuilder<HastyCastingSkill> createSkillBuilder() {
        return new SkillBuilder<HastyCastingSkill>()
                .setCategory(SkillCategories.MOVER)
                .setResource(Resource.NONE);
    }
}
