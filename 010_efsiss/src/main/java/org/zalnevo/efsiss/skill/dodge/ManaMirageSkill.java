/*
 * Gives Epic Fight a dodge skill. createSkillBuilder sets the dodge category and no resource, and
 * the constructor passes that builder to Skill without adding any behaviour.
 */
package org.zalnevo.efsiss.skill.dodge;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillCategories;

/**
 * Dodge skill; equipping it has no effect.
 */
public class ManaMirageSkill extends Skill {

    public ManaMirageSkill(SkillBuilder<? extends Skill> builder) {
        super(builder);
    }

    public static SkillBuilder<ManaMirageSkill> createSkillBuilder() {
        return new SkillBuilder<ManaMirageSkill>()
                .setCategory(SkillCategories.DODGE)
                .setResource(Resource.NONE);
    }
}
