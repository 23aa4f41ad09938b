package org.zalnevo.bfb.utils;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Spell-casting shortcut used by the shoot-cast handlers.
 */
public class BFUtils {
    /**
     * Starts a cast of the spell at the given level, from the given slot; triggerCooldown decides
     * whether the spell's cooldown starts.
     */
    public static void attemptInitiateCast(AbstractSpell spell, ItemStack stack, int level, Level world, ServerPlayer player,
                                           CastSource source, String slot, boolean triggerCooldown) {
        // The spell's method takes triggerCooldown before slot, the reverse of this wrapper's
        // order.
        spell.attemptInitiateCast(stack, level, world, player, source, triggerCooldown, slot);
    }
}
