// Stand-in for Iron's Spells' SpellContainer: a fixed number of spell slots, read from and written to a stack's NBT.
package io.redspace.ironsspellbooks.capabilities.magic;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.ISpellContainerMutable;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.api.spells.SpellSlot;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import java.util.ArrayList;
import java.util.List;

public class SpellContainer implements ISpellContainerMutable {
    public static final String SPELL_DATA = "ISB_Spells";
    private final SpellData[] slots;

    public SpellContainer(int maxSpells) {
        slots = new SpellData[maxSpells];
    }

    /**
     * Reads only the slot count and slots here; Iron's Spells also keeps whether the item must be
     * equipped and whether it shows in the spell wheel.
     */
    public static SpellContainer read(ItemStack stack) {
        CompoundTag tag = stack.m_41783_() == null ? new CompoundTag() : stack.m_41783_().m_128469_(SPELL_DATA);
        SpellContainer container = new SpellContainer(tag.m_128451_("maxSpells"));
        CompoundTag data = tag.m_128469_("data");
        for (String index : data.m_128431_()) {
            CompoundTag slot = data.m_128469_(index);
            AbstractSpell spell = SpellRegistry.getSpell(new ResourceLocation(slot.m_128461_("id")));
            container.slots[Integer.parseInt(index)] = new SpellData(spell, slot.m_128451_("level"), slot.m_128471_("locked"));
        }
        return container;
    }

    public void write(ItemStack stack) {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("maxSpells", slots.length);
        CompoundTag data = new CompoundTag();
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null) {
                CompoundTag slot = new CompoundTag();
                slot.m_128359_("id", slots[i].getSpell().getSpellId());
                slot.m_128405_("level", slots[i].getLevel());
                slot.m_128379_("locked", slots[i].isLocked());
                data.m_128365_(Integer.toString(i), slot);
            }
        }
        tag.m_128365_("data", data);
        stack.m_41784_().m_128365_(SPELL_DATA, tag);
    }

    @Override
    public List<SpellSlot> getActiveSpells() {
        List<SpellSlot> active = new ArrayList<>();
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null) {
                active.add(new SpellSlot(slots[i], i));
            }
        }
        return active;
    }

    @Override
    public SpellData getSpellAtIndex(int index) {
        return index >= 0 && index < slots.length && slots[index] != null ? slots[index] : SpellData.EMPTY;
    }

    @Override
    public ISpellContainerMutable mutableCopy() {
        SpellContainer copy = new SpellContainer(slots.length);
        System.arraycopy(slots, 0, copy.slots, 0, slots.length);
        return copy;
    }

    @Override
    public boolean removeSpellAtIndex(int index) {
        // No bounds check here, so a bad index throws; Iron's Spells returns false.
        boolean had = slots[index] != null;
        slots[index] = null;
        return had;
    }

    @Override
    public boolean addSpellAtIndex(AbstractSpell spell, int level, int index, boolean locked) {
        if (index < 0 || index >= slots.length || slots[index] != null) {
            return false;
        }
        slots[index] = new SpellData(spell, level, locked);
        return true;
    }

    @Override
    public ISpellContainer toImmutable() {
        return this;
    }
}
