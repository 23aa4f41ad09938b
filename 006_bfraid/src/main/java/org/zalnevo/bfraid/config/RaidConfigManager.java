/*
 * Loads raid definitions from the bf_raid/raids config folder into a static map. Each entry is
 * keyed by its file name without the .json suffix. loadConfigs clears the map and writes a
 * three-wave zombie_siege default if the folder holds nothing at all. It then parses every .json
 * file in that folder through loadConfigFile. putConfig and removeConfig change only memory.
 * saveConfig, deleteConfig and addToWhitelist also write or delete files through getConfigPath,
 * which builds the same id-plus-.json path that loading reads from.
 */
package org.zalnevo.bfraid.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.mojang.logging.LogUtils;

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
import java.util.stream.Stream;

import net.minecraftforge.fml.loading.FMLPaths;

import org.zalnevo.bfraid.raid.MobEntry;
import org.zalnevo.bfraid.raid.RaidWave;
import org.slf4j.Logger;

/**
 * 袭击配置管理器：扫描 config/bf_raid/raids/ 下所有 JSON 配置文件并注册
 * <p>
 * 路径: {configDir}/bf_raid/raids/{id}.json
 * 文件名即为 config_type ID，例如 "zombie_siege" 从 zombie_siege.json 加载
 * <p>
 * 当 raids/ 目录为空时自动创建默认配置（首次运行）
 */
public class RaidConfigManager {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * LinkedHashMap keeps ids in insertion order, so ID lists and config collections follow the
     * order in which files were loaded or configs were added.
     */
    private static final Map<String, RaidConfig> configs = new LinkedHashMap<>();

    /** 加载所有配置文件 */
    public static void loadConfigs() {
        // Clearing first means that a config whose file was removed since the last load
        // disappears, and entries added only in memory through putConfig are dropped as well.
        configs.clear();

        Path configDir = FMLPaths.CONFIGDIR.get().resolve("bf_raid").resolve("raids");

        try {
            Files.createDirectories(configDir);
        } catch (IOException e) {
            LOGGER.error("Failed to create config directory: {}", configDir, e);
            return;
        }

        // 首次运行：目录为空时创建默认配置
        try (Stream<Path> listing = Files.list(configDir)) {
            List<Path> dirContents = listing.toList();
            // Any entry counts as content, including a non-JSON file or a subfolder, so the
            // default is written only into a completely empty folder.
            if (dirContents.isEmpty()) {
                createDefaultConfig(configDir);
            }
        } catch (IOException e) {
            LOGGER.error("Failed to list config directory", e);
        }

        // 扫描 raids 目录（不含子目录）中所有 .json 文件
        try (Stream<Path> files = Files.list(configDir)) {
            files.filter(f -> f.toString().endsWith(".json"))
                 .forEach(RaidConfigManager::loadConfigFile);
        } catch (IOException e) {
            LOGGER.error("Failed to load config files", e);
        }

        LOGGER.info("Loaded {} raid config(s): {}", configs.size(), configs.keySet());
    }

    /** 加载单个配置文件 */
    private static void loadConfigFile(Path file) {
        try {
            // 文件名（去掉 .json）作为 config ID
            String fileName = file.getFileName().toString();
            if (!fileName.endsWith(".json")) return;
            // Drops the five characters of ".json", so "zombie_siege.json" becomes "zombie_siege".
            // A file named just ".json" yields an empty id and is skipped.
            String configId = fileName.substring(0, fileName.length() - 5);
            if (configId.isEmpty()) return;

            String json = Files.readString(file);
            RaidConfig config = GSON.fromJson(json, RaidConfig.class);

            // An empty file makes fromJson return null, and a config without waves has nothing to
            // run, so both cases are rejected and no entry is added.
            if (config == null || config.waves() == null || config.waves().isEmpty()) {
                LOGGER.error("Config '{}' has no waves, skipping", configId);
                return;
            }

            configs.put(configId, config);
            LOGGER.debug("Loaded raid config: {}", configId);
        } catch (JsonParseException e) {
            LOGGER.error("Failed to parse config file {}: {}", file.getFileName(), e.getMessage());
        } catch (IOException e) {
            LOGGER.error("Failed to read config file {}", file.getFileName(), e);
        }
    }

