/*
 * Declares a guard-category Epic Fight skill whose builder sets no resource cost; removal defers
 * to the base class and the tooltip hook adds nothing.
 */
package org.zalnevo.efstacz.skill.guard;

import java.util.List;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.SkillContainer;

public class DefensiveBarrageSkill extends Skill {
    public DefensiveBarrageSkill(SkillBuilder<? extends Skill> builder) {
        super(builder);
    }

    public static SkillBuilder<DefensiveBarrageSkill> createSkillBuilder() {
        return new SkillBuilder<DefensiveBarrageSkill>().setCategory(SkillCategories.GUARD).setResource(Resource.NONE);
    }

    @Override
    public void onRemoved(SkillContainer container) {
        super.onRemoved(container);
    }

    @OnlyIn(Dist.CLIENT)
    @Override
    public List<Object> getTooltipArgsOfScreen(List<Object> list) {
        // The caller's list comes back unchanged, so no extra tooltip arguments are supplied.
        return list;
    }


}
