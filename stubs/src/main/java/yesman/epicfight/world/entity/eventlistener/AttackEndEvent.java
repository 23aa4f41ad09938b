// Stand-in for Epic Fight's attack-end event: the player's attack animation has ended.
package yesman.epicfight.world.entity.eventlistener;

import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class AttackEndEvent extends PlayerEvent<PlayerPatch<?>> {
    public AttackEndEvent(PlayerPatch<?> playerPatch) {
        super(playerPatch);
    }
}
