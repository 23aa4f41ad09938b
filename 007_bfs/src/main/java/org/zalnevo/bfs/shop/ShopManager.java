/*
 * Keeps shop definitions as JSON files in the config folder's bf_shop/shops directory, keyed by
 * file name without the .json suffix, and mirrors them in a static insertion-ordered map that is
 * loaded lazily on first access. When the directory holds no JSON files, four default shops are
 * written from compact string tables and parsed straight into the map. A second map holds shops
 * received from a server as JSON strings; while it is non-empty, getShop and getShopNames read
 * from it instead of the local map. Edits change the local map first and then rewrite that shop's
 * file, and a version counter rises on load, server sync and shop deletion.
 */
package org.zalnevo.bfs.shop;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;

public class ShopManager {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Resolved once at class load from the Forge config directory; loading, saving and deleting
     * all build file paths here as name + ".json".
     */
    private static final Path CONFIG_DIR = FMLPaths.CONFIGDIR.get().resolve("bf_shop").resolve("shops");

    /**
     * Local shops keyed by file stem; LinkedHashMap keeps insertion order, so name listings and
     * getAllShopsJson follow the order in which files were listed or default shops created.
     */
    private static final Map<String, ShopConfig> SHOPS = new LinkedHashMap<>();
    /**
     * Shops supplied by applyServerData; an empty map means no server data, so lookups fall back
     * to SHOPS.
     */
    private static final Map<String, ShopConfig> CLIENT_SHOPS = new LinkedHashMap<>();
    /**
     * Set by loadConfigs after listing and by createDefaultShop; it stays false if the directory
     * cannot be created, so every accessor tries loading again.
     */
    private static boolean loaded = false;
    /**
     * Not raised by saveShop, addEntry or deleteEntry, so entry edits leave it unchanged.
     */
    private static int version = 0;

    /**
     * Get the shop data version (increments on reload, server sync and shop deletion).
     */
    public static int getVersion() {
        return version;
    }

    /**
     * Load all shop configs from the config directory.
     * Generates default shops if no configs exist.
     */
    public static void loadConfigs() {
        // Clearing first lets a reload drop shops whose files were removed; CLIENT_SHOPS is left
        // alone.
        SHOPS.clear();
        try {
            Files.createDirectories(CONFIG_DIR);
        } catch (IOException e) {
            LOGGER.error("Failed to create shop config directory: {}", CONFIG_DIR, e);
            // Returns before loaded and version are touched, so the next accessor retries the
            // whole load.
            return;
        }

        try (Stream<Path> stream = Files.list(CONFIG_DIR)) {
            List<Path> jsonFiles = stream.filter(p -> p.toString().endsWith(".json")).toList();

            // The early return after generating defaults skips the version increment below,
            // although createDefaultShop still sets loaded.
            if (jsonFiles.isEmpty()) {
                // Generate default shops
                createDefaultShop();
                return;
            }

            for (Path file : jsonFiles) {
                try {
                    String content = Files.readString(file);
                    ShopConfig config = GSON.fromJson(content, ShopConfig.class);
                    String name = file.getFileName().toString();
                    // The filter guarantees a ".json" suffix, so the last dot is always found,
                    // e.g. "food_shop.json" becomes "food_shop".
                    name = name.substring(0, name.lastIndexOf('.')); // strip .json
                    SHOPS.put(name, config);
                    LOGGER.debug("Loaded shop config: {} ({} entries)", name,
                            config.entries != null ? config.entries.size() : 0);
                } catch (Exception e) {
                    // Catching per file lets one malformed file be logged and skipped while the
                    // rest still load.
                    LOGGER.error("Failed to load shop config: {}", file.getFileName(), e);
                }
            }
        } catch (IOException e) {
            // A listing failure still falls through, so loaded becomes true and the version rises
            // with whatever SHOPS holds.
            LOGGER.error("Failed to list shop configs", e);
        }

        loaded = true;
        version++;
        LOGGER.debug("Loaded {} shop config(s)", SHOPS.size());
    }

