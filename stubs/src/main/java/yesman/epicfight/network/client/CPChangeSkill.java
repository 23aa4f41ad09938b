// Stand-in for Epic Fight's CPChangeSkill: the player equips a skill in a slot (none empties it) on the server.
package yesman.epicfight.network.client;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillSlot;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public record CPChangeSkill(SkillSlot slot, int itemSlot, Skill skill) {
    public void apply(PlayerPatch<?> patch) {
        patch.getSkillCapability().getSkillContainerFor(slot).setSkill(skill);
    }
}
