// Stand-in for Epic Fight's SkillSlot: where a skill is equipped.
package yesman.epicfight.skill;

import yesman.epicfight.api.utils.ExtendableEnum;
import yesman.epicfight.api.utils.ExtendableEnumManager;

public interface SkillSlot extends ExtendableEnum {
    ExtendableEnumManager<SkillSlot> ENUM_MANAGER = new ExtendableEnumManager<>("epicfight.skill_slot", SkillSlots.values());

    SkillCategory category();
}
