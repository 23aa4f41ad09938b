/*
 * Turns melee hits into spell-blade bonuses for a server player, but only while the
 * EFSISSSkills.MAGIC_SWORD skill is equipped. onInitiate registers three listeners on the
 * executor. The first handles each attack hit: it deals an extra hit scaled by mana, restores
 * mana, adds a frenzy stack, grants absorption and records LAST_MELEE_HIT_TICK. The second triples
 * damage within 60 ticks of LAST_SPELL_CAST_TICK, and the third scales attack speed by frenzy
 * stacks. updateContainer runs per tick, clearing stacks and toggling a +1.0 spell power modifier
 * from LAST_MELEE_HIT_TICK, and onRemoved unregisters the listeners and strips that modifier.
 */
package org.zalnevo.efsiss.skill.identity;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.magic.SpellSelectionManager;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.zalnevo.efsiss.skill.EFSISSSkillDataKeys;
import org.zalnevo.efsiss.skill.EFSISSSkills;

import yesman.epicfight.api.utils.math.ValueModifier;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.entity.eventlistener.ModifyAttackSpeedEvent;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

public class SpellbladeAscendantSkill extends Skill {

    /**
     * Fixed UUIDs key the listeners and the spell power modifier, so the same skill can later
     * remove exactly what it added, and re-registering replaces rather than duplicates.
     */
    private static final UUID DEAL_DAMAGE_UUID = UUID.fromString("d700d951-c83e-4f31-a512-8f58d5eaf201");
    private static final UUID MODIFY_DAMAGE_UUID = UUID.fromString("d700d951-c83e-4f31-a512-8f58d5eaf202");
    private static final UUID MODIFY_ATTACK_SPEED_UUID = UUID.fromString("d700d951-c83e-4f31-a512-8f58d5eaf203");
    private static final UUID TAKE_DAMAGE_UUID = UUID.fromString("d700d951-c83e-4f31-a512-8f58d5eaf204");
    private static final UUID SPELL_POWER_UUID = UUID.fromString("d700d951-c83e-4f31-a512-8f58d5eaf205");

    // 防递归守卫：记录正在执行 Mana Edge 第二段伤害的玩家
    static final Set<UUID> manaEdgeGuard = new HashSet<>();

    public SpellbladeAscendantSkill(SkillBuilder<? extends Skill> builder) {
        super(builder);
    }

    /**
     * Builds an identity-category skill that uses no resource.
     */
    public static SkillBuilder<SpellbladeAscendantSkill> createSkillBuilder() {
        return new SkillBuilder<SpellbladeAscendantSkill>()
                .setCategory(SkillCategories.IDENTITY)
                .setResource(Resource.NONE);
    }

    /**
     * Every effect is gated on this check, so the passive does nothing unless the MAGIC_SWORD
     * skill is also equipped on the same executor.
     */
    private boolean isActive(SkillContainer container) {
        return container.getExecutor().getSkillCapability().isEquipping(EFSISSSkills.MAGIC_SWORD);
    }

