// Stand-in for Epic Fight's CapabilitySkill: a player's skill slots.
package yesman.epicfight.world.capabilities.skill;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlot;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

import java.util.Arrays;

public class CapabilitySkill {
    /** One container a slot, by the slot's universal ordinal. */
    public final SkillContainer[] skillContainers;

    public CapabilitySkill(PlayerPatch<?> owner) {
        skillContainers = Arrays.stream(SkillSlots.values()).map(slot -> new SkillContainer(owner, slot)).toArray(SkillContainer[]::new);
    }

    public SkillContainer getSkillContainerFor(SkillSlot slot) {
        return skillContainers[slot.universalOrdinal()];
    }

    /** The container the skill is equipped in, or null. */
    public SkillContainer getSkillContainer(Skill skill) {
        return Arrays.stream(skillContainers).filter(c -> c.getSkill() == skill && skill != null).findFirst().orElse(null);
    }

    public boolean isEquipping(Skill skill) {
        return getSkillContainer(skill) != null;
    }
}
