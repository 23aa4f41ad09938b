// Stand-in for Forge's ForgeConfigSpec: a mod's config values with their defaults and comments, kept in a TOML file
// (through night-config, as Forge does).
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private Path file;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /** The file the host keeps it in: values already there are read, the file is written with all of them. */
    public void setFile(Path path) {
        file = path;
        if (Files.exists(path)) {
            try (CommentedFileConfig config = CommentedFileConfig.of(path)) {
                config.load();
                for (ConfigValue<?> value : values) {
                    if (config.contains(value.path)) {
                        // A stored value of another type is taken as it stands in this stub,
                        // unlike Forge, where define checks it against the default's class and
                        // puts back the default.
                        value.value = config.get(value.path);
                    }
                }
            }
        }
        save();
    }

    public Path getFile() {
        return file;
    }

    /** Writes every value, with its comment, to the file. */
    public void save() {
        try (CommentedFileConfig config = CommentedFileConfig.of(file)) {
            for (ConfigValue<?> value : values) {
                config.set(value.path, value.get());
                config.setComment(value.path, value.comment);
            }
            config.save();
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = " " + String.join("\n ", lines);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path, defaultValue, comment));
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return add(new ConfigValue<>(path, defaultValue, comment));
        }

        /**
         * The element validator is ignored in this stub, unlike Forge, which checks each element
         * and puts back the default when one fails.
         */
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(path, defaultValue, comment));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = null;
            return value;
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values);
        }
    }

    public static class ConfigValue<T> {
        private final String path;
        private final String comment;
        private Object value;

        ConfigValue(String path, T defaultValue, String comment) {
            this.path = path;
            this.value = defaultValue;
            this.comment = comment;
        }

        @SuppressWarnings("unchecked")
        public T get() {
            return (T) value;
        }

        public void set(T newValue) {
            value = newValue;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment);
        }
    }
}
