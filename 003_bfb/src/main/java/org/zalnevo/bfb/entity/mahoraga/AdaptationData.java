/*
 * Keeps per-key adaptation levels from 0 to MAX_LEVEL in five categories, plus counters and dedup
 * sets that decide when a key should be queued. Callers pass hits to recordDamage and hand the
 * returned requests to enqueue, or drive the attack and distance counters. Requests wait in a FIFO
 * queue that skips duplicates. Callers then run one request at a time: startNext polls the queue
 * and sets a level-scaled duration, tickAdaptation counts it down and returns the finished
 * request, and finalizeAdaptation raises its level. A separate regen countdown spreads a full heal
 * over a level-scaled number of ticks, and writeNBT/readNBT round-trip all of this state.
 */
package org.zalnevo.bfb.entity.mahoraga;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * Server-side adaptation data container.
 *
 * <h3>数据驱动的触发机制</h3>
 * <ul>
 *   <li><b>DamageType 关键</b>：造成不重复的伤害 → 该伤害入队适应</li>
 *   <li><b>伤害源物品 关键</b>：造成 2 个不重复的伤害类型 → 该物品入队适应</li>
 *   <li><b>实体 关键</b>：所用物品共造成≥4个不重复伤害类型（或使用过适应度全满的物品）→ 实体入队适应</li>
 *   <li><b>其他</b>：攻击计数达到10次触发攻击适应；距离 tick 累计200（十秒）时返回 true</li>
 * </ul>
 *
 * <p>入队规则：同一 key 每个类别只能有一个待办，重复触发无效。</p>
 *
 * <p>时间规则：</p>
 * <ul>
 *   <li>出队 → 执行(60 - 50*level/7)tick → 升级+1</li>
 *   <li>回血(160 - 140*(level-1)/7)tick 回满血，回血速度均速</li>
 * </ul>
 */
public class AdaptationData {

    /**
     * incrementLevel caps levels at this value, and both timing formulas divide by MAX_LEVEL - 1,
     * which is 7.
     */
    public static final int MAX_LEVEL = 8;

    // ==================== 等级 Maps ====================
    private final Map<String, Integer> damageTypeLevels = new HashMap<>();
    /**
     * In every level map a missing key means level 0. No entry is ever removed except by readNBT
     * clearing the map.
     */
    private final Map<String, Integer> itemLevels = new HashMap<>();
    private final Map<String, Integer> entityLevels = new HashMap<>();
    private final Map<String, Integer> attackLevels = new HashMap<>();
    /**
     * Per-entity hit counter, reset to 0 each time it reaches 10.
     */
    private final Map<String, Integer> attackCounts = new HashMap<>();
    private final Map<String, Integer> speedLevels = new HashMap<>();
    /**
     * Per-entity tick counter, reset to 0 each time it reaches 200.
     */
    private final Map<String, Integer> distanceAccumulatedTicks = new HashMap<>();

    /** 触发去重：item → 造成过的不重复伤害类型 */
    private final Map<String, Set<String>> itemCausedDamageTypes = new HashMap<>();
    /** 触发去重：entity → 使用过的不重复物品 */
    private final Map<String, Set<String>> entityUsedItems = new HashMap<>();

    // ==================== 回血状态 ====================
    private int regenTicksRemaining;
    /**
     * Set by startRegen as maxHealth divided by the tick count, so the full heal is spread evenly.
     */
    private float regenHealPerTick;

    // ==================== 队列 + 适应状态 ====================
    private final Queue<AdaptRequest> queue = new ArrayDeque<>();
    /**
     * Non-null while a request is running. It has already left the queue, so the queue's contains
     * check does not see it, and the same request can be queued again while it runs.
     */
    @Nullable private AdaptRequest current;
    private int adaptTicksRemaining;

    // ==================== Key 工具方法 ====================

    public static String damageTypeKey(DamageSource source) {
        // The string used as the DAMAGE_TYPE key and stored in itemCausedDamageTypes.
        return source.m_269415_().f_268677_();
    }

