// Stand-in for Iron's Spells' ISpellContainer: the spells held by an item, kept in the stack's NBT.
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.capabilities.magic.SpellContainer;
import net.minecraft.world.item.ItemStack;

import java.util.List;

public interface ISpellContainer {
    /** The container stored on the stack (empty when the stack holds none). */
    static ISpellContainer get(ItemStack stack) {
        return SpellContainer.read(stack);
    }

    /** Stores the container on the stack. */
    static void set(ItemStack stack, ISpellContainer container) {
        ((SpellContainer) container).write(stack);
    }

    /** The filled slots, in slot order. */
    List<SpellSlot> getActiveSpells();

    SpellData getSpellAtIndex(int index);

    ISpellContainerMutable mutableCopy();
}
