/*
 * Defines an identity-category Epic Fight skill whose builder sets Resource.NONE and whose only
 * override is the client-only draw check.
 */
package org.zalnevo.efstacz.skill.identity;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.SkillContainer;

public class UnlimitedFireSkill extends Skill {

    public UnlimitedFireSkill(SkillBuilder<? extends Skill> builder) {
        super(builder);
    }

    public static SkillBuilder<UnlimitedFireSkill> createSkillBuilder() {
        return new SkillBuilder<UnlimitedFireSkill>().setCategory(SkillCategories.IDENTITY).setResource(Resource.NONE);
    }

    @OnlyIn(Dist.CLIENT)
    @Override
    public boolean shouldDraw(SkillContainer container) {
        // The container argument is ignored; the answer is false in every case, and the annotation
        // restricts the method to the client side.
        return false;
    }

}
