/*
 * Keeps the mod's entity blacklist, whitelist and force-mode flag in static state and mirrors them
 * to bf_difficulty.json inside the game directory's config folder. load must run before anything
 * that saves, because it is the only place configPath is set. After that, setForceMode and each
 * successful add write the whole state back through save. Readers get read-only views of the live
 * sets.
 */
package org.zalnevo.bfdifficulty.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class BFDifficultyConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static Path configPath;

    private static final Set<String> blacklist = new HashSet<>();
    private static final Set<String> whitelist = new HashSet<>();
    /**
     * Stays true when the file is missing, unreadable or has no forceMode entry.
     */
    private static boolean forceMode = true;

    /**
     * These wrap the live sets, so callers see later additions but cannot add through them.
     * Additions must go through addToBlacklist or addToWhitelist so that they get saved.
     */
    private static final Set<String> blacklistView = Collections.unmodifiableSet(blacklist);
    private static final Set<String> whitelistView = Collections.unmodifiableSet(whitelist);

    public static Set<String> getBlacklist() {
        return blacklistView;
    }

    public static Set<String> getWhitelist() {
        return whitelistView;
    }

    public static boolean isForceMode() {
        return forceMode;
    }

    /**
     * Writes the file on every call, even when value is unchanged.
     */
    public static void setForceMode(boolean value) {
        forceMode = value;
        save();
    }

    // ========== 内部数据类 ==========
    private static class ConfigData {
        /**
         * Fields stay null when the JSON omits them. forceMode is a boxed Boolean so that a
         * missing key can be told apart and keeps the current default instead of becoming false.
         */
        Set<String> blacklist;
        Set<String> whitelist;
        Boolean forceMode;
    }

    // ========== 加载配置 ==========
    public static void load(Path gameDir) {
        configPath = gameDir.resolve("config").resolve("bf_difficulty.json");
        if (Files.exists(configPath)) {
            try (Reader reader = Files.newBufferedReader(configPath)) {
                // If parsing throws, none of the assignments below run, so a malformed file leaves
                // every value as it was. Gson returns null for an empty file, which the next check
                // covers.
                ConfigData data = GSON.fromJson(reader, ConfigData.class);
                if (data != null) {
                    // Entries are added to whatever the sets already hold rather than replacing
                    // it.
                    if (data.blacklist != null) blacklist.addAll(data.blacklist);
                    if (data.whitelist != null) whitelist.addAll(data.whitelist);
                    if (data.forceMode != null) forceMode = data.forceMode;
                }
            } catch (IOException | JsonParseException e) {
                // 加载失败时保持空集合和默认值
            }
        }
    }

    // ========== 保存配置 ==========
    public static void save() {
        // The data object points at the live sets, so the JSON written is their content at this
        // moment.
        ConfigData data = new ConfigData();
        data.blacklist = blacklist;
        data.whitelist = whitelist;
        data.forceMode = forceMode;

        try {
            Files.createDirectories(configPath.getParent());
            // TRUNCATE_EXISTING drops the old content, so a shorter list leaves no trailing bytes
            // from the previous file.
            try (Writer writer = Files.newBufferedWriter(configPath,
                    StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING)) {
                GSON.toJson(data, writer);
            }
        } catch (IOException e) {
            // 保存失败时不应影响运行
        }
    }

    // ========== 公共 API ==========
    public static boolean addToBlacklist(String entityId) {
        // A duplicate id returns false and skips the write.
        boolean changed = blacklist.add(entityId);
        if (changed) save();
        return changed;
    }

    public static boolean addToWhitelist(String entityId) {
        boolean changed = whitelist.add(entityId);
        if (changed) save();
        return changed;
    }

    public static boolean isBlacklisted(String entityId) {
        return blacklist.contains(entityId);
    }

    public static boolean isWhitelisted(String entityId) {
        return whitelist.contains(entityId);
    }
}
