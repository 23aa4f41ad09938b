// Stand-in for Minecraft's CompoundTag: named values, kept in a map.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    /**
     * Values are kept as plain Java objects, such as String, Integer, byte[] and int[], beside
     * nested tags, while Minecraft's CompoundTag holds only Tag objects.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    /** putString */
    public void m_128359_(String key, String value) {
        values.put(key, value);
    }

    /** putInt */
    public void m_128405_(String key, int value) {
        values.put(key, value);
    }

    /** putLong */
    public void m_128356_(String key, long value) {
        values.put(key, value);
    }

    /** getLong: 0 when absent */
    public long m_128454_(String key) {
        return values.get(key) instanceof Number n ? n.longValue() : 0L;
    }

    /** putDouble */
    public void m_128347_(String key, double value) {
        values.put(key, value);
    }

    /** getDouble: 0 when absent */
    public double m_128459_(String key) {
        return values.get(key) instanceof Number n ? n.doubleValue() : 0.0;
    }

    /** putByte */
    public void m_128344_(String key, byte value) {
        values.put(key, value);
    }

    /** putByteArray */
    public void m_128382_(String key, byte[] value) {
        values.put(key, value);
    }

    /** getByteArray: empty when absent */
    public byte[] m_128463_(String key) {
        return values.get(key) instanceof byte[] b ? b : new byte[0];
    }

    /** putIntArray */
    public void m_128385_(String key, int[] value) {
        values.put(key, value);
    }

    /** getIntArray: empty when absent */
    public int[] m_128465_(String key) {
        return values.get(key) instanceof int[] a ? a : new int[0];
    }

    /** hasUUID */
    public boolean m_128403_(String key) {
        return values.get(key) instanceof int[] a && a.length == 4;
    }

    /** putFloat */
    public void m_128350_(String key, float value) {
        values.put(key, value);
    }

    /** getFloat: 0 when absent */
    public float m_128457_(String key) {
        return values.get(key) instanceof Number n ? n.floatValue() : 0f;
    }

    /** putUUID: as four ints */
    public void m_128362_(String key, UUID value) {
        long most = value.getMostSignificantBits();
        long least = value.getLeastSignificantBits();
        m_128385_(key, new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    /** getUUID */
    public UUID m_128342_(String key) {
        int[] v = (int[]) values.get(key);
        return new UUID((long) v[0] << 32 | (v[1] & 0xFFFFFFFFL), (long) v[2] << 32 | (v[3] & 0xFFFFFFFFL));
    }

    /** getList: an empty one when absent (the element type is not checked) */
    public ListTag m_128437_(String key, int type) {
        return values.get(key) instanceof ListTag l ? l : new ListTag();
    }

    /** isEmpty */
    public boolean m_128456_() {
        return values.isEmpty();
    }

    /** remove */
    public void m_128473_(String key) {
        values.remove(key);
    }

    /** putBoolean: kept as a byte, as NBT does */
    public void m_128379_(String key, boolean value) {
        values.put(key, (byte) (value ? 1 : 0));
    }

    /** Puts a plain value or tag read from SNBT. */
    void put(String key, Object value) {
        values.put(key, value);
    }

    /** put */
    public Tag m_128365_(String key, Tag value) {
        // If the key last held a plain value, for example from putString, this cast throws
        // ClassCastException here, while Minecraft returns the tag it replaced.
        return (Tag) values.put(key, value);
    }

    /** getBoolean: false when absent */
    public boolean m_128471_(String key) {
        return values.get(key) instanceof Number n && n.byteValue() != 0;
    }

    /** getCompound: an empty one when absent */
    public CompoundTag m_128469_(String key) {
        return values.get(key) instanceof CompoundTag t ? t : new CompoundTag();
    }

    /** getAllKeys */
    public Set<String> m_128431_() {
        return values.keySet();
    }

    /** copy: a deep copy */
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        values.forEach((k, v) -> copy.values.put(k, v instanceof CompoundTag t ? t.m_6426_() : v instanceof ListTag l ? l.copy()
                : v instanceof byte[] b ? b.clone() : v instanceof int[] i ? i.clone() : v));
        return copy;
    }

    /** getString: "" when absent */
    public String m_128461_(String key) {
        return values.get(key) instanceof String s ? s : "";
    }

    /** getInt: 0 when absent */
    public int m_128451_(String key) {
        return values.get(key) instanceof Number n ? n.intValue() : 0;
    }

    /** contains */
    public boolean m_128441_(String key) {
        return values.containsKey(key);
    }

    @Override
    public boolean equals(Object o) {
        // Equality compares SNBT text, which follows insertion order. So two compounds with the
        // same entries put in different orders are unequal here, unlike Minecraft, which compares
        // the maps.
        return o instanceof CompoundTag t && toString().equals(t.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    /** SNBT text, as TagParser reads it back. */
    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("{");
        values.forEach((k, v) -> s.append(s.length() > 1 ? "," : "").append(quote(k)).append(':').append(snbt(v)));
        return s.append('}').toString();
    }

    static String snbt(Object v) {
        if (v instanceof String str) {
            return quote(str);
        }
        if (v instanceof Byte b) {
            return b + "b";
        }
        if (v instanceof Short sh) {
            return sh + "s";
        }
        if (v instanceof Long l) {
            return l + "L";
        }
        if (v instanceof Float f) {
            return f + "f";
        }
        if (v instanceof Double d) {
            return d + "d";
        }
        if (v instanceof byte[] b) {
            StringBuilder s = new StringBuilder("[B;");
            for (int i = 0; i < b.length; i++) {
                s.append(i > 0 ? "," : "").append(b[i]).append('b');
            }
            return s.append(']').toString();
        }
        if (v instanceof int[] a) {
            StringBuilder s = new StringBuilder("[I;");
            for (int i = 0; i < a.length; i++) {
                s.append(i > 0 ? "," : "").append(a[i]);
            }
            return s.append(']').toString();
        }
        return String.valueOf(v);
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
