/*
 * Declares a passive Epic Fight skill whose initiation hook only runs the base logic and whose
 * client tooltip hook returns the list it is given.
 */
package org.zalnevo.efstacz.skill.passive;

import java.util.List;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.passive.PassiveSkill;

public class FieryDrawSkill extends PassiveSkill {
    public FieryDrawSkill(SkillBuilder<? extends PassiveSkill> builder) {
        super(builder);
    }

    @Override
    public void onInitiate(SkillContainer container) {
        super.onInitiate(container);
    }

    @OnlyIn(Dist.CLIENT)
    public List<Object> getTooltipArgsOfScreen(List<Object> list) {
        // No arguments are appended, so the tooltip relies on the caller's list.
        return list;
    }
}