    @Nullable
    public static String itemKey(@Nullable Item item) {
        if (item == null) return null;
        // Returns the item's registry name as a string. A null item gives null, which makes
        // recordDamage skip all item and entity-item tracking.
        return ForgeRegistries.ITEMS.getKey(item).toString();
    }

    public static String entityKey(Entity entity) {
        if (entity instanceof Player player) {
            // Players get a key of their own ("player:" plus m_20149_), so each player adapts
            // separately. Every other entity shares the key of its entity type.
            return "player:" + player.m_20149_();
        }
        return ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()).toString();
    }

    // ==================== 等级 Getters ====================

    int getDamageTypeLevel(String key) { return damageTypeLevels.getOrDefault(key, 0); }
    int getItemLevel(String key) { return itemLevels.getOrDefault(key, 0); }
    int getEntityLevel(String key) { return entityLevels.getOrDefault(key, 0); }
    public int getAttackLevel(String key) { return attackLevels.getOrDefault(key, 0); }
    public int getSpeedLevel(String key) { return speedLevels.getOrDefault(key, 0); }

    /** 任一等级 > 0 即视为被适应过 */
    boolean isAnyAdapted(String dtKey, @Nullable String itemKey, @Nullable String entityKey) {
        return getMaxAdaptationLevel(dtKey, itemKey, entityKey) > 0;
    }

    /** 返回最高适应等级 */
    public int getMaxAdaptationLevel(String dtKey, @Nullable String itemKey, @Nullable String entityKey) {
        // Takes the highest of the three levels. For example, damage type 3, item 5 and a null
        // entity give 5.
        int max = getDamageTypeLevel(dtKey);
        if (itemKey != null) max = Math.max(max, getItemLevel(itemKey));
        if (entityKey != null) max = Math.max(max, getEntityLevel(entityKey));
        return max;
    }

    // ==================== 伤害触发检测 ====================

    /**
     * 记录一次伤害并检测触发条件。返回本次触发的适应请求列表（可能为空）。
     *
     * <p>触发规则：</p>
     * <ol>
     *   <li>DamageType 对该 dtKey &lt; MAX → 入队</li>
     *   <li>该物品造成了 ≥2 个不重复 DamageType → 物品入队</li>
     *   <li>该实体所用物品共造成 ≥4 个不重复 DamageType，或使用过适应度全满的物品 → 实体入队</li>
     * </ol>
     */
    public List<AdaptRequest> recordDamage(String dtKey, @Nullable String itemKey, @Nullable String entityKey) {
        List<AdaptRequest> requests = new ArrayList<>();

        // ---- 记录触发数据（不论适应与否都记录）----
        if (itemKey != null) {
            // Recorded before the checks below, so the current hit already counts. An item's first
            // type gives a set of size 1 and no item request; a second, different type makes the
            // size 2 and the item is requested.
            itemCausedDamageTypes.computeIfAbsent(itemKey, k -> new HashSet<>()).add(dtKey);
        }
        if (entityKey != null && itemKey != null) {
            // An entity is linked to an item only when both keys are present, so hits without an
            // item never feed the entity trigger.
            entityUsedItems.computeIfAbsent(entityKey, k -> new HashSet<>()).add(itemKey);
        }

        // ---- 1. DamageType 触发 ----
        if (getDamageTypeLevel(dtKey) < MAX_LEVEL) {
            requests.add(new AdaptRequest(Category.DAMAGE_TYPE, dtKey));
        }

        // ---- 2. 物品触发（≥2 不重复 DamageType）----
        if (itemKey != null && getItemLevel(itemKey) < MAX_LEVEL) {
            Set<String> causedDTs = itemCausedDamageTypes.get(itemKey);
            // Once the set holds two types, every later hit with this item requests again until
            // the item reaches MAX_LEVEL.
            if (causedDTs != null && causedDTs.size() >= 2) {
                requests.add(new AdaptRequest(Category.ITEM, itemKey));
            }
        }

        // ---- 3. 实体触发（不重复伤害类型 ≥ 4 或 使用过适应度全满的物品）----
        if (entityKey != null && getEntityLevel(entityKey) < MAX_LEVEL) {
            boolean shouldTrigger = false;
            // 条件 A：所用物品造成的不重复伤害类型 ≥ 4
            Set<String> allDTs = getEntityDamageTypes(entityKey);
            // Union across all items this entity used. For example, {a,b} plus {b,c,d} gives 4
            // distinct types and triggers the entity request.
            if (allDTs.size() >= 4) {
                shouldTrigger = true;
            }
            // 条件 B：使用过适应度全满(MAX)的物品
            if (!shouldTrigger) {
                Set<String> usedItems = entityUsedItems.get(entityKey);
                if (usedItems != null) {
                    for (String usedItem : usedItems) {
                        // Checked only when condition A failed. One used item at MAX_LEVEL is
                        // enough to trigger.
                        if (getItemLevel(usedItem) >= MAX_LEVEL) {
                            shouldTrigger = true;
                            break;
                        }
                    }
                }
            }
            if (shouldTrigger) {
                requests.add(new AdaptRequest(Category.ENTITY, entityKey));
            }
        }

        // Holds 0 to 3 requests, always in the order damage type, item, entity.
        return requests;
    }

    /** 获取该实体造成的所有不重复伤害类型（遍历使用过的所有物品取并集） */
    private Set<String> getEntityDamageTypes(String entityKey) {
        Set<String> all = new HashSet<>();
        Set<String> items = entityUsedItems.get(entityKey);
        if (items != null) {
            for (String item : items) {
                Set<String> dts = itemCausedDamageTypes.get(item);
                if (dts != null) all.addAll(dts);
            }
        }
        return all;
    }

    // ==================== 队列操作 ====================

    boolean isProcessing() { return current != null; }

    public void enqueue(List<AdaptRequest> requests) {
        for (AdaptRequest req : requests) {
            // Checks only the waiting queue, using AdaptRequest equality on category and key, and
            // keeps the incoming order.
            if (!queue.contains(req)) {
                queue.add(req);
            }
        }
    }

    public void enqueueAttackAdaptation(String entityKey) {
        if (getAttackLevel(entityKey) >= MAX_LEVEL) return;
        AdaptRequest req = new AdaptRequest(Category.ATTACK, entityKey);
        if (!queue.contains(req)) {
            queue.add(req);
        }
    }

    public void enqueueSpeedAdaptation(String entityKey) {
        if (getSpeedLevel(entityKey) >= MAX_LEVEL) return;
        AdaptRequest req = new AdaptRequest(Category.SPEED, entityKey);
        if (!queue.contains(req)) {
            queue.add(req);
        }
    }

    /**
     * 累积距离 tick 计数。
     * 累积到 200 tick（十秒）时自动重置计数并返回 true。
     *
     * @return true = 本次累积达到阈值
     */
    public boolean accumulateDistanceTick(String entityKey) {
        if (getSpeedLevel(entityKey) >= MAX_LEVEL) return false;
        int ticks = distanceAccumulatedTicks.getOrDefault(entityKey, 0) + 1;
        distanceAccumulatedTicks.put(entityKey, ticks);
        // The 200th call returns true and resets the count, so the next true needs another 200
        // calls. This method does not enqueue anything itself.
        if (ticks >= 200) {
            distanceAccumulatedTicks.put(entityKey, 0);
            return true;
        }
        return false;
    }

    /**
     * 增加攻击计数并检查阈值。
     * 计数达到 10 次时重置计数、自动入队攻击适应并返回 true，否则只增加计数。
     */
    public boolean incrementAndCheckAttackCount(String entityKey) {
        if (getAttackLevel(entityKey) >= MAX_LEVEL) return false;
        int count = attackCounts.getOrDefault(entityKey, 0) + 1;
        attackCounts.put(entityKey, count);
        // The 10th call resets the count and queues an attack request. At MAX_LEVEL the method
        // returns early and counts nothing.
        if (count >= 10) {
            attackCounts.put(entityKey, 0);
            enqueueAttackAdaptation(entityKey);
            return true;
        }
        return false;
    }

    @Nullable
    Integer startNext() {
        // Overwrites current without checking it, so callers should poll only when isProcessing is
        // false.
        current = queue.poll();
        if (current == null) return null;
        int level = getLevel(current);
        // The level read here is the one before the upgrade. Level 0 gives 60 ticks; level 3 gives
        // 60 - (int)21.43 = 39; level 7 gives 10.
        adaptTicksRemaining = 60 - (int) (50.0f * level / (MAX_LEVEL - 1));
        return adaptTicksRemaining;
    }

    @Nullable
    AdaptRequest tickAdaptation() {
        if (current == null) return null;
        adaptTicksRemaining--;
        // With 60 ticks set, the 60th call returns the request. Its level is unchanged until
        // finalizeAdaptation is called.
        if (adaptTicksRemaining <= 0) {
            AdaptRequest completed = current;
            current = null;
            return completed;
        }
        return null;
    }

    int finalizeAdaptation(AdaptRequest req) {
        // Returns the new level, which never exceeds MAX_LEVEL.
        return incrementLevel(req);
    }

    // ==================== 回血 ====================

    void startRegen(int level, float maxHealth) {
        // Integer math. Level 1 gives 160 ticks, level 4 gives 160 - 60 = 100, and level 8 gives
        // 20; level 0 gives 180. For levels 0 to 8 the divisor below stays positive, so with 5000
        // max health and 100 ticks each tick heals 50.
        regenTicksRemaining = 160 - 140 * (level - 1) / (MAX_LEVEL - 1);
        regenHealPerTick = maxHealth / (float) regenTicksRemaining;
    }

    float tickRegen() {
        // Returns 0 once the countdown ends; the caller applies the returned amount as healing.
        if (regenTicksRemaining <= 0) return 0;
        regenTicksRemaining--;
        return regenHealPerTick;
    }

    boolean isRegenerating() { return regenTicksRemaining > 0; }

    // ==================== 内部 ====================

    private int getLevel(AdaptRequest req) {
        // The switch covers all five categories, so it has no default branch.
        return switch (req.category) {
            case DAMAGE_TYPE -> getDamageTypeLevel(req.key);
            case ITEM -> getItemLevel(req.key);
            case ENTITY -> getEntityLevel(req.key);
            case ATTACK -> getAttackLevel(req.key);
            case SPEED -> getSpeedLevel(req.key);
        };
    }

    private int incrementLevel(AdaptRequest req) {
        // The clamp keeps a request that is queued again at MAX_LEVEL from exceeding it.
        int newLevel = Math.min(MAX_LEVEL, getLevel(req) + 1);
        switch (req.category) {
            case DAMAGE_TYPE -> damageTypeLevels.put(req.key, newLevel);
            case ITEM -> itemLevels.put(req.key, newLevel);
            case ENTITY -> entityLevels.put(req.key, newLevel);
            case ATTACK -> attackLevels.put(req.key, newLevel);
            case SPEED -> speedLevels.put(req.key, newLevel);
        }
        return newLevel;
    }

    // ==================== NBT 序列化 ====================

    public CompoundTag writeNBT() {
        CompoundTag tag = new CompoundTag();
        writeLevelMap(tag, "dtLevels", damageTypeLevels);
        writeLevelMap(tag, "itemLevels", itemLevels);
        writeLevelMap(tag, "entityLevels", entityLevels);
        writeLevelMap(tag, "attackLevels", attackLevels);
        writeLevelMap(tag, "attackCounts", attackCounts);
        writeLevelMap(tag, "speedLevels", speedLevels);
        writeLevelMap(tag, "distanceAccTicks", distanceAccumulatedTicks);
        writeSetMap(tag, "itemDTs", itemCausedDamageTypes);
        writeSetMap(tag, "entityItems", entityUsedItems);
        // The regen countdown and rate are saved, so a reload resumes the heal where it stopped.
        tag.m_128405_("regenTicks", regenTicksRemaining);
        tag.m_128350_("regenHeal", regenHealPerTick);

        ListTag queueTag = new ListTag();
        for (AdaptRequest req : queue) {
            CompoundTag rt = new CompoundTag();
            rt.m_128359_("cat", req.category.name());
            rt.m_128359_("key", req.key);
            queueTag.add(rt);
        }
        tag.m_128365_("queue", queueTag);

        // The running request and its remaining ticks are written only together, and only while
        // one is running.
        if (current != null) {
            CompoundTag ct = new CompoundTag();
            ct.m_128359_("cat", current.category.name());
            ct.m_128359_("key", current.key);
            tag.m_128365_("current", ct);
            tag.m_128405_("adaptRemaining", adaptTicksRemaining);
        }
        return tag;
    }

    public void readNBT(CompoundTag tag) {
        // Each read helper clears its map first, so loading replaces the state instead of merging
        // with it.
        readLevelMap(tag, "dtLevels", damageTypeLevels);
        readLevelMap(tag, "itemLevels", itemLevels);
        readLevelMap(tag, "entityLevels", entityLevels);
        readLevelMap(tag, "attackLevels", attackLevels);
        readLevelMap(tag, "attackCounts", attackCounts);
        readLevelMap(tag, "speedLevels", speedLevels);
        readLevelMap(tag, "distanceAccTicks", distanceAccumulatedTicks);
        readSetMap(tag, "itemDTs", itemCausedDamageTypes);
        readSetMap(tag, "entityItems", entityUsedItems);
        regenTicksRemaining = tag.m_128451_("regenTicks");
        regenHealPerTick = tag.m_128457_("regenHeal");

        queue.clear();
        // 10 is the NBT compound tag type, so only compound entries in the list are read back.
        ListTag queueTag = tag.m_128437_("queue", 10);
        for (int i = 0; i < queueTag.size(); i++) {
            CompoundTag rt = queueTag.m_128728_(i);
            queue.add(new AdaptRequest(
                    Category.valueOf(rt.m_128461_("cat")),
                    rt.m_128461_("key")
            ));
        }

        if (tag.m_128441_("current")) {
            CompoundTag ct = tag.m_128469_("current");
            current = new AdaptRequest(
                    Category.valueOf(ct.m_128461_("cat")),
                    ct.m_128461_("key")
            );
            adaptTicksRemaining = tag.m_128451_("adaptRemaining");
        } else {
            // Clears any request left from before, so a save without "current" leaves nothing
            // running.
            current = null;
        }
    }

    private static void writeLevelMap(CompoundTag tag, String name, Map<String, Integer> map) {
        CompoundTag inner = new CompoundTag();
        // Each map key becomes a tag name with an int value.
        for (var e : map.entrySet()) inner.m_128405_(e.getKey(), e.getValue());
        tag.m_128365_(name, inner);
    }

    private static void readLevelMap(CompoundTag tag, String name, Map<String, Integer> map) {
        map.clear();
        CompoundTag inner = tag.m_128469_(name);
        for (String key : inner.m_128431_()) {
            map.put(key, inner.m_128451_(key));
        }
    }

    private static void writeSetMap(CompoundTag tag, String name, Map<String, Set<String>> map) {
        CompoundTag inner = new CompoundTag();
        for (var e : map.entrySet()) {
            ListTag list = new ListTag();
            for (String s : e.getValue()) list.add(StringTag.m_129297_(s));
            inner.m_128365_(e.getKey(), list);
        }
        tag.m_128365_(name, inner);
    }

    private static void readSetMap(CompoundTag tag, String name, Map<String, Set<String>> map) {
        map.clear();
        CompoundTag inner = tag.m_128469_(name);
        for (String key : inner.m_128431_()) {
            // 8 is the NBT string tag type, so only string entries are collected into the set.
            ListTag list = inner.m_128437_(key, 8);
            Set<String> set = new HashSet<>();
            for (int i = 0; i < list.size(); i++) set.add(list.m_128778_(i));
            map.put(key, set);
        }
    }

    // ==================== 内部类型 ====================

    public enum Category { DAMAGE_TYPE, ITEM, ENTITY, ATTACK, SPEED }

    /**
     * Equality on category and key is what the contains checks in the enqueue methods rely on to
     * skip duplicates.
     */
    public record AdaptRequest(Category category, String key) {
        @Override public boolean equals(Object o) {
            if (!(o instanceof AdaptRequest other)) return false;
            return category == other.category && key.equals(other.key);
        }
        @Override public int hashCode() { return Objects.hash(category, key); }
    }

    int getAdaptTicksRemaining() { return adaptTicksRemaining; }
}
