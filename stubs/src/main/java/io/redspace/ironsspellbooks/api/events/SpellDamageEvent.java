// Stand-in for Iron's Spells' SpellDamageEvent: a spell is about to damage an entity; cancelable.
package io.redspace.ironsspellbooks.api.events;

import io.redspace.ironsspellbooks.damage.SpellDamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingEvent;

public class SpellDamageEvent extends LivingEvent {
    private final SpellDamageSource source;
    private float amount;

    public SpellDamageEvent(LivingEntity target, float amount, SpellDamageSource source) {
        super(target);
        this.amount = amount;
        this.source = source;
    }

    public SpellDamageSource getSpellDamageSource() {
        return source;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }
}
