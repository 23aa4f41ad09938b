// Stand-in for Epic Fight's DodgeSkill: a dodge, such as Epic Fight's own roll (the stand-in plays no animation).
package yesman.epicfight.skill.dodge;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillCategories;

public class DodgeSkill extends Skill {
    public DodgeSkill(SkillBuilder<? extends Skill> builder) {
        super(builder);
    }

    public static SkillBuilder<DodgeSkill> createDodgeBuilder() {
        return new SkillBuilder<DodgeSkill>().setCategory(SkillCategories.DODGE).setResource(Resource.STAMINA);
    }
}
