/*
 * Data model for a shop: a title, an icon and a list of entries, each trading coins or items under
 * optional unlock conditions. Fields are public and mutable, and item stacks are rebuilt from the
 * item ID, count and NBT text on every call rather than kept.
 */
package org.zalnevo.bfs.shop;

import com.mojang.logging.LogUtils;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.slf4j.Logger;

/**
 * 商店配置数据模型
 */
public class ShopConfig {
    private static final Logger LOGGER = LogUtils.getLogger();
    public String title;
    public String icon;
    public List<ShopEntry> entries;

    public static class ShopEntry {
        /**
         * The is*Type checks compare against fixed strings, so a null or unknown type makes all
         * three false.
         */
        public String type;          // "buy" | "barter" | "sell"
        public long price;           // 金币价格（买入/出售用）
        public ItemStackJson input;  // 投入物品（交换/出售用）
        public ItemStackJson output; // 获得物品（买入/交换用）
        public List<Condition> conditions;  // null 或空 = 无条件
        public boolean exactNbt;     // false=忽略NBT（默认），true=精确匹配NBT

        public boolean isBuyType() { return "buy".equals(type); }
        public boolean isBarterType() { return "barter".equals(type); }
        public boolean isSellType() { return "sell".equals(type); }

        public ItemStack getOutputStack() {
            // A missing output yields the empty stack, never null.
            return output != null ? output.toStack() : ItemStack.f_41583_;
        }

        public ItemStack getInputStack() {
            return input != null ? input.toStack() : ItemStack.f_41583_;
        }

        /**
         * 获取输入物品的显示版本（当 exactNbt=false 时剥离 NBT）
         */
        public ItemStack getInputDisplayStack() {
            ItemStack stack = getInputStack();
            // Only with exactNbt false is a copy made with its tag cleared; otherwise the stack
            // from getInputStack is returned as built, tag included.
            if (!exactNbt && !stack.m_41619_() && stack.m_41782_()) {
                ItemStack bare = stack.m_41777_();
                bare.m_41751_(null);
                return bare;
            }
            return stack;
        }

        /**
         * 获取输出物品的显示版本
         */
        public ItemStack getOutputDisplayStack() {
            return getOutputStack();
        }
    }

    public static class ItemStackJson {
        public String item;
        public int count = 1;
        public String nbt = "";

        public ItemStack toStack() {
            if (item == null || item.isEmpty()) {
                LOGGER.warn("Shop entry has empty item field");
                return ItemStack.f_41583_;
            }
            ResourceLocation rl = ResourceLocation.m_135820_(item);
            if (rl == null) {
                LOGGER.warn("Invalid item ID in shop config: {}", item);
                return ItemStack.f_41583_;
            }
            Item regItem = BuiltInRegistries.f_257033_.m_7745_(rl);
            // A registry miss returns the fallback item compared here; the key check keeps an ID
            // that really names that item valid.
            if (regItem == Items.f_41852_ && !BuiltInRegistries.f_257033_.m_7804_(rl)) {
                LOGGER.warn("Unknown item in shop config: {}", item);
                return ItemStack.f_41583_;
            }
            // Counts below 1 are raised to 1, so a count of 0 or -5 gives a single item.
            ItemStack stack = new ItemStack(regItem, Math.max(1, count));
            if (nbt != null && !nbt.isEmpty()) {
                try {
                    CompoundTag tag = TagParser.m_129359_(nbt);
                    stack.m_41751_(tag);
                } catch (Exception e) {
                    LOGGER.warn("Invalid NBT in shop config for item {}: {}", item, e.getMessage());
                }
            }
            return stack;
        }
    }

    public static class Condition {
        public String type;              // "ftb_quest"
        /**
         * Read by ConditionChecker.parseQuestId as unsigned hex with no 0x prefix; a value it
         * cannot parse leaves the condition unmet.
         */
        public String questId;           // 16 进制 FTB Quests 任务 ID
    }
}
