package org.zalnevo.bfraid.config;

import java.util.List;
import java.util.Set;

import org.zalnevo.bfraid.raid.RaidWave;

/**
 * 单个袭击配置
 *
 * @param radius        袭击区域半径（方块）
 * @param spawnRadius   刷怪半径（方块）
 * @param waves         波次列表
 * @param entityWhitelist 对该袭击类型始终忽略的实体类型ID列表
 */
public record RaidConfig(
        int radius,
        int spawnRadius,
        List<RaidWave> waves,
        Set<String> entityWhitelist
) {
    /** 不提供白名单时默认为空 */
    public RaidConfig(int radius, int spawnRadius, List<RaidWave> waves) {
        this(radius, spawnRadius, waves, Set.of());
    }

    /** 规范化构造器，确保 null 安全 */
    public RaidConfig {
        // Gson fills records through this constructor, so a JSON file without "entityWhitelist"
        // still gets an empty set instead of null.
        if (entityWhitelist == null) entityWhitelist = Set.of();
    }
}
