/*
 * Defines a mover-category Epic Fight skill with no resource; the removal hook forwards to the
 * superclass and the client tooltip hook returns its input list.
 */
package org.zalnevo.efstacz.skill.mover;

import java.util.List;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.SkillContainer;

public class GunMobilitySkill extends Skill {

    public GunMobilitySkill(SkillBuilder<? extends Skill> builder) {
        super(builder);
    }

    @Override
    public void onRemoved(SkillContainer container) {
        // Calling super keeps whatever cleanup the base class performs when the skill leaves a
        // container.
        super.onRemoved(container);
    }

    public static SkillBuilder<GunMobilitySkill> createSkillBuilder() {
        return new SkillBuilder<GunMobilitySkill>().setCategory(SkillCategories.MOVER).setResource(Resource.NONE);
    }

    @OnlyIn(Dist.CLIENT)
    @Override
    public List<Object> getTooltipArgsOfScreen(List<Object> list) {
        return list;
    }
}
