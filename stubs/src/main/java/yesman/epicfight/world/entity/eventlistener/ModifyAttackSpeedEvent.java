// Stand-in for Epic Fight's ModifyAttackSpeedEvent: the speed of the player's attack, which listeners change.
package yesman.epicfight.world.entity.eventlistener;

import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class ModifyAttackSpeedEvent extends PlayerEvent<PlayerPatch<?>> {
    private float attackSpeed;

    public ModifyAttackSpeedEvent(PlayerPatch<?> playerPatch, float attackSpeed) {
        super(playerPatch);
        this.attackSpeed = attackSpeed;
    }

    public float getAttackSpeed() {
        return attackSpeed;
    }

    public void setAttackSpeed(float attackSpeed) {
        this.attackSpeed = attackSpeed;
    }
}
