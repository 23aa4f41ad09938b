/*
 * Keeps five sets of gun IDs, one for each tier from 1 to 5, in memory and mirrors them to
 * config/bfb/gun_tiers.json. The static initializer creates the empty sets and then loads the
 * file, so all five tiers exist before any call. The mutators and load ignore tier numbers outside
 * 1 to 5. Each change rewrites the whole file, and reload empties the sets before reading it
 * again.
 */
package org.zalnevo.bfb.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraftforge.fml.loading.FMLPaths;

import org.zalnevo.bfb.BFMod;

/**
 * 枪械阶位配置 — 记录一~五阶枪械列表。
 * 通过 /bfb gunconfig <tier> 命令或手动编辑 JSON 修改。
 */
public class BFGunTierConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = FMLPaths.CONFIGDIR.get().resolve("bfb").resolve("gun_tiers.json");

    private static final Map<Integer, Set<String>> TIERS = new LinkedHashMap<>();

    static {
        for (int i = 1; i <= 5; i++) TIERS.put(i, new LinkedHashSet<>());
        load();
    }

    public static Set<String> getTier(int tier) {
        // Returns a read-only view of the live set, so later changes show through it; an unknown
        // tier gives an empty set.
        return Collections.unmodifiableSet(TIERS.getOrDefault(tier, Set.of()));
    }

    public static void addToTier(int tier, Collection<String> gunIds) {
        var set = TIERS.get(tier);
        // Adding IDs that are already present leaves the set as it is but still rewrites the file.
        if (set != null) { set.addAll(gunIds); save(); }
    }

    public static void removeFromTier(int tier, Collection<String> gunIds) {
        var set = TIERS.get(tier);
        if (set != null) { set.removeAll(gunIds); save(); }
    }

    public static void clearTier(int tier) {
        var set = TIERS.get(tier);
        if (set != null) { set.clear(); save(); }
    }

    public static int getGunCount(int tier) {
        var set = TIERS.get(tier);
        return set != null ? set.size() : 0;
    }

    /**
     * 将 tier 内的枪械 ID 转换为合成配方 ID。
     * 配方 ID = "{namespace}:gun/{path}"
     */
    public static String toRecipeId(String configId) {
        // Example: "ns:rifle" becomes "ns:gun/rifle", split at the first colon; an ID without a
        // colon is returned unchanged.
        var colon = configId.indexOf(':');
        if (colon < 0) return configId;
        return configId.substring(0, colon) + ":gun/" + configId.substring(colon + 1);
    }

    public static void reload() {
        // Clearing first makes load replace the tiers rather than merge into them; if that load
        // then fails, the tiers stay empty.
        TIERS.values().forEach(Set::clear);
        load();
    }

    private static void load() {
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            if (Files.exists(CONFIG_PATH)) {
                String json = Files.readString(CONFIG_PATH);
                var data = GSON.<Map<String, List<String>>>fromJson(json,
                        new TypeToken<Map<String, List<String>>>() {}.getType());
                if (data != null) {
                    for (var entry : data.entrySet()) {
                        try {
                            // JSON keys are tier numbers as text; non-numeric keys and numbers
                            // outside 1 to 5 are skipped.
                            int tier = Integer.parseInt(entry.getKey());
                            var set = TIERS.get(tier);
                            if (set != null) set.addAll(entry.getValue());
                        } catch (NumberFormatException ignored) {}
                    }
                }
            } else {
                // A missing file is created holding the five empty tiers.
                save();
            }
        } catch (IOException | JsonParseException e) {
            // A read or parse failure leaves the tiers as they were and is only logged.
            BFMod.LOGGER.error("Failed to load gun tier config", e);
        }
    }

    private static void save() {
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            var data = new LinkedHashMap<String, List<String>>();
            for (var entry : TIERS.entrySet()) {
                // Keys "1" to "5" are written in tier order, each gun list in insertion order.
                data.put(entry.getKey().toString(), new ArrayList<>(entry.getValue()));
            }
            Files.writeString(CONFIG_PATH, GSON.toJson(data));
        } catch (IOException e) {
            // A write failure is only logged; the in-memory tiers keep the change.
            BFMod.LOGGER.error("Failed to save gun tier config", e);
        }
    }
}
