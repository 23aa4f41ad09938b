/*
 * Gives Epic Fight an identity skill. createConnectRootSkillBuilder sets the identity category and
 * no resource, and the constructor passes that builder to Skill without adding any behaviour.
 */
package org.zalnevo.efsiss.skill.identity;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillCategories;

/**
 * Identity skill; equipping it has no effect.
 */
public class ConnectRootSkill extends Skill {

    public ConnectRootSkill(SkillBuilder<? extends Skill> builder) {
        super(builder);
    }

    public static SkillBuilder<ConnectRootSkill> createConnectRootSkillBuilder() {
        return new SkillBuilder<ConnectRootSkill>()
                .setCategory(SkillCategories.IDENTITY)
                .setResource(Resource.NONE);
    }
}
