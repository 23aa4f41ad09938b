/*
 * Gives a player a fixed set of attribute bonuses while this identity skill is held, and while the
 * SHOOT_CAST skill is also equipped it ticks two decaying counters and a school-based status
 * effect. A static map keyed by player UUID records the live container per player, so that
 * getContainer can hand it to other code. onInitiate and onRemoved add and remove the modifiers,
 * and updateContainer re-adds them after a respawn. Each update then decays RESONANCE_STACKS and
 * RHYTHM_SCORE, maps the selected spell's school to an attunement code, stores that code, and
 * applies the matching effect.
 */
package org.zalnevo.bfb.epicfight.skill.identity;

import io.redspace.ironsspellbooks.api.magic.SpellSelectionManager;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.api.spells.SpellData;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.zalnevo.bfb.epicfight.skill.BFSkillDataKeys;
import org.zalnevo.bfb.epicfight.skill.BFSkills;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillDataKey;
import yesman.epicfight.skill.SkillDataManager;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public class ArcaneFusilierSkill extends Skill {

    /**
     * Attunement 编码：
     * 0=无   1=火   2=冰   3=雷   4=神圣   5=末影   6=唤魔   7=血魔   8=自然
     */
    public static final int ATTUNE_NONE      = 0;
    public static final int ATTUNE_FIRE      = 1;
    public static final int ATTUNE_ICE       = 2;
    public static final int ATTUNE_LIGHTNING = 3;
    public static final int ATTUNE_HOLY      = 4;
    public static final int ATTUNE_ENDER     = 5;
    public static final int ATTUNE_EVOCATION = 6;
    public static final int ATTUNE_BLOOD     = 7;
    public static final int ATTUNE_NATURE    = 8;

    /** 按玩家 UUID 保存当前的 SkillContainer。 */
    private static final Map<UUID, SkillContainer> ACTIVE_CONTAINERS = new ConcurrentHashMap<>();

    public static SkillContainer getContainer(Player player) {
        return ACTIVE_CONTAINERS.get(player.m_20148_());
    }

    // ── 属性修饰符 UUID ────────────────────────────────────────────────────────
    private static final UUID MOVE_SPEED_UUID = UUID.fromString("f2a15453-26e2-4e85-8042-1fe4c73a8d01");
    private static final UUID MAX_HEALTH_UUID  = UUID.fromString("f2a15453-26e2-4e85-8042-1fe4c73a8d02");
    private static final UUID SPELL_POWER_UUID = UUID.fromString("f2a15453-26e2-4e85-8042-1fe4c73a8d03");
    private static final UUID COOLDOWN_UUID    = UUID.fromString("f2a15453-26e2-4e85-8042-1fe4c73a8d04");
    private static final UUID CAST_TIME_UUID   = UUID.fromString("f2a15453-26e2-4e85-8042-1fe4c73a8d05");

    public ArcaneFusilierSkill(SkillBuilder<? extends Skill> builder) {
        super(builder);
    }

    public static SkillBuilder<ArcaneFusilierSkill> createSkillBuilder() {
        return new SkillBuilder<ArcaneFusilierSkill>()
                .setCategory(SkillCategories.IDENTITY)
                .setResource(Skill.Resource.NONE);
    }

    /** 幂等写入属性修饰符（避免重复添加）。 */
    private static void addMod(SkillContainer container, UUID uuid, String name,
                                double amount, net.minecraft.world.entity.ai.attributes.Attribute attr,
                                net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation op) {
        // A null AttributeInstance is skipped silently; a modifier is added only when none with
        // this uuid exists, so the onInitiate and respawn paths never stack a second copy.
        AttributeInstance inst = ((Player) container.getExecutor().getOriginal()).m_21051_(attr);
        if (inst != null && inst.m_22111_(uuid) == null) {
            inst.m_22125_(new net.minecraft.world.entity.ai.attributes.AttributeModifier(
                    uuid, name, amount, op));
        }
    }

    private static void removeMod(SkillContainer container, UUID uuid,
                                   net.minecraft.world.entity.ai.attributes.Attribute attr) {
        // Removal is by uuid alone, so this is a no-op when the modifier was never added.
        AttributeInstance inst = ((Player) container.getExecutor().getOriginal()).m_21051_(attr);
        if (inst != null) inst.m_22120_(uuid);
    }

    // ── 技能生命周期 ───────────────────────────────────────────────────────────

    @Override
    public void onInitiate(SkillContainer container) {
        super.onInitiate(container);
        // Registered before the side guard, so the map is filled on both sides while modifiers are
        // only added when f_46443_ is false.
        ACTIVE_CONTAINERS.put(((Player) container.getExecutor().getOriginal()).m_20148_(), container);
        if (!((Player) container.getExecutor().getOriginal()).m_9236_().f_46443_) {
            // 移速 +30%
            addMod(container, MOVE_SPEED_UUID, "af_speed",
                    0.30, Attributes.f_22279_, net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.MULTIPLY_BASE);
            // 最大生命 +20
            addMod(container, MAX_HEALTH_UUID, "af_health",
                    20.0, Attributes.f_22276_, net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADDITION);
            // 法术强度 +25%
            addMod(container, SPELL_POWER_UUID, "af_spell_pwr",
                    0.25, AttributeRegistry.SPELL_POWER.get(), net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADDITION);
            // 冷却缩减 +25%
            addMod(container, COOLDOWN_UUID, "af_cdr",
                    0.25, AttributeRegistry.COOLDOWN_REDUCTION.get(), net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADDITION);
            // 施法速度加成
            addMod(container, CAST_TIME_UUID, "af_cast_spd",
                    0.25, AttributeRegistry.CAST_TIME_REDUCTION.get(), net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADDITION);
        }
    }

    /**
     * Undoes onInitiate: drops the map entry, then removes all five modifiers under the same
     * f_46443_ guard.
     */
    @Override
    public void onRemoved(SkillContainer container) {
        super.onRemoved(container);
        ACTIVE_CONTAINERS.remove(((Player) container.getExecutor().getOriginal()).m_20148_());
        if (!((Player) container.getExecutor().getOriginal()).m_9236_().f_46443_) {
            removeMod(container, MOVE_SPEED_UUID, Attributes.f_22279_);
            removeMod(container, MAX_HEALTH_UUID, Attributes.f_22276_);
            removeMod(container, SPELL_POWER_UUID, AttributeRegistry.SPELL_POWER.get());
            removeMod(container, COOLDOWN_UUID, AttributeRegistry.COOLDOWN_REDUCTION.get());
            removeMod(container, CAST_TIME_UUID, AttributeRegistry.CAST_TIME_REDUCTION.get());
        }
    }

    /** 重生恢复：重新注册 container 和属性修饰符（属性在死亡时清除）。 */
    private static void restoreAfterRespawn(Player player, SkillContainer container) {
        // Storing this container makes the identity check in updateContainer match on the next
        // tick, so the restore runs once per new container.
        ACTIVE_CONTAINERS.put(player.m_20148_(), container);
        if (!player.m_9236_().f_46443_) {
            // Amounts, names and operations duplicate onInitiate; a change to one must be made in
            // both places.
            addMod(container, MOVE_SPEED_UUID, "af_speed",
                    0.30, Attributes.f_22279_, net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.MULTIPLY_BASE);
            addMod(container, MAX_HEALTH_UUID, "af_health",
                    20.0, Attributes.f_22276_, net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADDITION);
            addMod(container, SPELL_POWER_UUID, "af_spell_pwr",
                    0.25, AttributeRegistry.SPELL_POWER.get(), net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADDITION);
            addMod(container, COOLDOWN_UUID, "af_cdr",
                    0.25, AttributeRegistry.COOLDOWN_REDUCTION.get(), net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADDITION);
            addMod(container, CAST_TIME_UUID, "af_cast_spd",
                    0.25, AttributeRegistry.CAST_TIME_REDUCTION.get(), net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADDITION);
        }
    }

    @Override
    public void updateContainer(SkillContainer container) {
        super.updateContainer(container);
        // Returning here keeps every data write and effect below off the side where f_46443_ is
        // true.
        if (((Player) container.getExecutor().getOriginal()).m_9236_().f_46443_) return;

        if (!(container.getExecutor() instanceof ServerPlayerPatch pp)) return;
        ServerPlayer sp = pp.getOriginal();

        // ── 重生检测：ACTIVE_CONTAINERS 中的 container 与当前不同 → 重新注册 ──
        SkillContainer stored = ACTIVE_CONTAINERS.get(sp.m_20148_());
        // Identity comparison: also true when no entry exists, so a missing registration is
        // restored as well as a replaced container.
        if (stored != container) {
            restoreAfterRespawn(sp, container);
        }

        // ── 仅在装备 SHOOT_CAST 时更新 ──
        if (!container.getExecutor().getSkillCapability().isEquipping(BFSkills.SHOOT_CAST)) return;

        SkillDataManager dm = container.getDataManager();
        int tick = sp.f_19797_;

        // ── 共鸣层数超时衰减（3 秒未刷新 → 减 1 层）──
        int stacks   = dm.getDataValue(BFSkillDataKeys.RESONANCE_STACKS.get());
        int lastTick = dm.getDataValue(BFSkillDataKeys.LAST_RESONANCE_TICK.get());
        // One stack is lost per expiry, and LAST_RESONANCE_TICK is reset so the next loss needs
        // another 61 ticks: stacks 3, lastTick 100, tick 161 gives 2 stacks with lastTick 161,
        // then 1 at tick 222.
        if (stacks > 0 && tick - lastTick > 60) {
            dm.setDataSync(BFSkillDataKeys.RESONANCE_STACKS.get(), Math.max(0, stacks - 1));
            dm.setDataSync(BFSkillDataKeys.LAST_RESONANCE_TICK.get(), tick);
        }

        // ── 节奏评分衰减（射出后 1s 无射击 → 扣 5 分）──
        float rhythm   = dm.getDataValue(BFSkillDataKeys.RHYTHM_SCORE.get());
        int   lastShot = dm.getDataValue(BFSkillDataKeys.LAST_SHOT_TICK.get());
        // Overwriting LAST_SHOT_TICK makes it mark the last decay too: rhythm 12, lastShot 100
        // becomes 7 at tick 121, 2 at 142, and 0 at 163 (clamped from -3).
        if (rhythm > 0 && tick - lastShot > 20) {
            dm.setDataSync(BFSkillDataKeys.RHYTHM_SCORE.get(), Math.max(0f, rhythm - 5f));
            dm.setDataSync(BFSkillDataKeys.LAST_SHOT_TICK.get(), tick);
        }

        // ── 根据玩家当前选择的法术更新 attunement + 控制效果 ──
        SpellSelectionManager ssm = new SpellSelectionManager(sp);
        SpellData selected = ssm.getSelectedSpellData();
        int attunement = ATTUNE_NONE;
        // An empty or spell-less selection leaves the code at ATTUNE_NONE.
        if (selected != null && selected != SpellData.EMPTY && selected.getSpell() != null) {
            SchoolType school = selected.getSpell().getSchoolType();
            attunement = schoolIdToAttunement(school.getId().toString());
        }
        // Written on every update, so switching to an unmatched school or no spell resets the
        // stored code to 0.
        dm.setDataSync(BFSkillDataKeys.CURRENT_ATTUNEMENT.get(), attunement);
        if (attunement != ATTUNE_NONE) {
            // No effect is applied for NONE; an effect already given runs out within its 60-tick
            // duration.
            applyAttunement(sp, attunement);
        }
    }

    /** 法术学派 ID 字符串 → attunement 编码。 */
    private static int schoolIdToAttunement(String id) {
        // Substring tests, first match in this order wins; an id matching none returns
        // ATTUNE_NONE.
        if (id.contains("fire"))      return ATTUNE_FIRE;
        if (id.contains("ice"))       return ATTUNE_ICE;
        if (id.contains("lightning")) return ATTUNE_LIGHTNING;
        if (id.contains("holy"))      return ATTUNE_HOLY;
        if (id.contains("ender"))     return ATTUNE_ENDER;
        if (id.contains("evocation")) return ATTUNE_EVOCATION;
        if (id.contains("blood"))     return ATTUNE_BLOOD;
        if (id.contains("nature"))    return ATTUNE_NATURE;
        return ATTUNE_NONE;
    }

    /**
     * 每 tick 施加有限时长的状态效果。
     */
    private void applyAttunement(ServerPlayer player, int attunement) {
        // Sixty ticks outlasts the gap between updates, so the effect stays on while the
        // attunement holds and lapses within 3 seconds of it ending.
        int dur = 60; // 3 秒，下次 updateContainer 刷新
        switch (attunement) {
            // Every case uses amplifier 2 except ENDER with 5, and the last three flags are the
            // ambient, visible and show-icon settings (false, false, true).
            case ATTUNE_FIRE -> player.m_7292_(new MobEffectInstance(
                    MobEffects.f_19600_, dur, 2, false, false, true));
            case ATTUNE_ICE -> player.m_7292_(new MobEffectInstance(
                    MobEffects.f_19596_, dur, 2, false, false, true));
            case ATTUNE_LIGHTNING -> player.m_7292_(new MobEffectInstance(
                    MobEffects.f_19598_, dur, 2, false, false, true));
            case ATTUNE_HOLY -> player.m_7292_(new MobEffectInstance(
                    MobEffects.f_19605_, dur, 2, false, false, true));
            case ATTUNE_ENDER -> player.m_7292_(new MobEffectInstance(
                    MobEffects.f_19603_, dur, 5, false, false, true));
            case ATTUNE_EVOCATION -> player.m_7292_(new MobEffectInstance(
                    MobEffects.f_19606_, dur, 2, false, false, true));
            // BLOOD reuses FIRE's effect constant, and NATURE reuses HOLY's.
            case ATTUNE_BLOOD -> player.m_7292_(new MobEffectInstance(
                    MobEffects.f_19600_, dur, 2, false, false, true));
            case ATTUNE_NATURE -> player.m_7292_(new MobEffectInstance(
                    MobEffects.f_19605_, dur, 2, false, false, true));
        }
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public boolean shouldDraw(SkillContainer container) {
        // Always false, so this skill is never drawn on the client.
        return false;
    }
}