    /**
     * Generate the default shop configs.
     */
    private static void createDefaultShop() {
        // Each row is type, price, input, output item, output count, then optional NBT and
        // condition fields; createShop reads them by position.
        createShop("mineral_shop", "Mineral Shop", "minecraft:diamond", new String[][]{
            // buy: price, output item, count, nbt, [conditions]
            {"buy", "50", "", "minecraft:coal", "16"},
            {"buy", "80", "", "minecraft:copper_ingot", "8"},
            {"buy", "100", "", "minecraft:iron_ingot", "4"},
            {"buy", "150", "", "minecraft:lapis_lazuli", "8"},
            {"buy", "200", "", "minecraft:redstone", "16"},
            {"buy", "250", "", "minecraft:gold_ingot", "2"},
            {"buy", "500", "", "minecraft:diamond", "1"},
            {"buy", "800", "", "minecraft:emerald", "1"},
            {"buy", "1200", "", "minecraft:netherite_scrap", "1"},
            {"buy", "300", "", "minecraft:quartz", "8"},
            {"buy", "180", "", "minecraft:glowstone_dust", "8"},
            {"buy", "350", "", "minecraft:amethyst_shard", "4"},
            {"buy", "400", "", "minecraft:obsidian", "4"},
            {"buy", "2000", "", "minecraft:netherite_ingot", "1"},
            // barter: inputItem:inputCount -> outputItem, outputCount
            {"barter", "", "minecraft:cobblestone:64", "minecraft:iron_ore", "8"},
            {"barter", "", "minecraft:gravel:32", "minecraft:flint", "8"},
            // sell: price, input item:count (use item:count:exact for exact NBT matching)
            // input nbt is stored in NBT field
            {"sell", "20", "minecraft:cobblestone:64", "", ""},
            {"sell", "10", "minecraft:dirt:64", "", ""},
            {"sell", "15", "minecraft:gravel:64", "", ""},
            {"sell", "5", "minecraft:sand:32", "", ""},
            {"sell", "25", "minecraft:stone:64", "", ""},
            {"sell", "30", "minecraft:andesite:64", "", ""},
            {"sell", "30", "minecraft:diorite:64", "", ""},
            {"sell", "30", "minecraft:granite:64", "", ""},
            {"sell", "35", "minecraft:deepslate:64", "", ""},
            {"sell", "40", "minecraft:tuff:64", "", ""},
            {"sell", "20", "minecraft:netherrack:64", "", ""},
            {"sell", "25", "minecraft:end_stone:64", "", ""},
        });

        createShop("food_shop", "Food Shop", "minecraft:bread", new String[][]{
            {"buy", "30", "", "minecraft:bread", "4"},
            {"buy", "50", "", "minecraft:cooked_beef", "4"},
            {"buy", "45", "", "minecraft:cooked_porkchop", "4"},
            {"buy", "40", "", "minecraft:cooked_chicken", "4"},
            {"buy", "35", "", "minecraft:cooked_mutton", "4"},
            {"buy", "55", "", "minecraft:cooked_salmon", "4"},
            {"buy", "25", "", "minecraft:apple", "4"},
            {"buy", "100", "", "minecraft:golden_apple", "1"},
            {"buy", "500", "", "minecraft:golden_carrot", "8"},
            {"buy", "70", "", "minecraft:pumpkin_pie", "4"},
            {"buy", "80", "", "minecraft:cake", "1"},
            {"buy", "90", "", "minecraft:honey_bottle", "4"},
            // barter
            {"barter", "", "minecraft:wheat:32", "minecraft:bread", "8"},
        });

        createShop("equipment_shop", "Equipment Shop", "minecraft:iron_sword", new String[][]{
            {"buy", "200", "", "minecraft:iron_sword", "1"},
            {"buy", "200", "", "minecraft:iron_pickaxe", "1"},
            {"buy", "200", "", "minecraft:iron_axe", "1"},
            {"buy", "200", "", "minecraft:iron_shovel", "1"},
            {"buy", "500", "", "minecraft:diamond_sword", "1"},
            {"buy", "500", "", "minecraft:diamond_pickaxe", "1"},
            {"buy", "500", "", "minecraft:diamond_axe", "1"},
            {"buy", "500", "", "minecraft:diamond_shovel", "1"},
            {"buy", "350", "", "minecraft:iron_helmet", "1"},
            {"buy", "350", "", "minecraft:iron_chestplate", "1"},
            {"buy", "350", "", "minecraft:iron_leggings", "1"},
            {"buy", "350", "", "minecraft:iron_boots", "1"},
            {"buy", "800", "", "minecraft:diamond_helmet", "1"},
            {"buy", "800", "", "minecraft:diamond_chestplate", "1"},
            {"buy", "800", "", "minecraft:diamond_leggings", "1"},
            {"buy", "800", "", "minecraft:diamond_boots", "1"},
            {"buy", "100", "", "minecraft:arrow", "32"},
            // exclusive items (6th field holds nbt for enchantments, 7th field onward quest conditions)
            {"buy", "3000", "", "minecraft:diamond_sword", "1", "{Enchantments:[{id:\"minecraft:sharpness\",lvl:5s}]}"},
            {"buy", "3000", "", "minecraft:diamond_pickaxe", "1", "{Enchantments:[{id:\"minecraft:efficiency\",lvl:5s}]}"},
            {"buy", "2500", "", "minecraft:diamond_chestplate", "1", "{Enchantments:[{id:\"minecraft:protection\",lvl:4s}]}"},
            {"buy", "2000", "", "minecraft:diamond_boots", "1", "{Enchantments:[{id:\"minecraft:feather_falling\",lvl:4s}]}"},
            {"buy", "3500", "", "minecraft:bow", "1", "{Enchantments:[{id:\"minecraft:power\",lvl:5s}]}"},
            {"buy", "2500", "", "minecraft:diamond_axe", "1", "{Enchantments:[{id:\"minecraft:sharpness\",lvl:5s},{id:\"minecraft:efficiency\",lvl:5s}]}"},
            // quest-locked items
            {"buy", "10000", "", "minecraft:nether_star", "1", "", "ftb_quest:0"},
            {"buy", "5000", "", "minecraft:dragon_head", "1", "", "ftb_quest:0"},
            {"buy", "7500", "", "minecraft:elytra", "1", "", "ftb_quest:0"},
        });

        createShop("building_shop", "Building Shop", "minecraft:oak_planks", new String[][]{
            {"buy", "20", "", "minecraft:oak_log", "16"},
            {"buy", "25", "", "minecraft:spruce_log", "16"},
            {"buy", "30", "", "minecraft:dark_oak_log", "16"},
            {"buy", "15", "", "minecraft:cobblestone", "32"},
            {"buy", "40", "", "minecraft:stone_bricks", "16"},
            {"buy", "80", "", "minecraft:bricks", "16"},
            {"buy", "60", "", "minecraft:glass", "16"},
            {"buy", "100", "", "minecraft:glowstone", "8"},
            {"buy", "90", "", "minecraft:sea_lantern", "4"},
            {"buy", "35", "", "minecraft:sand", "32"},
            {"buy", "50", "", "minecraft:terracotta", "16"},
            {"buy", "120", "", "minecraft:quartz_block", "4"},
            // barter
            {"barter", "", "minecraft:dirt:64", "minecraft:oak_sapling", "4"},
            {"barter", "", "minecraft:cobblestone:64", "minecraft:furnace", "4"},
            // sell
            {"sell", "8", "minecraft:dirt:64", "", ""},
            {"sell", "12", "minecraft:gravel:64", "", ""},
        });

        // Set even if some file writes failed, since createShop only logs those errors.
        loaded = true;
    }

