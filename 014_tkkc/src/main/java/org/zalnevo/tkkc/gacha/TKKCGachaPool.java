/*
 * Loads gacha reward pools from JSON files in the config directory, keeps them in static maps
 * keyed by pool id, and draws weighted random rewards from them. load reads the pool files in the
 * order set by rotation.json. When nothing loads, it writes five default pools and retries once,
 * then falls back to a built-in pool, and finishes by rebuilding the per-rarity index.
 * syncFromServer replaces the same static state with data sent from a server. A roll first picks a
 * rarity tier by fixed probabilities, then picks an item in that tier where up rewards count five
 * times, while a counter fetched per level can force an SSR.
 */
package org.zalnevo.tkkc.gacha;

import com.google.gson.Gson;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;

public class TKKCGachaPool {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new Gson();
    /**
     * One unseeded generator shared by rollRarity and rollRewardInRarity.
     */
    private static final Random RANDOM = new Random();

    /**
     * Pool id to reward list. During load, insertion follows the resolved rotation order, so
     * iterating the keys follows the rotation.
     */
    private static final Map<String, List<TKKCGachaReward>> pools = new LinkedHashMap<>();
    /**
     * Pool id to a map with one bucket per rarity. It is rebuilt by buildRarityIndex after every
     * load or sync and read by all rolling, lookup and probability methods.
     */
    private static final Map<String, Map<TKKCGachaRarity, List<TKKCGachaReward>>> rarityIndex = new LinkedHashMap<>();
    private static final Map<String, String> poolNames = new LinkedHashMap<>();
    /**
     * Holds only pool ids whose files parsed with at least one reward, unlike the order written to
     * rotation.json.
     */
    private static final List<String> rotationOrder = new ArrayList<>();

    /**
     * An up reward counts as five entries inside its rarity tier, against one for a normal reward.
     */
    static final int UP_WEIGHT_MULTIPLIER = 5;

    /**
     * The four tier probabilities sum to 1.0 (0.005 + 0.154 + 0.410 + 0.431), and rollRarity uses
     * them as cumulative thresholds.
     */
    private static final double SSR_PROB = 0.005;
    private static final double SR_PROB = 0.154;
    private static final double R_PROB = 0.410;
    private static final double N_PROB = 0.431;

    /**
     * Lives in the same directory as the pool files, so the listing in load has to skip it.
     */
    private static final String ROTATION_FILE = "rotation.json";

    // Set while reloading after writing defaults, so a broken config does not recurse endlessly
    private static boolean retryingWithDefaults = false;

    /**
     * Gson target for one pool file; the field names are the JSON keys "name" and "rewards".
     */
    private static class PoolFile {
        String name;
        List<TKKCGachaReward> rewards;
    }

    /**
     * Gson target for rotation.json, whose "order" array lists pool ids.
     */
    private static class RotationFile {
        List<String> order;
    }

    private static Path getGachaDir() {
        return FMLPaths.CONFIGDIR.get().resolve("three_kingdoms_kill_card/gacha");
    }

