/*
 * Server-side Forge handlers that tie Iron's Spells mana, cast and damage events to equipped Epic
 * Fight skills. A mana drop is first offered to BLOOD_INTO_MANA, which may cancel it. Only an
 * uncancelled drop reaches ECHO_CAST, which discounts spends close together in time using a tick
 * kept in the skill's data. Spellbook casts gain levels either from SPELLBLADE_ASCENDANT frenzy
 * stacks or, when that skill is absent, from ARCANE_OVERLORD's mana share plus three chained
 * casts, with the static chainCasting set blocking re-entry per player. Spell damage dealt under
 * ARCANE_OVERLORD refunds mana.
 */
package org.zalnevo.efsiss.event;

import io.redspace.ironsspellbooks.api.events.ChangeManaEvent;
import io.redspace.ironsspellbooks.api.events.SpellDamageEvent;
import io.redspace.ironsspellbooks.api.events.SpellOnCastEvent;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.magic.SpellSelectionManager;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.SpellData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.zalnevo.efsiss.skill.EFSISSSkillDataKeys;
import org.zalnevo.efsiss.skill.EFSISSSkills;

import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillDataManager;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

@Mod.EventBusSubscriber(modid = "efs_iss", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ForgeEvent {

    // 正在连锁施法的玩家，防止连锁施法递归触发
    private static final Set<UUID> chainCasting = new HashSet<>();

    /**
     * 蓝量变化事件总控
     */
    @SubscribeEvent
    public static void changeMana(ChangeManaEvent event){
        // Entities without a player patch get no effect from either branch.
        PlayerPatch<?> patch = EpicFightCapabilities.getPlayerPatch(event.getEntity());
        if (patch != null) {
            // ========== 血蓝转化核心逻辑 ==========
            if (patch.getSkillCapability().isEquipping(EFSISSSkills.BLOOD_INTO_MANA)
                    && patch instanceof ServerPlayerPatch serverPlayerPatch
                    && event.getNewMana() < event.getOldMana()) {

                ServerPlayer serverPlayer = serverPlayerPatch.getOriginal();
                float maxMana = (float) serverPlayer.m_21133_(AttributeRegistry.MAX_MANA.get());
                float cost = event.getOldMana() - event.getNewMana();
                // Share of max mana this change spends, e.g. a drop from 100 to 80 with 200 max
                // mana gives 0.1.
                float rio = cost / maxMana;

                // The share rio of the value from the second player call is taken from the value
                // of the first, but only when the result stays above 20% of the second; e.g. rio
                // 0.1 with 14 and 20 leaves 12, above 4, so the conversion applies.
                if (serverPlayer.m_21223_() - serverPlayer.m_21233_() * rio > serverPlayer.m_21233_() * 0.2f) {
                    serverPlayer.m_21153_(serverPlayer.m_21223_() - serverPlayer.m_21233_() * rio);
                    // Cancelling keeps the old mana, so the deduction above pays the whole spend;
                    // when the check fails the event is left alone and the mana is spent normally.
                    event.setCanceled(true);
                }
            }

            // ========== 法术回响核心逻辑 ==========
            // 只有未被上面的逻辑取消时，才处理回响
            if (!event.isCanceled() && patch.getSkillCapability().isEquipping(EFSISSSkills.ECHO_CAST)
                    && event.getNewMana() < event.getOldMana()
                    && patch instanceof ServerPlayerPatch serverPlayerPatch) {

                ServerPlayer serverPlayer = serverPlayerPatch.getOriginal();
                float maxMana = (float) serverPlayer.m_21133_(AttributeRegistry.MAX_MANA.get());
                float decrease = event.getOldMana() - event.getNewMana();

                // 只有蓝变化量超过 3% Max Mana 才触发
                if (decrease > maxMana * 0.03f) {
                    int currentTick = serverPlayer.f_19797_;
                    // 获取技能数据管理器
                    SkillContainer echoContainer = patch.getSkill(EFSISSSkills.ECHO_CAST);
                    // Without the skill container there is nowhere to keep the tick, so the
                    // discount is skipped.
                    if (echoContainer != null) {
                        SkillDataManager dataManager = echoContainer.getDataManager();
                        // The tick is rewritten after every qualifying spend, discounted or not,
                        // so a run of spends each within 50 ticks of the last keeps getting the
                        // discount.
                        int previousTick = dataManager.getDataValue(EFSISSSkillDataKeys.LAST_CAST_TICK.get());
                        // A stored tick of 0 means no earlier spend yet. A spend within 50 ticks
                        // of the previous qualifying one is reduced to 70% of its cost, e.g. 40
                        // mana becomes 28.
                        if (previousTick > 0 && currentTick - previousTick <= 50) {
                            // 触发回响：只消耗 70% 的蓝量
                            event.setNewMana(event.getOldMana() - decrease * 0.7f);
                        }
                        // 更新最后释放时间
                        dataManager.setDataSync(EFSISSSkillDataKeys.LAST_CAST_TICK.get(), currentTick);
                    }
                }
            }
        }
    }

    /**
     * 法术释放事件总控
     */
    @SubscribeEvent
    public static void onSpellCast(SpellOnCastEvent event) {
        // Only spellbook casts are handled; the chained casts below use CastSource.NONE, so if
        // they raise this event they stop here.
        if (event.getCastSource() != CastSource.SPELLBOOK) return;

        PlayerPatch<?> patch = EpicFightCapabilities.getPlayerPatch(event.getEntity());
        if (patch == null) return;
        if (patch instanceof ServerPlayerPatch serverPlayerPatch) {
            ServerPlayer serverPlayer = serverPlayerPatch.getOriginal();
            UUID uuid = serverPlayer.m_20148_();
            int currentTick = serverPlayer.f_19797_;

            // SPELLBLADE_ASCENDANT takes precedence: when it is equipped the method returns after
            // its branch, so ARCANE_OVERLORD never also applies.
            if (patch.getSkillCapability().isEquipping(EFSISSSkills.SPELLBLADE_ASCENDANT)) {
                SkillContainer saContainer = patch.getSkill(EFSISSSkills.SPELLBLADE_ASCENDANT);
                if (saContainer != null) {
                    SkillDataManager dataManager = saContainer.getDataManager();
                    // The cast tick is stored on every spellbook cast, even with zero stacks.
                    dataManager.setDataSync(EFSISSSkillDataKeys.LAST_SPELL_CAST_TICK.get(), currentTick);

                    // 狂热：按层数提升法术等级（最多 5 级）
                    int frenzyStacks = dataManager.getDataValue(EFSISSSkillDataKeys.FRENZY_STACKS.get());
                    if (frenzyStacks > 0) {
                        // E.g. 3 stacks add 3 levels and 8 stacks add 5.
                        int levelBonus = Math.min(frenzyStacks, 5);
                        event.setSpellLevel(event.getSpellLevel() + levelBonus);
                    }
                }
                return; // 装备法剑飞升时不再处理奥术霸主
            }

            if (!patch.getSkillCapability().isEquipping(EFSISSSkills.ARCANE_OVERLORD)) {
                return;
            }
            // A UUID already in the set means this event comes from a cast issued by the loop
            // below for the same player, so no further chain starts.
            if (chainCasting.contains(uuid)) {
                return;
            }
            // Every later exit removes the UUID again, at the empty-slot return and after the
            // loop.
            chainCasting.add(uuid);

            MagicData magicData = MagicData.getPlayerMagicData(serverPlayer);
            float maxMana = (float) serverPlayer.m_21133_(AttributeRegistry.MAX_MANA.get());
            // Mana share scaled to 0..5 and truncated, e.g. 130 of 200 mana gives 3.25, so 3; the
            // cap covers mana above the maximum.
            int levelBonus = (int) (magicData.getMana() / maxMana * 5);
            if (levelBonus > 5) levelBonus = 5;

            int boostedLevel = event.getSpellLevel() + levelBonus;

            // 按当前蓝量提升本次法术等级
            event.setSpellLevel(boostedLevel);

            // Chain candidates come from the player's currently selected slot.
            SpellSelectionManager ssm = new SpellSelectionManager(serverPlayer);
            String currentSlot = ssm.getSelection().slot;
            List<SpellSelectionManager.SelectionOption> spellsInSlot = ssm.getSpellsForSlot(currentSlot);

            List<SpellSelectionManager.SelectionOption> candidates = new ArrayList<>();
            for (SpellSelectionManager.SelectionOption opt : spellsInSlot) {
                // Empty entries and the spell now being cast are excluded, so the chain prefers
                // other spells.
                if (opt.spellData != SpellData.EMPTY
                        && !opt.spellData.getSpell().getSpellId().equals(event.getSpellId())) {
                    candidates.add(opt);
                }
            }

            // 如果没有其他法术，退化为使用当前槽位内所有法术 (也会重复施放)
            if (candidates.isEmpty()) {
                for (SpellSelectionManager.SelectionOption opt : spellsInSlot) {
                    if (opt.spellData != SpellData.EMPTY) {
                        candidates.add(opt);
                    }
                }
            }

            // 极端情况：整个槽位都空 → 直接结束
            if (candidates.isEmpty()) {
                chainCasting.remove(uuid);
                return;
            }

            Random rand = new Random();
            int chainLevel = boostedLevel;

            // Three picks with replacement, so one spell can be cast more than once; each uses the
            // boosted level, adjusted per spell by getLevelFor.
            for (int i = 0; i < 3; i++) {
                SpellSelectionManager.SelectionOption picked = candidates.get(rand.nextInt(candidates.size()));
                AbstractSpell spell = picked.spellData.getSpell();
                // 用 getLevelFor 校准施法等级
                int level = spell.getLevelFor(chainLevel, serverPlayer);
                spell.onCast(serverPlayer.m_9236_(), level, serverPlayer, CastSource.NONE, magicData);
            }

            chainCasting.remove(uuid);
        }

    }

    /**
     * 法术伤害事件总控
     */
    @SubscribeEvent
    public static void onSpellDamage(SpellDamageEvent event) {
        // Only damage whose source resolves to a ServerPlayer is considered.
        if (event.getSpellDamageSource().m_7639_() instanceof ServerPlayer serverPlayer) {
            PlayerPatch<?> patch = EpicFightCapabilities.getPlayerPatch(serverPlayer);
            if (patch == null) return;

            // 奥术霸主逻辑
            if (patch.getSkillCapability().isEquipping(EFSISSSkills.ARCANE_OVERLORD)) {
                MagicData magicData = MagicData.getPlayerMagicData(serverPlayer);
                // Refunds 30% of the damage as mana, e.g. 20 damage restores 6.
                magicData.addMana(event.getAmount() * 0.3f);
            }
        }
    }
}