    /**
     * Create a shop config file from a compact definition.
     */
    private static void createShop(String name, String title, String icon, String[][] entries) {
        // Build JSON
        StringBuilder sb = new StringBuilder();
        // JSON is assembled by hand: title and icon are inserted as given, and price and counts as
        // raw text, so they must already be valid JSON numbers.
        sb.append("{\n");
        sb.append("  \"title\": \"").append(title).append("\",\n");
        sb.append("  \"icon\": \"").append(icon).append("\",\n");
        sb.append("  \"entries\": [\n");

        for (int i = 0; i < entries.length; i++) {
            String[] e = entries[i];
            // [type, price, input, outputItem, outputCount, nbt?, condition1?, condition2?, ...]
            String resultNbt = e.length > 5 ? e[5] : "";
            String baseJson;
            if ("buy".equals(e[0])) {
                // Row {"buy","50","","minecraft:coal","16"} yields {"type": "buy", "price": 50,
                // "output": {"item": "minecraft:coal", "count": 16, "nbt": ""}}.
                baseJson = "    {\"type\": \"buy\", \"price\": " + e[1] +
                    ", \"output\": {\"item\": \"" + e[3] + "\", \"count\": " + e[4] +
                    ", \"nbt\": \"" + escapeJson(resultNbt) + "\"}}";
            } else if ("sell".equals(e[0])) {
                // A trailing ":exact" is removed before splitting and turned into an exactNbt flag
                // on the entry.
                boolean exactNbt = e[2].endsWith(":exact");
                String inputStr = exactNbt ? e[2].substring(0, e[2].length() - ":exact".length()) : e[2];
                // "minecraft:cobblestone:64" splits into ["minecraft","cobblestone","64"]; item is
                // rebuilt from the first two parts and count taken from the third, so inputs need
                // namespace, path and count.
                String[] inputParts = inputStr.split(":");
                String inputNbt = e.length > 5 ? e[5] : "";
                baseJson = "    {\"type\": \"sell\", \"price\": " + e[1] +
                    ", \"input\": {\"item\": \"" + inputParts[0] + ":" + inputParts[1] +
                    "\", \"count\": " + inputParts[2] +
                    ", \"nbt\": \"" + escapeJson(inputNbt) + "\"}" +
                    (exactNbt ? ", \"exactNbt\": true" : "") + "}";
            } else {
                // barter: input item:count[:exact] -> output item:count
                boolean exactNbt = e[2].endsWith(":exact");
                String inputStr = exactNbt ? e[2].substring(0, e[2].length() - ":exact".length()) : e[2];
                String[] inputParts = inputStr.split(":");
                // Barter input NBT reads the same sixth field as resultNbt, so one value fills
                // both the input and output nbt.
                String inputNbt = e.length > 5 ? e[5] : "";
                baseJson = "    {\"type\": \"barter\", \"input\": {\"item\": \"" + inputParts[0] + ":" + inputParts[1] +
                    "\", \"count\": " + inputParts[2] +
                    ", \"nbt\": \"" + escapeJson(inputNbt) + "\"}" +
                    (exactNbt ? ", \"exactNbt\": true" : "") +
                    ", \"output\": {\"item\": \"" + e[3] + "\", \"count\": " + e[4] +
                    ", \"nbt\": \"" + escapeJson(resultNbt) + "\"}}";
            }

            // Add conditions if present
            if (e.length > 6) {
                // Fields from the seventh onward are split at the first colon only, e.g.
                // "ftb_quest:0" becomes {"type": "ftb_quest", "questId": "0"}; a field with no
                // colon is skipped.
                StringBuilder condJson = new StringBuilder();
                condJson.append(", \"conditions\": [");
                for (int ci = 6; ci < e.length; ci++) {
                    String[] parts = e[ci].split(":", 2);
                    if (parts.length == 2) {
                        if (ci > 6) condJson.append(", ");
                        condJson.append("{\"type\": \"").append(parts[0])
                            .append("\", \"questId\": \"").append(escapeJson(parts[1]))
                            .append("\"}");
                    }
                }
                condJson.append("]");
                // Drops the entry's final closing brace, appends the conditions array and closes
                // again, so conditions sit beside type and price in the entry object.
                baseJson = baseJson.substring(0, baseJson.length() - 1) + condJson + "}";
            }

            sb.append(baseJson);
            // Adds a comma after every entry except the last.
            if (i < entries.length - 1) sb.append(",");
            sb.append("\n");
        }

        sb.append("  ]\n");
        sb.append("}");

        String json = sb.toString();
        // Uses the same name + ".json" scheme that loadConfigs strips, so a later load reads the
        // shop back under the same key.
        Path file = CONFIG_DIR.resolve(name + ".json");

        try {
            Files.writeString(file, json);
            LOGGER.info("Created default shop config: {}", file);
        } catch (IOException e) {
            LOGGER.error("Failed to create shop config: {}", name, e);
            // On a write failure the shop is not put into SHOPS either.
            return;
        }

        // Load the just-created config into the map
        try {
            // Parses the built string rather than re-reading the file.
            ShopConfig config = GSON.fromJson(json, ShopConfig.class);
            SHOPS.put(name, config);
        } catch (Exception e) {
            LOGGER.error("Failed to parse shop config: {}", name, e);
        }
    }

