// Stand-in for Epic Fight's ExtendableEnumManager: the values of an enum that mods may extend; a mod registers its enum class
// under a key, and each added value is assigned the next universal ordinal.
package yesman.epicfight.api.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ExtendableEnumManager<T extends ExtendableEnum> {
    private final String translationPrefix;
    private final List<T> values = new ArrayList<>();
    private final Map<String, Class<?>> enumClasses = new LinkedHashMap<>();

    @SafeVarargs
    public ExtendableEnumManager(String translationPrefix, T... values) {
        this.translationPrefix = translationPrefix;
        this.values.addAll(List.of(values));
    }

    /** A mod's enum class, under its key; its values are made (and assigned) now. */
    public void registerEnumCls(String key, Class<? extends T> enumClass) {
        if (enumClasses.putIfAbsent(key, enumClass) != null) {
            throw new IllegalArgumentException("Enum class key " + key + " is already registered");
        }
        enumClass.getEnumConstants();
    }

    /** An added value's universal ordinal: the next after those known. */
    public int assign(T value) {
        values.add(value);
        return values.size() - 1;
    }

    /** Every value, by universal ordinal. */
    public Collection<T> universalValues() {
        return values;
    }

    /** The value's translation key. */
    public String toTranslated(T value) {
        return translationPrefix + "." + value.toString().toLowerCase();
    }
}
