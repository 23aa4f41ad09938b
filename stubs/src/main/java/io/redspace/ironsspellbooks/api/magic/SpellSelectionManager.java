// Stand-in for Iron's Spells' SpellSelectionManager: the spells a player can pick from (its worn spellbook's, in the
// "spellbook" slot) and the one picked (the stand-in picks the first).
package io.redspace.ironsspellbooks.api.magic;

import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.api.spells.SpellSlot;
import io.redspace.ironsspellbooks.api.util.Utils;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import java.util.ArrayList;
import java.util.List;

public class SpellSelectionManager {
    public static final String SPELLBOOK_SLOT = "spellbook";
    private final List<SelectionOption> options = new ArrayList<>();

    public SpellSelectionManager(Player player) {
        ItemStack spellbook = Utils.getPlayerSpellbookStack(player);
        if (spellbook != null) {
            for (SpellSlot slot : ISpellContainer.get(spellbook).getActiveSpells()) {
                options.add(new SelectionOption(slot.spellData(), SPELLBOOK_SLOT, slot.index()));
            }
        }
    }

    /** The picked option (an empty one when there is nothing to pick). */
    public SelectionOption getSelection() {
        return options.isEmpty() ? new SelectionOption(SpellData.EMPTY, SPELLBOOK_SLOT, 0) : options.get(0);
    }

    public SpellData getSelectedSpellData() {
        return getSelection().spellData;
    }

    public List<SelectionOption> getSpellsForSlot(String slot) {
        return options.stream().filter(o -> o.slot.equals(slot)).toList();
    }

    public static class SelectionOption {
        public final SpellData spellData;
        public final String slot;
        public final int slotIndex;

        public SelectionOption(SpellData spellData, String slot, int slotIndex) {
            this.spellData = spellData;
            this.slot = slot;
            this.slotIndex = slotIndex;
        }

        /** Where the spell is cast from (a spellbook's spells, the spellbook). */
        public CastSource getCastSource() {
            return CastSource.SPELLBOOK;
        }
    }
}