    @Override
    public void onInitiate(SkillContainer container) {
        super.onInitiate(container);

        // Registered at priority 0; onRemoved must use the same event type, UUID and priority to
        // unregister it.
        container.getExecutor().getEventListener().addEventListener(
                PlayerEventListener.EventType.DEAL_DAMAGE_EVENT_ATTACK, DEAL_DAMAGE_UUID,
                event -> {
                    if (!isActive(container)) return;

                    PlayerPatch<?> playerPatch = container.getExecutor();
                    // Mana, attributes and synced data are only handled on the server side, so
                    // client patches stop here.
                    if (!(playerPatch instanceof ServerPlayerPatch serverPlayerPatch)) return;

                    ServerPlayer serverPlayer = serverPlayerPatch.getOriginal();
                    // A nested attack event raised by the Mana Edge hit below grants nothing again.
                    if (manaEdgeGuard.contains(serverPlayer.m_20148_())) return;
                    LivingEntity target = event.getTarget();
                    // The hit's attack damage drives both the extra Mana Edge hit and the mana
                    // restored further down.
                    float attackDamage = event.getAttackDamage();

                    MagicData magicData = MagicData.getPlayerMagicData(serverPlayer);
                    float maxMana = (float) serverPlayer.m_21133_(AttributeRegistry.MAX_MANA.get());
                    float currentMana = magicData.getMana();
                    float maxHealth = serverPlayer.m_21233_();
                    int currentTick = serverPlayer.f_19797_;

                    // ═══════════════════════════════════════════════════════════
                    // 打分功能1：Mana Edge（魔力之刃）
                    // ═══════════════════════════════════════════════════════════
                    // 机制：根据当前魔力储备，额外追加一段法术伤害。
                    // 效果：额外伤害 = 攻击伤害 × (当前魔力 / 最大魔力) × 3
                    // ═══════════════════════════════════════════════════════════
                    if (!manaEdgeGuard.contains(serverPlayer.m_20148_())
                            && target != null && attackDamage > 0 && currentMana > 0) {
                        // The player's UUID is added before the extra hit and removed right after,
                        // so the guard covers only the nested damage calls made here.
                        manaEdgeGuard.add(serverPlayer.m_20148_());
                        // Example: 50 current mana out of 100 max gives 0.5; with 8 attack damage
                        // the extra hit below is 8 × 0.5 × 3 = 12.
                        float ratio = currentMana / maxMana; // 魔力满时为1.0，魔力空时为0.0

                        float edgeDamage = attackDamage * ratio * 3.0f; // 攻击伤害 * 300% * 魔力比例

                        SpellSelectionManager ssm = new SpellSelectionManager(serverPlayer);
                        SpellData selectedSpell = ssm.getSelectedSpellData();
                        // With a spell selected the extra hit carries that spell's damage source;
                        // otherwise it falls back to the level's generic magic damage source.
                        if (selectedSpell != SpellData.EMPTY && selectedSpell.getSpell() != null) {
                            // 以当前选中法术的伤害来源追加伤害
                            target.m_6469_(SpellDamageSource.source(serverPlayer, selectedSpell.getSpell()).get(), edgeDamage);
                        } else {
                            // 无选中法术时使用普通魔法伤害
                            target.m_6469_(target.m_9236_().m_269111_().m_269425_(), edgeDamage);
                        }

                        // Cleared here so later independent hits from this player can trigger Mana
                        // Edge again.
                        manaEdgeGuard.remove(serverPlayer.m_20148_());
                    }
                    // ═══════════════════════════════════════════════════════════
                    // 打分功能2：Spell Frenzy（施法狂热）
                    // ═══════════════════════════════════════════════════════════
                    // 机制：近战命中时回复魔力，叠加狂热层数并获得伤害吸收。
                    // 魔力：每次命中回复等同于攻击伤害的魔力
                    // 充能：每次近战命中 +1 层狂热，上限 5 层
                    // 吸收：每次近战命中获得最大生命值 5% 的伤害吸收，上限为最大生命值
                    // 持续：60 tick 内无近战命中则狂热层数清零
                    // ═══════════════════════════════════════════════════════════
                    magicData.addMana(attackDamage * 1.0f);

                    // Stacks cap at 5: from 5 stacks, min(5 + 1, 5) keeps 5, and setDataSync
                    // pushes the value to the synced skill data.
                    int currentStacks = container.getDataManager().getDataValue(EFSISSSkillDataKeys.FRENZY_STACKS.get());
                    container.getDataManager().setDataSync(EFSISSSkillDataKeys.FRENZY_STACKS.get(), Math.min(currentStacks + 1, 5));

                    // 伤害吸收：每次命中增加最大生命值的 5%，上限为最大生命值
                    float currentAbsorption = serverPlayer.m_6103_();
                    float maxAbsorption = maxHealth * 1.0f; // 100% 为绝对上限

                    // Example: with 20 max health each hit adds 1 absorption, and at 19.5 the
                    // result is min(20.5, 20) = 20; at 20 or above nothing changes.
                    if (currentAbsorption < maxAbsorption) {
                        float lifestealAmount = maxHealth * 0.05f; // 5%
                        serverPlayer.m_7911_(Math.min(currentAbsorption + lifestealAmount, maxAbsorption));
                    }

                    // 更新最后近战命中时间戳
                    container.getDataManager().setDataSync(EFSISSSkillDataKeys.LAST_MELEE_HIT_TICK.get(), currentTick);
                },
                0
        );

        // 打分功能3：Spell Attunement（法术共鸣）
        // ═══════════════════════════════════════════════════════════
        // 机制：施法后的短时间内，近战伤害显著提高。
        // 效果：施法后3秒，近战攻击×3 伤害
        // ═══════════════════════════════════════════════════════════
        container.getExecutor().getEventListener().addEventListener(
                PlayerEventListener.EventType.MODIFY_DAMAGE_EVENT, MODIFY_DAMAGE_UUID,
                event -> {
                    // Only the server patch's damage is modified, and the cast above relies on
                    // this check.
                    if (!isActive(container)) return;
                    if (!(container.getExecutor() instanceof ServerPlayerPatch)) return;

                    ServerPlayer serverPlayer = (ServerPlayer) container.getExecutor().getOriginal();
                    int currentTick = serverPlayer.f_19797_;

                    int lastCastTick = container.getDataManager().getDataValue(EFSISSSkillDataKeys.LAST_SPELL_CAST_TICK.get());
                    // A stored cast tick of 0 or less counts as no cast. Example: cast at tick
                    // 100, so a hit at tick 160 (difference 60) is tripled, while one at tick 161
                    // is not.
                    if (lastCastTick > 0 && (currentTick - lastCastTick) <= 60) {
                        event.attachValueModifier(ValueModifier.multiplier(3.0f)); // 攻击伤害直接提升 3 倍
                    }
                },
                0
        );

        // 打分功能4：攻击速度提升（来自狂热状态）
        // ═══════════════════════════════════════════════════════════
        // 机制：狂热状态下提升攻击速度。
        // 效果：每层提升20%攻击速度，最多提升100%
        // ═══════════════════════════════════════════════════════════
        container.getExecutor().getEventListener().addEventListener(
                PlayerEventListener.EventType.MODIFY_ATTACK_SPEED_EVENT, MODIFY_ATTACK_SPEED_UUID,
                (ModifyAttackSpeedEvent event) -> {
                    if (!isActive(container)) return;

                    LivingEntity entity = container.getExecutor().getOriginal();
                    // Only player executors get the frenzy speed bonus.
                    if (!(entity instanceof Player)) return;

                    int stacks = container.getDataManager().getDataValue(EFSISSSkillDataKeys.FRENZY_STACKS.get());
                    if (stacks > 0) {
                        // Example: 3 stacks give 1.6, so an attack speed of 1.5 becomes 2.4; the
                        // 5-stack cap limits the factor to 2.0.
                        float bonus = 1.0f + (stacks * 0.2f); // 每层+20%
                        event.setAttackSpeed(event.getAttackSpeed() * bonus);
                    }
                },
                0
        );



    }

