/*
 * Every 20 updates on the server, this counts the player's owned golems within 64 blocks. It then
 * scales spell power and cooldown reduction by that count, both on the player and on each of those
 * golems. Amounts are recomputed from the count each cycle rather than added up over time. A
 * per-player set of the golems buffed last cycle lets updateContainer strip the golem bonuses from
 * any golem that has dropped out. clearAllModifiers undoes everything when the casting skill is
 * not equipped, when no golems are found, or when this skill is removed, and it also drops the
 * player's tracking entry.
 */
package org.zalnevo.efsmg.skill.identity;

import dev.xkmc.modulargolems.content.entity.common.AbstractGolemEntity;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.zalnevo.efsmg.skill.EFSMGSkills;
import org.zalnevo.efsmg.util.EFSMGUtils;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * 奥术共鸣：身份被动
 *
 * 以玩家为核心向 64 格范围内所有己方傀儡广播法术强度与技能 CD 加成，
 * 加成随范围内傀儡数量线性递增。仅在装备傀儡施法技能时生效。
 *
 * 玩家效果（自己）：
 *   +6% 法术强度 / 每只有效傀儡（乘算）
 *   +4% 技能冷却减免 / 每只有效傀儡（乘算）
 *
 * 傀儡效果（对范围内所有己方傀儡）：
 *   +8% 法术强度 / 每只有效傀儡（乘算）
 *   +5% 技能冷却减免 / 每只有效傀儡（乘算）
 *
 * 有效傀儡：所属本玩家、距本玩家 64 格以内。
 * 5 只 ≈ 玩家 +30%/+20%，傀儡 +40%/+25%。
 *
 */
public class ArcaneResonanceSkill extends Skill {

    /** 广播范围（与 GolemNexusSkill 保持一致） */
    public static final double ARCANE_RANGE = 64.0;

    public static final double NOVA_RANGE = 8.0;

    // ── 每只傀儡的加成系数 ────────────────────────────

    private static final double PER_GOLEM_PLAYER_SP = 0.06;
    /**
     * The count is not capped, so each factor grows with it. For example, 20 golems give the
     * player 0.04 × 20 = 0.80 cooldown reduction and give each golem 0.05 × 20 = 1.00.
     */
    private static final double PER_GOLEM_PLAYER_CDR = 0.04;
    private static final double PER_GOLEM_GOLEM_SP = 0.08;
    private static final double PER_GOLEM_GOLEM_CDR = 0.05;

    // ── 傀儡 UUID ────────────────────────────────────
    private static final UUID ARCANE_SPELL_POWER_UUID =
            UUID.fromString("b0000001-0000-4000-b000-000000000001");
    /**
     * These fixed UUIDs are how the removal paths find the modifiers again. Golem-side and
     * player-side bonuses use separate UUIDs, so removing one key leaves the other side's modifier
     * alone.
     */
    private static final UUID ARCANE_CD_REDUCTION_UUID =
            UUID.fromString("b0000001-0000-4000-b000-000000000002");

    // ── 玩家 UUID ────────────────────────────────────
    private static final UUID ARCANE_PLAYER_SP_UUID =
            UUID.fromString("b0000001-0000-4000-b000-000000000003");
    private static final UUID ARCANE_PLAYER_CDR_UUID =
            UUID.fromString("b0000001-0000-4000-b000-000000000005");

    /** 「统御合一」期间的额外 SP UUID，这里引用供清理用 */
    public static final UUID ARCANE_HARMONY_SP_UUID =
            UUID.fromString("b0000001-0000-4000-b000-000000000004");

    /** 每个玩家上次获得加成的傀儡 */
    private final Map<ServerPlayer, Set<AbstractGolemEntity<?, ?>>> buffedGolems = new WeakHashMap<>();

    // ────────────────────────────────────────────────

    public ArcaneResonanceSkill(SkillBuilder<? extends Skill> builder) {
        super(builder);
    }

    /**
     * Registers the skill in the identity category with no resource.
     */
    public static SkillBuilder<ArcaneResonanceSkill> createSkillBuilder() {
        return new SkillBuilder()
                .setCategory(SkillCategories.IDENTITY)
                .setResource(Resource.NONE);
    }

    // ── 每 tick 更新 ──────────────────────────────────

