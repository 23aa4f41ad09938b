// Stand-in for Iron's Spells' PlayerCooldowns: the spells cooling down, each with its remaining and total ticks; a cooldown added
// fires SpellCooldownAddedEvent.Pre first, whose cooldown is the one kept.
package io.redspace.ironsspellbooks.api.magic;

import io.redspace.ironsspellbooks.api.events.SpellCooldownAddedEvent;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;

import java.util.HashMap;
import java.util.Map;

public class PlayerCooldowns {
    private final Map<String, int[]> cooldowns = new HashMap<>();

    public void addCooldown(AbstractSpell spell, Player player, int ticks) {
        SpellCooldownAddedEvent.Pre event = new SpellCooldownAddedEvent.Pre(player, spell, ticks);
        MinecraftForge.EVENT_BUS.post(event);
        if (event.getEffectiveCooldown() > 0) {
            cooldowns.put(spell.getSpellId(), new int[]{event.getEffectiveCooldown(), event.getEffectiveCooldown()});
        }
    }

    /** The share of the cooldown left, from 0 to 1. */
    public float getCooldownPercent(AbstractSpell spell) {
        int[] c = cooldowns.get(spell.getSpellId());
        return c == null || c[1] == 0 ? 0 : (float) c[0] / c[1];
    }

    /** A tick passes: each cooldown runs down by one. */
    public void tick() {
        cooldowns.values().forEach(c -> c[0]--);
        cooldowns.values().removeIf(c -> c[0] <= 0);
    }
}