    // ═══ 每 Tick 更新 — 狂热层数与法术强度管理 ═══
    @Override
    public void updateContainer(SkillContainer container) {
        super.updateContainer(container);
        // Runs every tick, but only server-side patches touch stacks or attributes.
        if (!(container.getExecutor() instanceof ServerPlayerPatch serverPlayerPatch)) return;

        ServerPlayer serverPlayer = serverPlayerPatch.getOriginal();
        int currentTick = serverPlayer.f_19797_;

        // ── 被动未装备时 → 移除法术强度加成 ──
        if (!isActive(container)) {
            // While MAGIC_SWORD is not equipped the spell power bonus is stripped each tick and no
            // stack logic runs.
            AttributeInstance spAttr = serverPlayer.m_21051_(AttributeRegistry.SPELL_POWER.get());
            if (spAttr != null) spAttr.m_22120_(SPELL_POWER_UUID);
            return;
        }

        // ── 狂热层数重置检测 ──
        // 超过 60 tick 无近战命中 → 狂热层数清零
        int lastMeleeTick = container.getDataManager().getDataValue(EFSISSSkillDataKeys.LAST_MELEE_HIT_TICK.get());
        // Example: last hit at tick 100 resets stacks from tick 161 on. The stored hit tick is not
        // cleared, so the reset is repeated each idle tick until the next hit.
        if (lastMeleeTick > 0 && (currentTick - lastMeleeTick) > 60) {
            container.getDataManager().setDataSync(EFSISSSkillDataKeys.FRENZY_STACKS.get(), 0);
        }

        // ── 法术强度 +1.0 ──
        // 条件：最近60 tick内有过近战命中
        // 这意味着法术强度只有在打架时才有
        AttributeInstance spAttr = serverPlayer.m_21051_(AttributeRegistry.SPELL_POWER.get());
        if (spAttr != null) {
            // Uses the same 60-tick window as the reset, so spell power and frenzy stacks expire
            // together.
            boolean hasRecentMelee = lastMeleeTick > 0 && (currentTick - lastMeleeTick) <= 60;
            if (hasRecentMelee) {
                // 施加法术强度 +1.0 (ADDITION)
                AttributeModifier powerModifier = new AttributeModifier(
                        SPELL_POWER_UUID, "spellbladeSpellPower", 1.0, AttributeModifier.Operation.ADDITION);
                // Checked by UUID first so the modifier is attached only once however many ticks
                // the window stays open.
                if (spAttr.m_22111_(SPELL_POWER_UUID) == null) {
                    spAttr.m_22118_(powerModifier);
                }
            } else {
                // 超过60 tick无近战命中 → 移除法术强度加成
                spAttr.m_22120_(SPELL_POWER_UUID);
            }
        }
    }

    // ═══ 技能移除时清理 ═══
    @Override
    public void onRemoved(SkillContainer container) {
        super.onRemoved(container);
        // Each listener is removed by the event type, UUID and priority it was registered with in
        // onInitiate.
        container.getExecutor().getEventListener().removeListener(
                PlayerEventListener.EventType.DEAL_DAMAGE_EVENT_ATTACK, DEAL_DAMAGE_UUID, 0);
        container.getExecutor().getEventListener().removeListener(
                PlayerEventListener.EventType.MODIFY_DAMAGE_EVENT, MODIFY_DAMAGE_UUID, 0);
        container.getExecutor().getEventListener().removeListener(
                PlayerEventListener.EventType.MODIFY_ATTACK_SPEED_EVENT, MODIFY_ATTACK_SPEED_UUID, 0);

        // Spell power only exists on server players, so the modifier cleanup is limited to the
        // server patch.
        if (container.getExecutor() instanceof ServerPlayerPatch sp) {
            ServerPlayer serverPlayer = sp.getOriginal();

            // 移除法术强度 Modifier
            AttributeInstance spAttr = serverPlayer.m_21051_(AttributeRegistry.SPELL_POWER.get());
            if (spAttr != null) spAttr.m_22120_(SPELL_POWER_UUID);
        }
    }

    /**
     * Client-only; returns false for every container, so the skill is never drawn.
     */
    @OnlyIn(Dist.CLIENT)
    @Override
    public boolean shouldDraw(SkillContainer container) {
        return false;
    }

}
