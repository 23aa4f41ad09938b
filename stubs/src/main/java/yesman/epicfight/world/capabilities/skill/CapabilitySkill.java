// Stand-in for Epic Fight's CapabilitySkill: a player's skill slots and the skills it has learned.
package yesman.epicfight.world.capabilities.skill;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlot;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class CapabilitySkill {
    /** One container a slot, by the slot's universal ordinal. */
    public final SkillContainer[] skillContainers;
    private final Set<Skill> learned = new LinkedHashSet<>();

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

    public boolean hasLearned(Skill skill) {
        return learned.contains(skill);
    }

    public void addLearnedSkill(Skill skill) {
        learned.add(skill);
    }

    public boolean isEquipping(Skill skill) {
        return getSkillContainer(skill) != null;
    }
}
