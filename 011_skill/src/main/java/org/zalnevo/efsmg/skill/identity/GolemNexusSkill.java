/*
 * Every 20 updates on the server, this collects the player's owned golems within 64 blocks and
 * gives each the same five attribute bonuses. Each bonus is scaled by getMultiplier, so that with
 * fewer than 20 golems their combined bonus equals that of 20 golems. A per-player set of the
 * golems buffed last cycle lets updateContainer strip bonuses from golems no longer found.
 * onRemoved clears both in-range and tracked golems through removeModifiers. The player gets no
 * bonus, and no other skill has to be equipped.
 */
package org.zalnevo.efsmg.skill.identity;

import dev.xkmc.modulargolems.content.entity.common.AbstractGolemEntity;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.zalnevo.efsmg.util.EFSMGUtils;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * 傀儡星团：身份被动
 *
 * 以玩家为全局核心，向 64 格内所有己方傀儡广播统一增益
 * （攻击力、攻速、移速、生命值、护甲）。
 *
 * 傀儡数量 < 20 时，每只的加成按 20/N 比例放大（等效总和恒定）；
 * 数量 ≥ 20 时按基础值。
 */
public class GolemNexusSkill extends Skill {

    /** 广播范围 */
    public static final double NEXUS_RANGE = 64.0;
    public static final double RESONANCE_RANGE = 8.0;

    /** 加成总量对应的傀儡数 */
    private static final double TOTAL_POWER = 20.0;
    /** 每只傀儡的基础加成值 */
    private static final double BASE_DAMAGE = 0.15;
    /**
     * These 0.15 values are fractions of the base value under MULTIPLY_BASE. With 10 golems each
     * golem gets 0.15 × 2 = 0.30.
     */
    private static final double BASE_ATK_SPEED = 0.15;
    private static final double BASE_MOVE_SPEED = 0.15;
    private static final double BASE_HEALTH = 0.15;
    /**
     * Armor uses ADDITION, so this is a flat amount rather than a fraction. With 4 golems each
     * gets 10 × 5 = 50 armor.
     */
    private static final double BASE_ARMOR = 10.0;

    /** 本技能专用 UUID */
    private static final UUID NEXUS_DAMAGE_UUID =
            UUID.fromString("a0000001-0000-4000-a000-000000000001");
    /**
     * Fixed UUIDs let removeModifiers locate exactly these modifiers on any golem later.
     */
    private static final UUID NEXUS_ATK_SPEED_UUID =
            UUID.fromString("a0000001-0000-4000-a000-000000000002");
    private static final UUID NEXUS_MOVE_SPEED_UUID =
            UUID.fromString("a0000001-0000-4000-a000-000000000003");
    private static final UUID NEXUS_HEALTH_UUID =
            UUID.fromString("a0000001-0000-4000-a000-000000000004");
    private static final UUID NEXUS_ARMOR_UUID =
            UUID.fromString("a0000001-0000-4000-a000-000000000005");
    public static final UUID NEXUS_SOUL_ECHO_UUID =
            UUID.fromString("a0000001-0000-4000-a000-000000000006");

    /** 每个玩家上次获得加成的傀儡 */
    private final Map<ServerPlayer, Set<AbstractGolemEntity<?, ?>>> buffedGolems = new WeakHashMap<>();

    // ───────────────────────────────────────────────────

    public GolemNexusSkill(SkillBuilder<? extends Skill> builder) {
        super(builder);
    }

    public static SkillBuilder<GolemNexusSkill> createSkillBuilder() {
        return new SkillBuilder()
                .setCategory(SkillCategories.IDENTITY)
                .setResource(Resource.NONE);
    }

    // ── 内部：计算加成倍率 ─────────────────────────────

    /**
     * 根据傀儡数量返回当前加成倍率。
     * N ≤ 0 → 1.0
     * 0 < N < 20 → 20/N（总量不变，均摊）
     * N ≥ 20 → 1.0（完全按基础值）
     */
    private static double getMultiplier(int golemCount) {
        // A zero count would divide by zero, so 1.0 is returned. The caller applies nothing when
        // the list is empty anyway.
        if (golemCount <= 0) return 1.0;
        // Below 20 the ratio exceeds 1 and spreads a fixed total. For 5 golems it is 20/5 = 4.0,
        // so each gets 0.60 and the five together 3.00, equal to 20 × 0.15. A lone golem gets
        // 20.0, giving 3.00 and 200 armor. At 25 the ratio is 0.8, which max lifts to 1.0, so past
        // 20 the total grows with the count.
        return Math.max(1.0, TOTAL_POWER / golemCount);
    }

    // ── 每 tick 更新（在傀儡数量变化时最多延迟 1s） ──────

