// Stand-in for Iron's Spells' SpellRegistry: the spells, by id.
package io.redspace.ironsspellbooks.api.registry;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import net.minecraft.resources.ResourceLocation;

import java.util.LinkedHashMap;
import java.util.Map;

public class SpellRegistry {
    private static final Map<ResourceLocation, AbstractSpell> SPELLS = new LinkedHashMap<>();

    public static <S extends AbstractSpell> S register(S spell) {
        SPELLS.put(spell.getSpellResource(), spell);
        return spell;
    }

    /**
     * Unknown ids yield null here; Iron's Spells yields its none spell.
     */
    public static AbstractSpell getSpell(ResourceLocation id) {
        return SPELLS.get(id);
    }
}