    /**
     * The pool maps are cleared only once pool files are found, so an empty directory leaves
     * earlier state in place until defaults or the fallback fill it. A parse or I/O exception sets
     * loadFailed, which skips the defaults retry and leads straight to the fallback check.
     */
    public static void load() {
        Path gachaDir = getGachaDir();
        boolean loaded = false;
        boolean loadFailed = false;

        try {
            Files.createDirectories(gachaDir);
            List<Path> poolFiles = new ArrayList<>();
            Map<String, Path> poolPathMap = new LinkedHashMap<>();
            Set<String> filePoolIds = new LinkedHashSet<>();

            // Takes every .json file except rotation.json and sorts by file name, so ids like
            // "01_shu_han" and "02_cao_wei" sort in their numeric prefix order.
            try (var stream = Files.list(gachaDir)) {
                stream.filter(p -> p.getFileName().toString().endsWith(".json"))
                        .filter(p -> !p.getFileName().toString().equals(ROTATION_FILE))
                        .sorted(Comparator.comparing(p -> p.getFileName().toString()))
                        .forEach(p -> {
                            poolFiles.add(p);
                            String id = p.getFileName().toString();
                            // Drops the five characters of ".json", for example "03_dong_wu.json"
                            // becomes the id "03_dong_wu".
                            id = id.substring(0, id.length() - 5);
                            filePoolIds.add(id);
                            poolPathMap.put(id, p);
                        });
            }

            if (!poolFiles.isEmpty()) {
                // Resolved before clearing so the rotation file is repaired or created even if a
                // later pool file fails to parse.
                List<String> resolved = resolveRotationOrder(gachaDir, filePoolIds);

                pools.clear();
                poolNames.clear();
                rotationOrder.clear();

                for (String poolId : resolved) {
                    Path poolPath = poolPathMap.get(poolId);
                    if (poolPath == null) continue;

                    // Gson fills the private TKKCGachaReward fields by name. The rarity string is
                    // not checked here; an invalid one is dropped later in buildRarityIndex.
                    PoolFile pf = GSON.fromJson(Files.readString(poolPath, StandardCharsets.UTF_8), PoolFile.class);
                    if (pf != null && pf.rewards != null && !pf.rewards.isEmpty()) {
                        pools.put(poolId, pf.rewards);
                        // A missing or empty name falls back to the pool id as the display name.
                        poolNames.put(poolId, pf.name != null && !pf.name.isEmpty() ? pf.name : poolId);
                        rotationOrder.add(poolId);
                    } else {
                        LOGGER.warn("Pool file {} has no rewards, skipping", poolPath);
                    }
                }

                if (!pools.isEmpty()) {
                    loaded = true;
                    LOGGER.info("Loaded {} gacha pools, rotation: {}", pools.size(), rotationOrder);
                }
            }
        } catch (Exception e) {
            LOGGER.error("Failed to load gacha pools from config", e);
            loadFailed = true;
        }

        // Runs only on the outer call and only when no exception occurred. The flag stops the
        // nested load from writing defaults again, so a directory that still yields no pools
        // recurses at most once.
        if ((!loaded || pools.isEmpty()) && !retryingWithDefaults && !loadFailed) {
            LOGGER.warn("No config pools found, writing defaults to {}", gachaDir);
            writeDefaultConfig(gachaDir);
            retryingWithDefaults = true;
            try {
                load();
            } finally {
                // Cleared in finally so a later reload can write defaults again.
                retryingWithDefaults = false;
            }
        }

        // Also reached after a failed load or a failed retry, so the game always has at least the
        // built-in pool.
        if (pools.isEmpty()) {
            LOGGER.error("Still no pools after defaults; creating fallback in-memory pool");
            buildFallbackPool();
        }

        buildRarityIndex();
    }

    /**
     * Keeps ids from rotation.json that exist as files, in file order, dropping unknown and
     * repeated ids, then appends unlisted ids alphabetically. For example, order [b, x, a, b] with
     * files {a, b, c} gives [b, a, c].
     */
    private static List<String> resolveRotationOrder(Path gachaDir, Set<String> filePoolIds) {
        Path rotationPath = gachaDir.resolve(ROTATION_FILE);
        List<String> order = new ArrayList<>();

        if (Files.exists(rotationPath)) {
            try {
                RotationFile rf = GSON.fromJson(Files.readString(rotationPath, StandardCharsets.UTF_8), RotationFile.class);
                if (rf != null && rf.order != null) {
                    Set<String> seen = new LinkedHashSet<>();
                    for (String id : rf.order) {
                        if (filePoolIds.contains(id) && seen.add(id)) {
                            order.add(id);
                        }
                    }

                    List<String> missing = new ArrayList<>();
                    for (String id : filePoolIds) {
                        if (!seen.contains(id)) missing.add(id);
                    }
                    if (!missing.isEmpty()) {
                        missing.sort(String::compareTo);
                        order.addAll(missing);
                        LOGGER.info("rotation.json missing pools {}, auto-appended", missing);
                    }
                    // Rewrites the file when ids were appended or when any listed entry was
                    // unknown or repeated, which the size mismatch between the raw list and seen
                    // detects (4 versus 2 in the example above).
                    if (!missing.isEmpty() || rf.order.size() != seen.size()) {
                        writeRotationFile(gachaDir, order);
                    }
                } else {
                    // The file parsed but has no "order" key, so the sorted file ids become the
                    // order and are written out.
                    order.addAll(filePoolIds.stream().sorted().toList());
                    writeRotationFile(gachaDir, order);
                }
            } catch (Exception e) {
                // Unreadable or malformed JSON is replaced with the sorted file ids rather than
                // aborting the load.
                LOGGER.warn("Failed to read rotation.json, regenerating", e);
                order.addAll(filePoolIds.stream().sorted().toList());
                writeRotationFile(gachaDir, order);
            }
        } else {
            order.addAll(filePoolIds.stream().sorted().toList());
            writeRotationFile(gachaDir, order);
        }

        if (order.isEmpty()) {
            order.addAll(filePoolIds.stream().sorted().toList());
            writeRotationFile(gachaDir, order);
        }

        return order;
    }

