// Stand-in for Epic Fight's TakeDamageEvent: the player is about to take damage.
package yesman.epicfight.world.entity.eventlistener;

import net.minecraft.world.damagesource.DamageSource;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class TakeDamageEvent extends PlayerEvent<PlayerPatch<?>> {
    private final DamageSource damageSource;
    private final float damage;

    public TakeDamageEvent(PlayerPatch<?> playerPatch, DamageSource damageSource, float damage) {
        super(playerPatch);
        this.damageSource = damageSource;
        this.damage = damage;
    }

    public DamageSource getDamageSource() {
        return damageSource;
    }

    public float getDamage() {
        return damage;
    }

    /** When the player is attacked, before any damage: a cancel stops the damage. */
    public static class Attack extends TakeDamageEvent {
        public Attack(PlayerPatch<?> playerPatch, DamageSource damageSource, float damage) {
            super(playerPatch, damageSource, damage);
        }
    }
}
