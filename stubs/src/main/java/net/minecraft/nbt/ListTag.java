// Stand-in for Minecraft's ListTag: a list of NBT values (tags, or plain values read from SNBT).
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    final List<Object> values = new ArrayList<>();

    @Override
    public Tag get(int index) {
        return (Tag) values.get(index);
    }

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public void add(int index, Tag tag) {
        // Takes any tag; Minecraft's ListTag throws on an element type other than the list's.
        values.add(index, tag);
    }

    @Override
    public Tag set(int index, Tag tag) {
        return (Tag) values.set(index, tag);
    }

    @Override
    public Tag remove(int index) {
        return (Tag) values.remove(index);
    }

    /** getCompound: an empty one when that element is not a compound */
    public CompoundTag m_128728_(int index) {
        return index < values.size() && values.get(index) instanceof CompoundTag t ? t : new CompoundTag();
    }

    /** getString: the text at the index ("" when it is none) */
    public String m_128778_(int index) {
        Object v = index < values.size() ? values.get(index) : null;
        return v instanceof StringTag t ? t.m_7916_() : v instanceof String str ? str : "";
    }

    /** A deep copy. */
    ListTag copy() {
        ListTag copy = new ListTag();
        values.forEach(v -> copy.values.add(v instanceof CompoundTag t ? t.m_6426_() : v instanceof ListTag l ? l.copy() : v));
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ListTag t && values.equals(t.values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("[");
        for (int i = 0; i < values.size(); i++) {
            s.append(i > 0 ? "," : "").append(CompoundTag.snbt(values.get(i)));
        }
        return s.append(']').toString();
    }
}
