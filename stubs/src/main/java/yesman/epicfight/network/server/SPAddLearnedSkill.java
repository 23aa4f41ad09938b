// Stand-in for Epic Fight's SPAddLearnedSkill: the client learns skills, by id.
package yesman.epicfight.network.server;

import yesman.epicfight.api.data.reloader.SkillManager;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public record SPAddLearnedSkill(String[] skillNames) {
    public void apply(PlayerPatch<?> patch) {
        for (String name : skillNames) {
            patch.getSkillCapability().addLearnedSkill(SkillManager.getSkill(name));
        }
    }
}
