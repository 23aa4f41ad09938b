// Stand-in for Iron's Spells' SpellDamageSource: damage a spell deals, caused by its caster.
package io.redspace.ironsspellbooks.damage;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;

public class SpellDamageSource extends DamageSource {
    private final AbstractSpell spell;

    private SpellDamageSource(Entity attacker, AbstractSpell spell) {
        // Builds a direct, unregistered damage type from the spell's id, unlike Iron's Spells,
        // which uses registered types.
        super(Holder.m_205709_(new DamageType(spell.getSpellId(), 0f)), attacker);
        this.spell = spell;
    }

    public static SpellDamageSource source(Entity attacker, AbstractSpell spell) {
        return new SpellDamageSource(attacker, spell);
    }

    public DamageSource get() {
        return this;
    }

    public AbstractSpell spell() {
        return spell;
    }
}
