// Stand-in for FTB Library's ConfigGroup: the entries an editor screen shows, recorded in order.
package dev.ftb.mods.ftblibrary.config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class ConfigGroup {
    private final String id;
    private final List<ConfigValue<?>> values = new ArrayList<>();

    public ConfigGroup(String id) {
        this.id = id;
    }

    public List<ConfigValue<?>> getValues() {
        return values;
    }

    public ConfigValue<String> addString(String id, String value, Consumer<String> setter, String defaultValue) {
        return add(new ConfigValue<>(id, value, setter, defaultValue, null, null));
    }

    public ConfigValue<Integer> addInt(String id, int value, Consumer<Integer> setter, int defaultValue, int min, int max) {
        return add(new ConfigValue<>(id, value, setter, defaultValue, min, max));
    }

    public ConfigValue<Long> addLong(String id, long value, Consumer<Long> setter, long defaultValue, long min, long max) {
        return add(new ConfigValue<>(id, value, setter, defaultValue, min, max));
    }

    private <T> ConfigValue<T> add(ConfigValue<T> value) {
        values.add(value);
        return value;
    }
}
