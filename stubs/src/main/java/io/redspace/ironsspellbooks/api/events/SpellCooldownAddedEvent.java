// Stand-in for Iron's Spells' SpellCooldownAddedEvent: a spell's cooldown is about to be set (Pre: the cooldown may change).
package io.redspace.ironsspellbooks.api.events;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;

/**
 * Only Pre exists here; Iron's Spells also has a Post event, fired once the cooldown is set.
 */
public class SpellCooldownAddedEvent extends PlayerEvent {
    private final AbstractSpell spell;
    protected int effectiveCooldown;

    protected SpellCooldownAddedEvent(Player player, AbstractSpell spell, int effectiveCooldown) {
        super(player);
        this.spell = spell;
        this.effectiveCooldown = effectiveCooldown;
    }

    public AbstractSpell getSpell() {
        return spell;
    }

    public int getEffectiveCooldown() {
        return effectiveCooldown;
    }

    public static class Pre extends SpellCooldownAddedEvent {
        public Pre(Player player, AbstractSpell spell, int effectiveCooldown) {
            super(player, spell, effectiveCooldown);
        }

        public void setEffectiveCooldown(int cooldown) {
            effectiveCooldown = cooldown;
        }
    }
}