    /**
     * Escape JSON string value (minimal: handle backslash and quote).
     */
    private static String escapeJson(String s) {
        // Null and empty input both produce an empty string.
        if (s == null || s.isEmpty()) return "";
        // Backslashes are doubled first so the backslashes added for quotes are not doubled again;
        // a"b becomes a\"b.
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    // ==================== Accessors ====================

    public static ShopConfig getShop(String name) {
        // If we have client shops from server, use those
        if (!CLIENT_SHOPS.isEmpty()) {
            // Once server data exists, an unknown name returns null without consulting local shops
            // and without loading files.
            return CLIENT_SHOPS.get(name);
        }
        // Otherwise use local shops
        if (!loaded) loadConfigs();
        return SHOPS.get(name);
    }

    public static Collection<String> getShopNames() {
        if (!CLIENT_SHOPS.isEmpty()) {
            // Returns the map's live key view, not a copy.
            return CLIENT_SHOPS.keySet();
        }
        if (!loaded) loadConfigs();
        return SHOPS.keySet();
    }

    /**
     * Get all shop configs as a JSON map.
     */
    public static Map<String, String> getAllShopsJson() {
        // Always serializes the local SHOPS, never CLIENT_SHOPS; the resulting name-to-JSON map is
        // the format applyServerData parses.
        if (!loaded) loadConfigs();
        Map<String, String> result = new LinkedHashMap<>();
        for (var entry : SHOPS.entrySet()) {
            result.put(entry.getKey(), GSON.toJson(entry.getValue()));
        }
        return result;
    }

    /**
     * Apply server shop data on the client side.
     */
    public static void applyServerData(Map<String, String> shopData) {
        // Clearing first makes each sync replace all earlier server data; an empty incoming map
        // makes lookups fall back to local shops.
        CLIENT_SHOPS.clear();
        for (var entry : shopData.entrySet()) {
            try {
                ShopConfig config = GSON.fromJson(entry.getValue(), ShopConfig.class);
                CLIENT_SHOPS.put(entry.getKey(), config);
            } catch (Exception e) {
                // A shop that fails to parse is logged and left out while the rest are kept.
                LOGGER.error("Failed to parse server shop data: {}", entry.getKey(), e);
            }
        }
        // Rises even when every entry failed to parse.
        version++;
        LOGGER.debug("Applied {} shop(s) from server", CLIENT_SHOPS.size());
    }

    /**
     * Reload all shop configs.
     */
    public static void reload() {
        // Only re-reads local files; CLIENT_SHOPS is untouched and keeps taking precedence in
        // lookups.
        loadConfigs();
    }

    // ===== CRUD Operations =====

    /**
     * Create a new empty shop config.
     */
    public static boolean createEmptyShop(String name, String title, String icon) {
        if (!loaded) loadConfigs();
        // Collision is checked only against the local map; an existing name returns false and
        // leaves its file untouched.
        if (SHOPS.containsKey(name)) return false;

        ShopConfig config = new ShopConfig();
        config.title = title;
        config.icon = icon;
        // An empty list makes the saved JSON hold "entries": [] so later addEntry calls need no
        // null check.
        config.entries = new ArrayList<>();
        SHOPS.put(name, config);
        // saveShop only logs I/O errors, so true means the map changed, not that the file was
        // written.
        saveShop(name);
        return true;
    }

    /**
     * Add an entry to a shop.
     */
    public static boolean addEntry(String shopName, ShopConfig.ShopEntry entry) {
        if (!loaded) loadConfigs();
        ShopConfig config = SHOPS.get(shopName);
        if (config == null) return false;
        // Entries are null when a loaded file had no entries key, so the list is created on
        // demand.
        if (config.entries == null) config.entries = new ArrayList<>();
        config.entries.add(entry);
        saveShop(shopName);
        return true;
    }

    /**
     * Delete an entry by index from a shop.
     */
    public static boolean deleteEntry(String shopName, int index) {
        if (!loaded) loadConfigs();
        ShopConfig config = SHOPS.get(shopName);
        if (config == null || config.entries == null) return false;
        // For a shop with 3 entries only indices 0 to 2 pass; remove shifts later entries down, so
        // indices after the removed one change.
        if (index < 0 || index >= config.entries.size()) return false;
        config.entries.remove(index);
        saveShop(shopName);
        return true;
    }

    /**
     * Delete an entire shop config.
     */
    public static boolean deleteShop(String name) {
        if (!loaded) loadConfigs();
        if (!SHOPS.containsKey(name)) return false;
        // The map entry is removed before the file is deleted; if deletion throws, the shop is
        // already gone from memory but its file remains and comes back on the next load.
        SHOPS.remove(name);
        Path file = CONFIG_DIR.resolve(name + ".json");
        try {
            // A file already missing still counts as success.
            Files.deleteIfExists(file);
            // Only reached after a successful delete call, so a failed deletion leaves the version
            // unchanged.
            version++;
            LOGGER.info("Deleted shop: {}", name);
            return true;
        } catch (IOException e) {
            LOGGER.error("Failed to delete shop: {}", name, e);
            return false;
        }
    }

    /**
     * Save shop config to file.
     */
    public static void saveShop(String name) {
        ShopConfig config = SHOPS.get(name);
        // Unknown names are ignored silently.
        if (config == null) return;
        // The whole config is re-serialized with pretty printing and overwrites the file, so hand
        // edits made in the file since loading are lost.
        String json = GSON.toJson(config);
        Path file = CONFIG_DIR.resolve(name + ".json");
        try {
            Files.writeString(file, json);
            LOGGER.info("Saved shop config: {}", file);
        } catch (IOException e) {
            LOGGER.error("Failed to save shop config: {}", name, e);
        }
    }
}