    /**
     * 首次运行时创建默认配置（zombie_siege.json），3波
     */
    private static void createDefaultConfig(Path configDir) {
        // Built with the three-argument constructor, so the written file has an empty entity
        // whitelist. The three waves take 200, 300 and 400 as their first RaidWave argument, and
        // their mob counts grow from wave to wave.
        RaidConfig defaultConfig = new RaidConfig(
                24,   // 区域半径：24方块
                8,    // 刷怪半径：8方块
                List.of(
                        new RaidWave(200, List.of(
                                new MobEntry("minecraft:zombie", 12),
                                new MobEntry("minecraft:husk", 6)
                        )),
                        new RaidWave(300, List.of(
                                new MobEntry("minecraft:zombie", 18),
                                new MobEntry("minecraft:skeleton", 8),
                                new MobEntry("minecraft:husk", 8)
                        )),
                        new RaidWave(400, List.of(
                                new MobEntry("minecraft:zombie", 24),
                                new MobEntry("minecraft:skeleton", 12),
                                new MobEntry("minecraft:stray", 6),
                                new MobEntry("minecraft:zombie_villager", 6)
                        ))
                )
        );

        Path defaultFile = configDir.resolve("zombie_siege.json");
        try {
            String json = GSON.toJson(defaultConfig);
            Files.writeString(defaultFile, json);
            LOGGER.info("Created default raid config: {}", defaultFile);
        } catch (IOException e) {
            LOGGER.error("Failed to create default config", e);
        }
    }

    // ==================== 公共 API ====================

    /** 获取所有已加载的配置 */
    public static Collection<RaidConfig> getAllConfigs() {
        // A read-only view rather than a snapshot: it reflects later loads and edits, and callers
        // cannot change the map through it.
        return Collections.unmodifiableCollection(configs.values());
    }

    /** 获取指定类型的配置 */
    public static RaidConfig getConfig(String id) {
        return configs.get(id);
    }

    /** 获取所有已知的配置类型ID */
    public static List<String> getConfigIds() {
        // Returns a copy, so the caller may change the list without affecting the map.
        return new ArrayList<>(configs.keySet());
    }

    /** 检查配置类型是否存在 */
    public static boolean hasConfig(String id) {
        return configs.containsKey(id);
    }

    /** 获取全局共享 Gson 实例 */
    public static Gson getGson() {
        return GSON;
    }

    /** 直接放入内存缓存（无磁盘写入） */
    public static void putConfig(String id, RaidConfig config) {
        configs.put(id, config);
    }

    /** 从内存缓存移除配置（不删除文件） */
    public static void removeConfig(String id) {
        configs.remove(id);
    }

    /** 保存配置到内存并写入磁盘 */
    public static void saveConfig(String id, RaidConfig config) {
        // Memory is updated before the write. If the disk write fails, the new config stays active
        // only until the next loadConfigs.
        configs.put(id, config);
        saveConfigToDisk(id, config);
    }

    /** 删除配置文件和内存缓存 */
    public static void deleteConfig(String id) {
        // The entry is removed from memory even when deleting the file fails, and in that case the
        // next loadConfigs brings it back.
        configs.remove(id);
        try {
            Files.deleteIfExists(getConfigPath(id));
        } catch (IOException e) {
            LOGGER.error("Failed to delete config file: {}", id, e);
        }
    }

    /** 获取配置文件路径 */
    private static Path getConfigPath(String id) {
        return FMLPaths.CONFIGDIR.get().resolve("bf_raid").resolve("raids").resolve(id + ".json");
    }

    /** 将指定实体类型ID加入配置白名单并持久化。 */
    public static void addToWhitelist(String configId, String entityId) {
        RaidConfig config = configs.get(configId);
        // An unknown config id is ignored, and nothing is created.
        if (config == null) return;
        Set<String> updated = new LinkedHashSet<>(config.entityWhitelist());
        // add returns false when the entity is already listed, so a duplicate causes no rewrite of
        // the file.
        if (!updated.add(entityId)) return;
        // Records are immutable, so a new one is built with the extended set. For example, adding
        // "minecraft:creeper" to {"minecraft:zombie"} saves both entries in that order.
        RaidConfig newConfig = new RaidConfig(config.radius(), config.spawnRadius(),
                config.waves(), updated);
        saveConfig(configId, newConfig);
    }

    private static void saveConfigToDisk(String id, RaidConfig config) {
        Path file = getConfigPath(id);
        try {
            // Creating the parent folders lets a save succeed even if loadConfigs never created
            // the raids folder.
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(config));
            LOGGER.debug("Saved raid config: {}", id);
        } catch (IOException e) {
            LOGGER.error("Failed to save config '{}'", id, e);
        }
    }
}
