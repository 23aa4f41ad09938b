// Stand-in for FTB Library's ConfigValue: one editable entry of a config group, with its setter.
package dev.ftb.mods.ftblibrary.config;

import java.util.function.Consumer;

public class ConfigValue<T> {
    public final String id;
    public final T value;
    public final Consumer<T> setter;
    public final T defaultValue;
    public final T min;
    public final T max;

    /** The name shown for it (the stand-in's config screens show none). */
    public ConfigValue<T> setNameKey(String key) {
        return this;
    }

    ConfigValue(String id, T value, Consumer<T> setter, T defaultValue, T min, T max) {
        this.id = id;
        this.value = value;
        this.setter = setter;
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
    }
}
