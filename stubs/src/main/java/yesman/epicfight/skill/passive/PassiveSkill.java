// Stand-in for Epic Fight's PassiveSkill: a skill that only has to be equipped.
package yesman.epicfight.skill.passive;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillCategories;

public abstract class PassiveSkill extends Skill {
    public PassiveSkill(SkillBuilder<? extends PassiveSkill> builder) {
        super(builder);
    }

    public static SkillBuilder<PassiveSkill> createPassiveBuilder() {
        return new SkillBuilder<PassiveSkill>().setCategory(SkillCategories.PASSIVE).setResource(Resource.NONE);
    }
}
