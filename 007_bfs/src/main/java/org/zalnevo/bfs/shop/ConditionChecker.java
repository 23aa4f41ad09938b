package org.zalnevo.bfs.shop;

import com.mojang.logging.LogUtils;

import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.TeamData;

import net.minecraft.world.entity.player.Player;

import org.slf4j.Logger;

/**
 * 解锁条件检查器
 */
public class ConditionChecker {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * 检查单个商店条目的所有条件是否满足
     * @param player 客户端玩家
     * @param entry 商店条目
     * @return true 如果所有条件满足或无条件
     */
    public static boolean check(Player player, ShopConfig.ShopEntry entry) {
        // A null or empty condition list means the entry is always unlocked.
        if (entry.conditions == null || entry.conditions.isEmpty()) {
            return true;
        }
        // Conditions are ANDed; the first failing one stops the scan, so later conditions are
        // never evaluated.
        for (ShopConfig.Condition cond : entry.conditions) {
            if (!checkSingle(player, cond)) {
                return false;
            }
        }
        return true;
    }

    private static boolean checkSingle(Player player, ShopConfig.Condition cond) {
        if ("ftb_quest".equals(cond.type)) {
            return checkFtbQuest(player, cond.questId);
        }
        // Unrecognised types fail closed: the entry stays locked and a warning is logged on every
        // check.
        LOGGER.warn("Unknown condition type: {}", cond.type);
        return false;
    }

    /**
     * 将十六进制字符串解析为 FTB Quests 任务 ID（long）
     * @param hexId 十六进制字符串（不带 0x 前缀）
     * @return long 值，解析失败返回 -1
     */
    public static long parseQuestId(String hexId) {
        if (hexId == null || hexId.isEmpty()) {
            return -1L;
        }
        try {
            // Hex digits only, no "0x" prefix; more than 16 digits or any other character throws
            // and yields -1. A value with the top bit set is read as unsigned and may come out
            // negative.
            return Long.parseUnsignedLong(hexId, 16);
        } catch (NumberFormatException e) {
            LOGGER.warn("Invalid hex FTB quest ID: {}", hexId);
            return -1L;
        }
    }

    private static boolean checkFtbQuest(Player player, String questIdStr) {
        long questId = parseQuestId(questIdStr);
        // The -1 failure marker counts as not completed.
        if (questId == -1L) return false;

        TeamData data = TeamData.get(player);
        // Without team data the quest cannot be looked up, so the condition is treated as unmet.
        if (data == null) return false;

        Quest quest = data.getFile().getQuest(questId);
        if (quest == null) return false;

        return data.isCompleted(quest);
    }

    /**
     * 获取 FTB Quests 任务的名字用于显示
     * @param player 玩家
     * @param hexId 十六进制任务 ID
     * @return 任务标题或原始 ID
     */
    public static String getQuestName(Player player, String hexId) {
        long questId = parseQuestId(hexId);
        // Each lookup failure falls back to the raw string the user entered, so the caller always
        // has something to show.
        if (questId == -1L) return hexId;

        TeamData data = TeamData.get(player);
        if (data == null) return hexId;

        Quest quest = data.getFile().getQuest(questId);
        if (quest == null) return hexId;

        String title = quest.getTitle().getString();
        String sub = quest.getRawSubtitle();
        // The subtitle is appended only when present, e.g. "Title - Sub".
        if (sub != null && !sub.isEmpty()) {
            return title + " - " + sub;
        }
        return title;
    }

    /**
     * 获取第一个未满足的条件对应的任务 ID
     * @param player 客户端玩家
     * @param entry 商店条目
     * @return 第一个未满足的 ftb_quest 条件的 questId，全部满足返回 null
     */
    public static String getFirstUnmetQuestId(Player player, ShopConfig.ShopEntry entry) {
        if (entry.conditions == null || entry.conditions.isEmpty()) {
            return null;
        }
        for (ShopConfig.Condition cond : entry.conditions) {
            // Only ftb_quest conditions are reported; an unknown type that fails check() is
            // skipped here, so this can return null while check() returns false.
            if ("ftb_quest".equals(cond.type) && !checkFtbQuest(player, cond.questId)) {
                return cond.questId;
            }
        }
        return null;
    }
}
