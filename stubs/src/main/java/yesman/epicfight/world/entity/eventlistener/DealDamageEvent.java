// Stand-in for Epic Fight's DealDamageEvent: the player's Epic Fight attack hits a target.
package yesman.epicfight.world.entity.eventlistener;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class DealDamageEvent extends PlayerEvent<PlayerPatch<?>> {
    private final LivingEntity target;
    private final DamageSource damageSource;
    private final float attackDamage;

    public DealDamageEvent(PlayerPatch<?> playerPatch, LivingEntity target, DamageSource damageSource, float attackDamage) {
        super(playerPatch);
        this.target = target;
        this.damageSource = damageSource;
        this.attackDamage = attackDamage;
    }

    public LivingEntity getTarget() {
        return target;
    }

    public DamageSource getDamageSource() {
        return damageSource;
    }

    public float getAttackDamage() {
        return attackDamage;
    }

    /** When the attack lands, before the target's damage. */
    public static class Attack extends DealDamageEvent {
        public Attack(PlayerPatch<?> playerPatch, LivingEntity target, DamageSource damageSource, float attackDamage) {
            super(playerPatch, target, damageSource, attackDamage);
        }
    }
}
