// Stand-in for Epic Fight's ExtendableEnumManager: the values of an enum that mods may extend.
package yesman.epicfight.api.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ExtendableEnumManager<T extends ExtendableEnum> {
    private final String translationPrefix;
    private final List<T> values = new ArrayList<>();

    @SafeVarargs
    public ExtendableEnumManager(String translationPrefix, T... values) {
        this.translationPrefix = translationPrefix;
        this.values.addAll(List.of(values));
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