    /**
     * Builds the JSON by hand with one id per line. A write error is only logged, so callers
     * continue with the in-memory order.
     */
    private static void writeRotationFile(Path gachaDir, List<String> order) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("{\n  \"order\": [\n");
            for (int i = 0; i < order.size(); i++) {
                sb.append("    \"").append(escapeJson(order.get(i))).append("\"");
                if (i < order.size() - 1) sb.append(",");
                sb.append("\n");
            }
            sb.append("  ]\n}\n");
            Files.writeString(gachaDir.resolve(ROTATION_FILE), sb.toString(), StandardCharsets.UTF_8);
            LOGGER.info("Wrote rotation.json with order: {}", order);
        } catch (Exception e) {
            LOGGER.error("Failed to write rotation.json", e);
        }
    }

    /**
     * Writes the current rotation plus poolId to rotation.json but leaves rotationOrder itself
     * unchanged; the new order takes effect on the next load. It does nothing if the id is already
     * present.
     */
    public static void appendToRotation(String poolId) {
        Path gachaDir = getGachaDir();
        List<String> order = new ArrayList<>(rotationOrder);
        if (!order.contains(poolId)) {
            order.add(poolId);
            writeRotationFile(gachaDir, order);
        }
    }

    /**
     * Writes five pools, each with 3 SSR (1 up), 4 SR (2 up), 3 R and 4 N rewards, then a rotation
     * listing them in file-name order. An IOException from any pool file skips the files after it
     * and the rotation file.
     */
    private static void writeDefaultConfig(Path gachaDir) {
        try {
            Files.createDirectories(gachaDir);

            writePoolFile(gachaDir, "01_shu_han", "蜀汉卡池",
                    reward("minecraft:diamond_sword", "SSR", true, ""),
                    reward("minecraft:diamond_chestplate", "SSR", false, ""),
                    reward("minecraft:netherite_ingot", "SSR", false, ""),
                    reward("minecraft:iron_sword", "SR", true, ""),
                    reward("minecraft:diamond", "SR", true, ""),
                    reward("minecraft:golden_apple", "SR", false, ""),
                    reward("minecraft:ender_pearl", "SR", false, ""),
                    reward("minecraft:iron_ingot", "R", false, ""),
                    reward("minecraft:gold_ingot", "R", false, ""),
                    reward("minecraft:emerald", "R", false, ""),
                    reward("minecraft:arrow", "N", false, ""),
                    reward("minecraft:bread", "N", false, ""),
                    reward("minecraft:stick", "N", false, ""),
                    reward("minecraft:flint", "N", false, "")
            );

            writePoolFile(gachaDir, "02_cao_wei", "曹魏卡池",
                    reward("minecraft:netherite_sword", "SSR", true, ""),
                    reward("minecraft:netherite_chestplate", "SSR", false, ""),
                    reward("minecraft:netherite_scrap", "SSR", false, ""),
                    reward("minecraft:diamond_horse_armor", "SR", true, ""),
                    reward("minecraft:enchanted_book", "SR", true, ""),
                    reward("minecraft:golden_carrot", "SR", false, ""),
                    reward("minecraft:name_tag", "SR", false, ""),
                    reward("minecraft:iron_ingot", "R", false, ""),
                    reward("minecraft:gold_ingot", "R", false, ""),
                    reward("minecraft:coal", "R", false, ""),
                    reward("minecraft:arrow", "N", false, ""),
                    reward("minecraft:rotten_flesh", "N", false, ""),
                    reward("minecraft:feather", "N", false, ""),
                    reward("minecraft:leather", "N", false, "")
            );

            writePoolFile(gachaDir, "03_dong_wu", "东吴卡池",
                    reward("minecraft:diamond_axe", "SSR", true, ""),
                    reward("minecraft:diamond_helmet", "SSR", false, ""),
                    reward("minecraft:elytra", "SSR", false, ""),
                    reward("minecraft:bow", "SR", true, ""),
                    reward("minecraft:gold_block", "SR", true, ""),
                    reward("minecraft:trident", "SR", false, ""),
                    reward("minecraft:experience_bottle", "SR", false, ""),
                    reward("minecraft:iron_ingot", "R", false, ""),
                    reward("minecraft:gold_ingot", "R", false, ""),
                    reward("minecraft:bamboo", "R", false, ""),
                    reward("minecraft:arrow", "N", false, ""),
                    reward("minecraft:kelp", "N", false, ""),
                    reward("minecraft:string", "N", false, ""),
                    reward("minecraft:clay_ball", "N", false, "")
            );

            writePoolFile(gachaDir, "04_qun_xiong", "群雄卡池",
                    reward("minecraft:netherite_axe", "SSR", true, ""),
                    reward("minecraft:netherite_boots", "SSR", false, ""),
                    reward("minecraft:totem_of_undying", "SSR", false, ""),
                    reward("minecraft:crossbow", "SR", true, ""),
                    reward("minecraft:saddle", "SR", true, ""),
                    reward("minecraft:ender_eye", "SR", false, ""),
                    reward("minecraft:ghast_tear", "SR", false, ""),
                    reward("minecraft:iron_ingot", "R", false, ""),
                    reward("minecraft:gold_ingot", "R", false, ""),
                    reward("minecraft:gunpowder", "R", false, ""),
                    reward("minecraft:arrow", "N", false, ""),
                    reward("minecraft:bone", "N", false, ""),
                    reward("minecraft:wheat", "N", false, ""),
                    reward("minecraft:redstone", "N", false, "")
            );

            writePoolFile(gachaDir, "05_xi_jin", "西晋卡池",
                    reward("minecraft:netherite_pickaxe", "SSR", true, ""),
                    reward("minecraft:netherite_leggings", "SSR", false, ""),
                    reward("minecraft:shulker_shell", "SSR", false, ""),
                    reward("minecraft:shield", "SR", true, ""),
                    reward("minecraft:nether_star", "SR", true, ""),
                    reward("minecraft:blaze_rod", "SR", false, ""),
                    reward("minecraft:enchanted_golden_apple", "SR", false, ""),
                    reward("minecraft:iron_ingot", "R", false, ""),
                    reward("minecraft:gold_ingot", "R", false, ""),
                    reward("minecraft:lapis_lazuli", "R", false, ""),
                    reward("minecraft:arrow", "N", false, ""),
                    reward("minecraft:paper", "N", false, ""),
                    reward("minecraft:ink_sac", "N", false, ""),
                    reward("minecraft:book", "N", false, "")
            );

            writeRotationFile(gachaDir, List.of("01_shu_han", "02_cao_wei", "03_dong_wu", "04_qun_xiong", "05_xi_jin"));
            LOGGER.info("Wrote default gacha config to {}", gachaDir);
        } catch (Exception e) {
            LOGGER.error("Failed to write default gacha config", e);
        }
    }

    /**
     * Sets the private fields by reflection so the rarity is stored as the given string. If
     * reflection fails, the error is logged and the reward is returned with its fields left unset.
     */
    private static TKKCGachaReward reward(String item, String rarity, boolean up, String nbt) {
        TKKCGachaReward r = new TKKCGachaReward();
        try {
            var f = TKKCGachaReward.class.getDeclaredField("item");
            f.setAccessible(true); f.set(r, item);
            f = TKKCGachaReward.class.getDeclaredField("rarity");
            f.setAccessible(true); f.set(r, rarity);
            f = TKKCGachaReward.class.getDeclaredField("up");
            f.setAccessible(true); f.set(r, up);
            f = TKKCGachaReward.class.getDeclaredField("nbt");
            f.setAccessible(true); f.set(r, nbt);
        } catch (Exception e) {
            LOGGER.error("Failed to create reward via reflection", e);
        }
        return r;
    }

    /**
     * Only the name and nbt are escaped, and the item id is written as is. The rarity passes
     * through getRarity().name(), so it must already be a valid enum name.
     */
    private static void writePoolFile(Path dir, String poolId, String name, TKKCGachaReward... rewards) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("{\n");
        sb.append("  \"name\": \"").append(escapeJson(name)).append("\",\n");
        sb.append("  \"rewards\": [\n");
        for (int i = 0; i < rewards.length; i++) {
            TKKCGachaReward r = rewards[i];
            sb.append("    {\n");
            sb.append("      \"item\": \"").append(r.getItemId()).append("\",\n");
            sb.append("      \"rarity\": \"").append(r.getRarity().name()).append("\",\n");
            sb.append("      \"up\": ").append(r.isUp()).append(",\n");
            sb.append("      \"nbt\": \"").append(escapeJson(r.getNbt())).append("\"\n");
            sb.append("    }");
            if (i < rewards.length - 1) sb.append(",");
            sb.append("\n");
        }
        sb.append("  ]\n");
        sb.append("}\n");
        Files.writeString(dir.resolve(poolId + ".json"), sb.toString(), StandardCharsets.UTF_8);
    }

    /**
     * Backslashes are doubled before quotes are escaped, so the added backslashes are not doubled
     * again: a"b becomes a\"b. A null becomes the empty string.
     */
    private static String escapeJson(String s) {
        if (s == null) return "";
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * Uses the same rewards and up flags as the first default pool under the id "default", and
     * makes it the only entry in the rotation. It is called only when pools is empty, so nothing
     * is cleared first.
     */
    private static void buildFallbackPool() {
        List<TKKCGachaReward> defaults = new ArrayList<>();
        defaults.add(new TKKCGachaReward("minecraft:diamond_sword", TKKCGachaRarity.SSR, true, ""));
        defaults.add(new TKKCGachaReward("minecraft:diamond_chestplate", TKKCGachaRarity.SSR, false, ""));
        defaults.add(new TKKCGachaReward("minecraft:netherite_ingot", TKKCGachaRarity.SSR, false, ""));
        defaults.add(new TKKCGachaReward("minecraft:iron_sword", TKKCGachaRarity.SR, true, ""));
        defaults.add(new TKKCGachaReward("minecraft:diamond", TKKCGachaRarity.SR, true, ""));
        defaults.add(new TKKCGachaReward("minecraft:golden_apple", TKKCGachaRarity.SR, false, ""));
        defaults.add(new TKKCGachaReward("minecraft:ender_pearl", TKKCGachaRarity.SR, false, ""));
        defaults.add(new TKKCGachaReward("minecraft:iron_ingot", TKKCGachaRarity.R, false, ""));
        defaults.add(new TKKCGachaReward("minecraft:gold_ingot", TKKCGachaRarity.R, false, ""));
        defaults.add(new TKKCGachaReward("minecraft:emerald", TKKCGachaRarity.R, false, ""));
        defaults.add(new TKKCGachaReward("minecraft:arrow", TKKCGachaRarity.N, false, ""));
        defaults.add(new TKKCGachaReward("minecraft:bread", TKKCGachaRarity.N, false, ""));
        defaults.add(new TKKCGachaReward("minecraft:stick", TKKCGachaRarity.N, false, ""));
        defaults.add(new TKKCGachaReward("minecraft:flint", TKKCGachaRarity.N, false, ""));

        pools.put("default", defaults);
        poolNames.put("default", "默认卡池");
        rotationOrder.clear();
        rotationOrder.add("default");
    }

    /**
     * Every rarity gets a bucket, even an empty one, so index.get never returns null and rolling a
     * tier with no rewards yields an empty list.
     */
    private static void buildRarityIndex() {
        rarityIndex.clear();
        for (var entry : pools.entrySet()) {
            Map<TKKCGachaRarity, List<TKKCGachaReward>> index = new LinkedHashMap<>();
            for (TKKCGachaRarity rarity : TKKCGachaRarity.values()) {
                index.put(rarity, new ArrayList<>());
            }
            // Relies on getRarity; a reward whose rarity string is not an enum name throws
            // IllegalArgumentException here and is dropped from the pool.
            entry.getValue().removeIf(reward -> {
                try {
                    index.get(reward.getRarity()).add(reward);
                    return false;
                } catch (IllegalArgumentException e) {
                    LOGGER.warn("Skipping reward with invalid rarity in pool {}", entry.getKey(), e);
                    return true;
                }
            });
            // Because removeIf edits the list stored in pools, getPool afterwards returns only the
            // rewards that were indexed.
            rarityIndex.put(entry.getKey(), index);
        }
    }

    /**
     * Replaces all four structures with the server's data and reindexes. The reward lists are
     * stored by reference, so invalid rarities are removed from the caller's lists as well.
     */
    public static void syncFromServer(List<String> rotOrder, Map<String, String> names, Map<String, List<TKKCGachaReward>> rewards) {
        pools.clear();
        poolNames.clear();
        rotationOrder.clear();
        rarityIndex.clear();

        rotationOrder.addAll(rotOrder);
        poolNames.putAll(names);
        pools.putAll(rewards);
        buildRarityIndex();
    }

    /**
     * Read-only view that reflects later loads and syncs.
     */
    public static Map<String, String> getPoolNamesMap() {
        return Collections.unmodifiableMap(poolNames);
    }

    /**
     * Returns the live pool list, or an immutable empty list for an unknown id.
     */
    public static List<TKKCGachaReward> getPool(String poolId) {
        return pools.getOrDefault(poolId, Collections.emptyList());
    }

    /**
     * Live key set of pools, in load order; it changes on the next load or sync.
     */
    public static Set<String> getPoolIds() {
        return pools.keySet();
    }

    public static List<String> getRotationOrder() {
        return Collections.unmodifiableList(rotationOrder);
    }

    /**
     * Falls back to the id itself, matching the fallback load uses for unnamed pools.
     */
    public static String getPoolName(String poolId) {
        return poolNames.getOrDefault(poolId, poolId);
    }

    public static Map<TKKCGachaRarity, List<TKKCGachaReward>> getRewardsByRarity(String poolId) {
        return rarityIndex.getOrDefault(poolId, Collections.emptyMap());
    }

    /**
     * Returns the first up SSR in pool order. If none is marked up it returns the first SSR, and
     * if the pool has no SSR, or the id is unknown, it returns null.
     */
    public static TKKCGachaReward getUpSSR(String poolId) {
        List<TKKCGachaReward> ssrList = rarityIndex.getOrDefault(poolId, Collections.emptyMap())
                .getOrDefault(TKKCGachaRarity.SSR, Collections.emptyList());
        for (TKKCGachaReward r : ssrList) {
            if (r.isUp()) return r;
        }
        return ssrList.isEmpty() ? null : ssrList.get(0);
    }

    /**
     * Builds a fresh list on each call, possibly empty.
     */
    public static List<TKKCGachaReward> getUpSRs(String poolId) {
        List<TKKCGachaReward> srList = rarityIndex.getOrDefault(poolId, Collections.emptyMap())
                .getOrDefault(TKKCGachaRarity.SR, Collections.emptyList());
        List<TKKCGachaReward> upSRs = new ArrayList<>();
        for (TKKCGachaReward r : srList) {
            if (r.isUp()) upSRs.add(r);
        }
        return upSRs;
    }

    public static double getRarityProbability(TKKCGachaRarity rarity) {
        return switch (rarity) {
            case SSR -> SSR_PROB;
            case SR -> SR_PROB;
            case R -> R_PROB;
            case N -> N_PROB;
        };
    }

    /**
     * Base chance of one pull giving this reward, ignoring pity: its share of its tier's weight
     * times the tier probability. In the first default pool the SR tier weighs 5+5+1+1 = 12, so an
     * up SR gets 5/12 × 0.154 ≈ 0.064 and a normal SR gets 1/12 × 0.154 ≈ 0.013.
     */
    public static double getRewardProbability(String poolId, TKKCGachaReward reward) {
        TKKCGachaRarity rarity = reward.getRarity();
        double rarityProb = getRarityProbability(rarity);

        List<TKKCGachaReward> sameRarity = rarityIndex.getOrDefault(poolId, Collections.emptyMap())
                .getOrDefault(rarity, Collections.emptyList());

        // Membership is not checked: a reward outside the pool still gets a nonzero value if the
        // pool has rewards of its rarity.
        if (sameRarity.isEmpty()) return 0.0;

        int totalEffective = sameRarity.stream()
                .mapToInt(r -> r.isUp() ? UP_WEIGHT_MULTIPLIER : 1)
                .sum();

        int effective = reward.isUp() ? UP_WEIGHT_MULTIPLIER : 1;
        return (double) effective / totalEffective * rarityProb;
    }

    /**
     * For example, 0.004 gives SSR, 0.3 gives R (0.159 ≤ 0.3 < 0.569), and 0.6 gives N.
     */
    private static TKKCGachaRarity rollRarity() {
        double roll = RANDOM.nextDouble();
        if (roll < SSR_PROB) return TKKCGachaRarity.SSR;
        if (roll < SSR_PROB + SR_PROB) return TKKCGachaRarity.SR;
        if (roll < SSR_PROB + SR_PROB + R_PROB) return TKKCGachaRarity.R;
        return TKKCGachaRarity.N;
    }

    /**
     * Weighted pick in one tier. It returns null, with a warning, when the pool has no rewards of
     * that rarity.
     */
    private static TKKCGachaReward rollRewardInRarity(String poolId, TKKCGachaRarity rarity) {
        List<TKKCGachaReward> rewards = rarityIndex.getOrDefault(poolId, Collections.emptyMap())
                .getOrDefault(rarity, Collections.emptyList());

        if (rewards.isEmpty()) {
            LOGGER.warn("No rewards for rarity {} in pool {}", rarity, poolId);
            return null;
        }

        int totalWeight = rewards.stream()
                .mapToInt(r -> r.isUp() ? UP_WEIGHT_MULTIPLIER : 1)
                .sum();

        // With SSR tier [up, a, b] the total is 7. A roll from 0 to 4 picks up, 5 picks a and 6
        // picks b.
        int roll = RANDOM.nextInt(totalWeight);
        int cumulative = 0;
        for (TKKCGachaReward reward : rewards) {
            cumulative += reward.isUp() ? UP_WEIGHT_MULTIPLIER : 1;
            if (roll < cumulative) {
                return reward;
            }
        }
        return rewards.get(rewards.size() - 1);
    }

    /**
     * Each pull first advances the pity counter for the level. When it signals, the pull is forced
     * to the SSR tier and the counter resets; otherwise a natural SSR also resets it.
     */
    public static TKKCGachaRollResult roll(ServerLevel level, String poolId, boolean isTenPull) {
        List<TKKCGachaReward> results = new ArrayList<>();
        boolean pityTriggered = false;
        TKKCSharedPityManager pity = TKKCSharedPityManager.get(level);
        int count = isTenPull ? 10 : 1;

        for (int i = 0; i < count; i++) {
            boolean shouldPity = pity.incrementAndCheck();

            if (shouldPity) {
                TKKCGachaReward ssrReward = rollRewardInRarity(poolId, TKKCGachaRarity.SSR);
                // An empty SSR tier adds nothing, so the result can hold fewer rewards than pulls,
                // yet pityTriggered is still set.
                if (ssrReward != null) results.add(ssrReward);
                pityTriggered = true;
                pity.reset();
            } else {
                TKKCGachaRarity rarity = rollRarity();
                if (rarity == TKKCGachaRarity.SSR) {
                    pity.reset();
                }
                TKKCGachaReward reward = rollRewardInRarity(poolId, rarity);
                if (reward != null) results.add(reward);
            }
        }

        // The reported pity count is the value after the last pull.
        return new TKKCGachaRollResult(results, pityTriggered, pity.getCount());
    }

    /**
     * Reads the same counter that roll advances.
     */
    public static int getPityCount(ServerLevel level) {
        return TKKCSharedPityManager.get(level).getCount();
    }
}
