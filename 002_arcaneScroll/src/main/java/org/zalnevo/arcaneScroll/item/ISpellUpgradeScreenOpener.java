/*
 * Callback type that receives the player, the spellbook stack, the scroll stack and the hand when
 * the scroll is used.
 */
package org.zalnevo.arcaneScroll.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

@FunctionalInterface
public interface ISpellUpgradeScreenOpener {
    void open(Player player, ItemStack spellbookStack, ItemStack scrollStack, InteractionHand hand);
}