    @Override
    public void updateContainer(SkillContainer container) {
        super.updateContainer(container);

        if (container.getExecutor() == null) return;
        if (container.getExecutor().getOriginal().m_9236_().f_46443_) return;

        // Each player's own tick count gates recalculation to once every 20 ticks.
        // Bonuses can therefore lag a change in golem count by up to 20 updates.
        if (container.getExecutor().getOriginal().f_19797_ % 20 != 0) return;

        // Only a ServerPlayerPatch yields the ServerPlayer that the attributes and the tracking
        // map are keyed by. Any other executor is ignored.
        if (!(container.getExecutor() instanceof ServerPlayerPatch serverPlayerPatch)) return;

        ServerPlayer player = serverPlayerPatch.getOriginal();

        // 未装备傀儡施法技能时清除全部加成
        if (!serverPlayerPatch.getSkillCapability().isEquipping(EFSMGSkills.GOLEM_CASTING)) {
            clearAllModifiers(player);
            return;
        }

        // The list drives every amount below, so the bonuses reflect the golems found this cycle
        // rather than accumulating.
        var golems = EFSMGUtils.getNearbyOwnedGolems(player, ARCANE_RANGE);
        int count = golems.size();

        // Zero golems goes through the full cleanup instead of applying 0.0 modifiers. This also
        // forgets the tracked set.
        if (count == 0) {
            clearAllModifiers(player);
            return;
        }

        // 计算加成值
        double playerSp = PER_GOLEM_PLAYER_SP * count;
        double playerCdr = PER_GOLEM_PLAYER_CDR * count;
        double golemSp = PER_GOLEM_GOLEM_SP * count;
        double golemCdr = PER_GOLEM_GOLEM_CDR * count;

        // 玩家
        EFSMGUtils.applyModifier(player,
                AttributeRegistry.SPELL_POWER.get(), ARCANE_PLAYER_SP_UUID,
                "arcaneResonancePlayerSp", playerSp, AttributeModifier.Operation.MULTIPLY_BASE);
        EFSMGUtils.applyModifier(player,
                AttributeRegistry.COOLDOWN_REDUCTION.get(), ARCANE_PLAYER_CDR_UUID,
                "arcaneResonancePlayerCdr", playerCdr, AttributeModifier.Operation.MULTIPLY_BASE);

        // 对范围内每只傀儡
        for (AbstractGolemEntity<?, ?> golem : golems) {
            // Every golem gets the same amounts, derived from the total count. Going from five to
            // six golems raises the spell power bonus on all six from 0.40 to 0.48.
            EFSMGUtils.applyModifier(golem,
                    AttributeRegistry.SPELL_POWER.get(), ARCANE_SPELL_POWER_UUID,
                    "arcaneResonanceGolemSp", golemSp, AttributeModifier.Operation.MULTIPLY_BASE);
            EFSMGUtils.applyModifier(golem,
                    AttributeRegistry.COOLDOWN_REDUCTION.get(), ARCANE_CD_REDUCTION_UUID,
                    "arcaneResonanceGolemCdr", golemCdr, AttributeModifier.Operation.MULTIPLY_BASE);
        }

        // 离开范围的傀儡移除加成
        Set<AbstractGolemEntity<?, ?>> previous = buffedGolems.put(player, new HashSet<>(golems));
        // put returns last cycle's set and stores a copy of this one. Subtracting the current
        // golems leaves only those buffed before but not found now. For example, previous {A,B,C}
        // minus current {A,C} leaves {B}, which loses both golem modifiers. Golems still present
        // keep the values just applied.
        if (previous != null) {
            previous.removeAll(golems);
            for (AbstractGolemEntity<?, ?> golem : previous) {
                EFSMGUtils.removeModifier(golem, AttributeRegistry.SPELL_POWER.get(), ARCANE_SPELL_POWER_UUID);
                EFSMGUtils.removeModifier(golem, AttributeRegistry.COOLDOWN_REDUCTION.get(), ARCANE_CD_REDUCTION_UUID);
            }
        }
    }

    // ── 清理 ──────────────────────────────────────────

    @Override
    public void onRemoved(SkillContainer container) {
        super.onRemoved(container);

        if (container.getExecutor() == null) return;
        if (container.getExecutor().getOriginal().m_9236_().f_46443_) return;

        // Cleanup runs here whatever the equip state, so the player's modifiers and every
        // reachable golem bonus go away with the skill.
        if (container.getExecutor() instanceof ServerPlayerPatch serverPlayerPatch) {
            clearAllModifiers(serverPlayerPatch.getOriginal());
        }
    }

    /**
     * Golems within ARCANE_RANGE at the moment of the call, and golems buffed earlier, are
     * cleared. The harmony UUID is
     * also removed here, so that bonus cannot outlive this skill on those golems.
     */
    private void clearAllModifiers(ServerPlayer player) {
        // 傀儡
        Set<AbstractGolemEntity<?, ?>> golems = new HashSet<>(EFSMGUtils.getNearbyOwnedGolems(player, ARCANE_RANGE));
        // Removing the entry means the next update that finds golems sees no previous set and
        // strips nothing.
        Set<AbstractGolemEntity<?, ?>> tracked = buffedGolems.remove(player);
        if (tracked != null) golems.addAll(tracked);
        for (AbstractGolemEntity<?, ?> golem : golems) {
            EFSMGUtils.removeModifier(golem, AttributeRegistry.SPELL_POWER.get(), ARCANE_SPELL_POWER_UUID);
            EFSMGUtils.removeModifier(golem, AttributeRegistry.COOLDOWN_REDUCTION.get(), ARCANE_CD_REDUCTION_UUID);
            EFSMGUtils.removeModifier(golem, AttributeRegistry.SPELL_POWER.get(), ARCANE_HARMONY_SP_UUID);
        }
        // 玩家
        EFSMGUtils.removeModifier(player, AttributeRegistry.SPELL_POWER.get(), ARCANE_PLAYER_SP_UUID);
        EFSMGUtils.removeModifier(player, AttributeRegistry.COOLDOWN_REDUCTION.get(), ARCANE_PLAYER_CDR_UUID);
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public boolean shouldDraw(SkillContainer container) {
        // Returning false keeps the client from drawing this passive.
        return false;
    }
}
