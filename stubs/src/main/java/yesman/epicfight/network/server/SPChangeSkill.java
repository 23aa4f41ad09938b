// Stand-in for Epic Fight's SPChangeSkill: the client equips a skill in a slot.
package yesman.epicfight.network.server;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillSlot;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public record SPChangeSkill(SkillSlot slot, int entityId, Skill skill) {
    public void apply(PlayerPatch<?> patch) {
        patch.getSkillCapability().getSkillContainerFor(slot).setSkill(skill);
    }
}