    @Override
    public void updateContainer(SkillContainer container) {
        super.updateContainer(container);

        if (container.getExecutor() == null) return;
        if (container.getExecutor().getOriginal().m_9236_().f_46443_) return;

        // Recalculation runs once every 20 ticks, counted by each player's own tick count.
        if (container.getExecutor().getOriginal().f_19797_ % 20 != 0) return; // 每秒刷新一次

        if (!(container.getExecutor() instanceof ServerPlayerPatch serverPlayerPatch)) return;

        ServerPlayer player = serverPlayerPatch.getOriginal();
        // No equip check or zero-count cleanup runs here. An empty list still reaches the tracking
        // step below, which then strips every previously buffed golem.
        List<AbstractGolemEntity<?, ?>> golems = EFSMGUtils.getNearbyOwnedGolems(player, NEXUS_RANGE);
        int count = golems.size();
        double mult = getMultiplier(count);

        // All golems get identical values because mult depends only on the count. When one golem
        // dies, the next cycle raises the bonuses of the rest.
        for (AbstractGolemEntity<?, ?> golem : golems) {
            EFSMGUtils.applyModifier(golem, Attributes.f_22281_,
                    NEXUS_DAMAGE_UUID, "golemNexusDamage", BASE_DAMAGE * mult, AttributeModifier.Operation.MULTIPLY_BASE);
            EFSMGUtils.applyModifier(golem, Attributes.f_22283_,
                    NEXUS_ATK_SPEED_UUID, "golemNexusAtkSpeed", BASE_ATK_SPEED * mult, AttributeModifier.Operation.MULTIPLY_BASE);
            EFSMGUtils.applyModifier(golem, Attributes.f_22279_,
                    NEXUS_MOVE_SPEED_UUID, "golemNexusMoveSpeed", BASE_MOVE_SPEED * mult, AttributeModifier.Operation.MULTIPLY_BASE);
            EFSMGUtils.applyModifier(golem, Attributes.f_22276_,
                    NEXUS_HEALTH_UUID, "golemNexusHealth", BASE_HEALTH * mult, AttributeModifier.Operation.MULTIPLY_BASE);
            EFSMGUtils.applyModifier(golem, Attributes.f_22284_,
                    NEXUS_ARMOR_UUID, "golemNexusArmor", BASE_ARMOR * mult, AttributeModifier.Operation.ADDITION);
        }

        // 离开范围的傀儡移除加成
        Set<AbstractGolemEntity<?, ?>> previous = buffedGolems.put(player, new HashSet<>(golems));
        // Last cycle's set minus the current list leaves the golems that are no longer found. Only
        // those lose all five modifiers; the rest keep the values just applied.
        if (previous != null) {
            previous.removeAll(golems);
            previous.forEach(GolemNexusSkill::removeModifiers);
        }
    }

    // ── 技能卸载：清理属性 ────────────────────────────

    @Override
    public void onRemoved(SkillContainer container) {
        super.onRemoved(container);

        if (container.getExecutor() == null) return;
        if (container.getExecutor().getOriginal().m_9236_().f_46443_) return;

        if (container.getExecutor() instanceof ServerPlayerPatch serverPlayerPatch) {
            ServerPlayer player = serverPlayerPatch.getOriginal();
            // Removal reaches golems within NEXUS_RANGE and golems buffed earlier.
            Set<AbstractGolemEntity<?, ?>> golems = new HashSet<>(EFSMGUtils.getNearbyOwnedGolems(player, NEXUS_RANGE));
            // Dropping the entry leaves no stale set for this player. Merging it with the range
            // query reaches golems that were buffed earlier but have since moved out of range.
            Set<AbstractGolemEntity<?, ?>> tracked = buffedGolems.remove(player);
            if (tracked != null) golems.addAll(tracked);
            golems.forEach(GolemNexusSkill::removeModifiers);
        }
    }

    /**
     * Undoes exactly the five bonuses that updateContainer applies, keyed by the same UUIDs. It is
     * shared by the cycle diff and by onRemoved.
     */
    private static void removeModifiers(AbstractGolemEntity<?, ?> golem) {
        EFSMGUtils.removeModifier(golem, Attributes.f_22281_, NEXUS_DAMAGE_UUID);
        EFSMGUtils.removeModifier(golem, Attributes.f_22283_, NEXUS_ATK_SPEED_UUID);
        EFSMGUtils.removeModifier(golem, Attributes.f_22279_, NEXUS_MOVE_SPEED_UUID);
        EFSMGUtils.removeModifier(golem, Attributes.f_22276_, NEXUS_HEALTH_UUID);
        EFSMGUtils.removeModifier(golem, Attributes.f_22284_, NEXUS_ARMOR_UUID);
    }

    // ── 不绘制技能图标 ─────────────────────────

    @Override
    @OnlyIn(Dist.CLIENT)
    public boolean shouldDraw(SkillContainer container) {
        // Returning false keeps the client from drawing this passive.
        return false;
    }
}
