// Stand-in for Epic Fight's ModifyBaseDamageEvent: the base damage of the player's attack, which listeners change.
package yesman.epicfight.world.entity.eventlistener;

import yesman.epicfight.api.utils.math.ValueModifier;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class ModifyBaseDamageEvent<T extends PlayerPatch<?>> extends PlayerEvent<T> {
    private final float baseDamage;
    private final ValueModifier valueModifier = ValueModifier.multiplier(1.0f);

    public ModifyBaseDamageEvent(T playerPatch, float baseDamage) {
        super(playerPatch);
        this.baseDamage = baseDamage;
    }

    public void attachValueModifier(ValueModifier modifier) {
        valueModifier.attach(modifier);
    }

    /** The base damage with every attached change. */
    public float getDamage() {
        return valueModifier.getTotalValue(baseDamage);
    }
}
