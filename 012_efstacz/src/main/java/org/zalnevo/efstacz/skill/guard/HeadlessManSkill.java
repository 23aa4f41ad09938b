/*
 * Declares a second guard-category Epic Fight skill, built with Resource.NONE by its static
 * factory, whose removal and tooltip hooks pass straight through to base behaviour.
 */
package org.zalnevo.efstacz.skill.guard;

import java.util.List;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.SkillContainer;

public class HeadlessManSkill extends Skill {
    public HeadlessManSkill(SkillBuilder<? extends Skill> builder) {
        super(builder);
    }

    public static SkillBuilder<HeadlessManSkill> createSkillBuilder() {
    // Category and resource are fixed here, not in the constructor, so a builder obtained
    // elsewhere could carry other settings.
    return new SkillBuilder<HeadlessManSkill>().setCategory(SkillCategories.GUARD).setResource(Resource.NONE);
}

    @Override
    public void onRemoved(SkillContainer container) {
        super.onRemoved(container);
    }

    @OnlyIn(Dist.CLIENT)
    @Override
    public List<Object> getTooltipArgsOfScreen(List<Object> list) {
        return list;
    }
}
