/*
 * Declares an identity-category Epic Fight skill, built with no resource, that overrides only the
 * client-side draw check.
 */
package org.zalnevo.efstacz.skill.identity;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.SkillContainer;

public class MysteriousUSBSkill extends Skill {

    public MysteriousUSBSkill(SkillBuilder<? extends Skill> builder) {
        super(builder);
    }

    public static SkillBuilder<MysteriousUSBSkill> createSkillBuilder() {
        return new SkillBuilder<MysteriousUSBSkill>().setCategory(SkillCategories.IDENTITY).setResource(Resource.NONE);
    }

    @OnlyIn(Dist.CLIENT)
    @Override
    public boolean shouldDraw(SkillContainer container) {
        // Reports that nothing should be drawn for any container, regardless of the container's
        // state.
        return false;
    }
}
