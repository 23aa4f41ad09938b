// Stand-in for Iron's Spells' Utils: the spellbook a player wears in its Curios spellbook slot.
package io.redspace.ironsspellbooks.api.util;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import java.util.Map;
import java.util.WeakHashMap;

public class Utils {
    /** The spellbook each player wears (client and server players each have their own stack). */
    public static final Map<Player, ItemStack> WORN_SPELLBOOKS = new WeakHashMap<>();

    /** The worn spellbook, or null when none is worn. */
    public static ItemStack getPlayerSpellbookStack(Player player) {
        return WORN_SPELLBOOKS.get(player);
    }
}
