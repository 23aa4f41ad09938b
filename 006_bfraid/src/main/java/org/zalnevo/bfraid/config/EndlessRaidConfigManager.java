/*
 * Keeps the endless raid's boss ID list and boss interval in static fields, which loadConfig fills
 * from endless.json in the bf_raid config folder. When the file is absent, loadConfig writes the
 * current values (an empty list and an interval of 10) and returns. Otherwise it parses the JSON
 * through the private data class and replaces both fields. The getters and pickRandomBoss read
 * that shared state, so they return the defaults until loadConfig has run.
 */
package org.zalnevo.bfraid.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraftforge.fml.loading.FMLPaths;

import org.slf4j.Logger;

/**
 * 永劫袭击 Boss 列表与 Boss 间隔配置管理器
 * <p>
 * 读写 config/bf_raid/endless.json，文件不存在时写入默认值。
 */
public class EndlessRaidConfigManager {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public static final int DEFAULT_BOSS_INTERVAL = 10;

    private static List<String> bossList = new ArrayList<>();
    private static int bossInterval = DEFAULT_BOSS_INTERVAL;

    /** 从 endless.json 读取 Boss 列表与间隔 */
    public static void loadConfig() {
        Path configDir = FMLPaths.CONFIGDIR.get().resolve("bf_raid");
        Path configFile = configDir.resolve("endless.json");

        try {
            Files.createDirectories(configDir);
        } catch (IOException e) {
            LOGGER.error("Failed to create config directory", e);
            return;
        }

        // Writing the in-memory values here means the first run produces a file with an empty boss
        // list and interval 10, which can then be edited by hand.
        if (!Files.exists(configFile)) {
            saveConfig(configFile);
            return;
        }

        try {
            String json = Files.readString(configFile);
            EndlessConfigData data = GSON.fromJson(json, EndlessConfigData.class);
            bossList = data.bossList != null ? data.bossList : new ArrayList<>();
            // A zero or negative interval falls back to the default, so an interval of -3 in the
            // file yields 10.
            bossInterval = data.bossInterval > 0 ? data.bossInterval : DEFAULT_BOSS_INTERVAL;
            LOGGER.info("Loaded endless raid config: {} bosses, interval={}", bossList.size(), bossInterval);
        } catch (Exception e) {
            LOGGER.error("Failed to load endless raid config", e);
        }
    }

    private static void saveConfig(Path configFile) {
        try {
            EndlessConfigData data = new EndlessConfigData();
            data.bossInterval = bossInterval;
            data.bossList = bossList;
            Files.writeString(configFile, GSON.toJson(data));
        } catch (IOException e) {
            LOGGER.error("Failed to save endless raid config", e);
        }
    }

    /** 数据类 */
    private static class EndlessConfigData {
        @com.google.gson.annotations.SerializedName("bossInterval")
        int bossInterval = DEFAULT_BOSS_INTERVAL;
        @com.google.gson.annotations.SerializedName("bossList")
        List<String> bossList = new ArrayList<>();
    }

    // ==================== 公共 API ====================

    public static List<String> getBossList() {
        // Returns the stored list itself, not a copy, so a caller that changes it also changes
        // what pickRandomBoss chooses from.
        return bossList;
    }

    public static int getBossInterval() {
        return bossInterval;
    }

    /** 随机选取一个 Boss ID，列表为空时返回 null */
    public static String pickRandomBoss() {
        if (bossList.isEmpty()) return null;
        // nextInt(size) gives an index from 0 to size-1, so with three bosses each one is picked
        // with equal chance.
        return bossList.get(new Random().nextInt(bossList.size()));
    }

}
