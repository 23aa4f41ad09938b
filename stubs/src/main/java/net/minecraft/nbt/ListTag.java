// Stand-in for Minecraft's ListTag: a list of NBT values (kept as plain values and tags).
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class ListTag implements Tag {
    final List<Object> values = new ArrayList<>();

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
