// Stand-in for Iron's Spells' DamageSources: how a spell hurts its target (SpellDamageEvent first).
package io.redspace.ironsspellbooks.damage;

import io.redspace.ironsspellbooks.api.events.SpellDamageEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.MinecraftForge;

public class DamageSources {
    /** True when the target took the damage; a canceled SpellDamageEvent stops it. */
    public static boolean applyDamage(Entity target, float amount, DamageSource source) {
        if (!(target instanceof LivingEntity living)) {
            return false;
        }
        if (source instanceof SpellDamageSource spellSource) {
            SpellDamageEvent event = new SpellDamageEvent(living, amount, spellSource);
            if (MinecraftForge.EVENT_BUS.post(event)) {
                return false;
            }
            amount = event.getAmount();
        }
        return living.m_6469_(source, amount);
    }
}
