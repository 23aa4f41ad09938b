/*
 * Static Forge event handlers that send boss-bar entries to joining players, turn some hits on
 * players into parries, and run the Mahoraga adaptation and Calamity Star firewall rules on hurt
 * and death events. Handler priorities carry the data flow. onMahoragaAttackRecord runs at HIGHEST
 * and stores the incoming amount in the boss's pending map. onMahoragaAttackApply runs at LOWEST,
 * removes that entry and compares it with the final amount. Forced kills write the bfb:forcedDeath
 * flag into persistent data. The death listeners read it to undo cancellation, the cleanup handler
 * skips flagged deaths, and respawn removes the flag.
 */
package org.zalnevo.bfb.event;

import com.hm.efn.client.sound.EFNSounds;
import com.hm.efn.particle.EFNParticles;

import io.redspace.ironsspellbooks.registries.MobEffectRegistry;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3d;
import org.zalnevo.bfb.client.gui.CalamityStarBossBar;
import org.zalnevo.bfb.client.gui.KingFoxBossBar;
import org.zalnevo.bfb.client.gui.MahoragaBossBar;
import org.zalnevo.bfb.client.gui.ThraggBossBar;
import org.zalnevo.bfb.entity.calamity_star.CalamityStarEntity;
import org.zalnevo.bfb.entity.king_fox.KingFoxEntity;
import org.zalnevo.bfb.entity.mahoraga.AbstractMahoragaEntity;
import org.zalnevo.bfb.entity.mahoraga.AdaptationData;
import org.zalnevo.bfb.entity.mahoraga.MahoragaEntity;
import org.zalnevo.bfb.entity.star_devourer.StarDevourerHeadEntity;
import org.zalnevo.bfb.entity.thragg.ThraggEntity;
import org.zalnevo.bfb.network.BFNetwork;
import org.zalnevo.bfb.network.PacketRelay;
import org.zalnevo.bfb.network.SyncBossBarPacket;
import org.zalnevo.bfb.network.SyncFirewallPacket;

import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.particle.HitParticleType;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

@Mod.EventBusSubscriber(modid = "bfb")
public class ModEvents {

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Each entry of all four boss-bar maps is sent to the joining player as its own
        // SyncBossBarPacket, with key and value passed through unchanged.
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            ThraggBossBar.BOSSES.forEach((uuid, id) ->
                    PacketRelay.sendToPlayer(BFNetwork.CHANNEL, new SyncBossBarPacket(uuid, id), serverPlayer));
            KingFoxBossBar.BOSSES.forEach((uuid, id) ->
                    PacketRelay.sendToPlayer(BFNetwork.CHANNEL, new SyncBossBarPacket(uuid, id), serverPlayer));
            MahoragaBossBar.BOSSES.forEach((uuid, id) ->
                    PacketRelay.sendToPlayer(BFNetwork.CHANNEL, new SyncBossBarPacket(uuid, id), serverPlayer));
            CalamityStarBossBar.BOSSES.forEach((uuid, id) ->
                    PacketRelay.sendToPlayer(BFNetwork.CHANNEL, new SyncBossBarPacket(uuid, id), serverPlayer));
        }
    }

    @SubscribeEvent
    public static void attackEvent(LivingAttackEvent event) {
        // The handler returns early on the level check, or when the attacked entity's m_21223_
        // value is already 0 or less.
        if (event.getEntity().m_9236_().m_5776_()) return;
        if (event.getEntity().m_21223_() <= 0) return;

        // Only entities that have a ServerPlayerPatch take part; when the lookup returns null the
        // attack is left alone.
        var epicFightEntity = EpicFightCapabilities.getEntityPatch(event.getEntity(), ServerPlayerPatch.class);
        if (epicFightEntity == null) return;

        // Any attack reaching this point strips ABYSSAL_SHROUD, before the source check, so the
        // effect goes even when no parry follows.
        if (event.getEntity().m_21023_(MobEffectRegistry.ABYSSAL_SHROUD.get())) {
            event.getEntity().m_21195_(MobEffectRegistry.ABYSSAL_SHROUD.get());
        }

        // The causing entity of the damage source is the other side of the parry, and attacks
        // without one are never parried.
        Entity target = event.getSource().m_7639_();
        if (target == null) return;
        // randomCheck stays 0 unless the current animation is an AttackAnimation, so the random
        // roll can only trigger a parry mid-attack.
        float randomCheck = 0;
        if (epicFightEntity.getAnimator().getPlayerFor(null).getRealAnimation() instanceof AttackAnimation attackAnimation) {
            randomCheck = Math.abs(epicFightEntity.getOriginal().m_217043_().m_188501_());
        }

        // A parry happens when the patch state reports attacking or the roll is above 0.7; both
        // paths end by cancelling the attack.
        if (epicFightEntity.getEntityState().attacking() || randomCheck > 0.7f) {
            Vector3d particleArgs = new Vector3d(1, 0, 0);

            ServerPlayer alice = epicFightEntity.getOriginal();

            // Both points are raised by 0.6 times each entity's m_20206_ value, and the midpoint
            // is alicePos + (bobPos - alicePos) * 0.5. With y 64 and 66 and values 1.8 and 2.0,
            // this gives 65.08 and 67.2, so the midpoint y is 66.14.
            Vec3 alicePos = alice.m_20182_().m_82520_(0, alice.m_20206_() * 0.6, 0);
            Vec3 bobPos = target.m_20182_().m_82520_(0, target.m_20206_() * 0.6, 0);

            Vec3 middlePos = alicePos.m_82549_(bobPos.m_82546_(alicePos).m_82490_(0.5));

            // 转 org.joml.Vector3d
            Vector3d basePosition = new Vector3d(middlePos.f_82479_, middlePos.f_82480_, middlePos.f_82481_);

            epicFightEntity.playSound(EFNSounds.PARRY.get(), 0.5f, 0, 0);

            ((HitParticleType) EFNParticles.EFN_PARRY_FLASH_MAIN.get()).spawnParticleWithArgument(alice.m_284548_(),
                    (holder, entity) -> basePosition, (holder, entity) -> particleArgs, alice, target);

            ((HitParticleType) EFNParticles.ALL_SPARK.get()).spawnParticleWithArgument(alice.m_284548_(),
                    (holder, entity) -> basePosition, HitParticleType.ZERO, alice, target);

            // Cancelling the LivingAttackEvent drops the hit itself, so the parry blocks damage as
            // well as playing sound and particles.
            event.setCanceled(true);
        }
    }

    // ==================== Mahoraga 自适应机制 ====================

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onMahoragaHurt(LivingHurtEvent event) {
        // This handler runs at LOWEST, so it scales the amount left after other listeners. Each
        // hit is keyed three ways: by damage type, by attacker entity, and by the attacker's
        // m_21205_ item when m_41619_ is false. The item and entity keys stay null when the
        // attacker is not a LivingEntity.
        if (!(event.getEntity() instanceof AbstractMahoragaEntity mahoraga)) return;
        if (mahoraga.m_9236_().m_5776_()) return;

        DamageSource source = event.getSource();
        Entity attacker = source.m_7639_();
        AdaptationData adaptation = mahoraga.getAdaptation();

        String dtKey = AdaptationData.damageTypeKey(source);
        String itemKey = null;
        String entityKey = null;

        if (attacker instanceof LivingEntity living) {
            entityKey = AdaptationData.entityKey(attacker);
            ItemStack held = living.m_21205_();
            if (!held.m_41619_()) {
                itemKey = AdaptationData.itemKey(held.m_41720_());
            }
        }

        // 入队待适应
        var pending = adaptation.recordDamage(dtKey, itemKey, entityKey);
        // Every hit is queued for later adaptation, while the reduction below uses only the levels
        // already reached.
        adaptation.enqueue(pending);

        // 按已适应等级减免伤害，且减免后的伤害不会致死
            int adaptedLevel = adaptation.getMaxAdaptationLevel(dtKey, itemKey, entityKey);
            // The reduction is level/8, so level 2 on 20 damage gives 20 * 0.75 = 15. If the
            // result would bring health to 0 or below, it is cut to health minus 1, floored at 0.
            // With 10 health and 15 damage, the hit becomes 9, so this handler alone never kills
            // the boss.
            if (adaptedLevel > 0) {
                float amount = event.getAmount();
                float effectiveAmount = amount * (1.0f - (adaptedLevel / 8.0f));
                if (mahoraga.m_21223_() - effectiveAmount <= 0) {
                    effectiveAmount = Math.max(0, mahoraga.m_21223_() - 1.0f);
                }
                event.setAmount(effectiveAmount);
            }
        }
    /**
     * Holds the ids of targets whose attack effects are being applied, so hurt events raised from
     * inside applyAttackEffects for the same target skip the effect logic.
     */
    private static final Set<Integer> processingAttackEffects = new HashSet<>();
    /**
     * The persistent-data flag for forced kills. onPlayerDeathCleanup and onPlayerRespawn use the
     * same text as a literal.
     */
    private static final String FORCED_DEATH_KEY = "bfb:forcedDeath";

    // 攻击前记录 Mahoraga 造成的伤害，用于检测是否被其他 mod 取消/二次缩放
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onMahoragaAttackRecord(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        Entity source = event.getSource().m_7639_();
        if (!(source instanceof AbstractMahoragaEntity mahoraga)) return;

        // The entry is keyed by the target's m_19879_ id, so a second recorded hit on that target
        // before the apply handler runs overwrites the first.
        mahoraga.getPendingAttackDamage().put(event.getEntity().m_19879_(), event.getAmount());
    }

    // 攻击命中后按攻击适应等级施加效果
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onMahoragaAttackApply(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        Entity source = event.getSource().m_7639_();
        if (!(source instanceof AbstractMahoragaEntity mahoraga)) return;

        LivingEntity target = event.getEntity();
        if (processingAttackEffects.contains(target.m_19879_())) return;

        // 获取攻击前快照，未记录则跳过
        Float expected = mahoraga.getPendingAttackDamage().remove(target.m_19879_());
        if (expected == null) return;

        float actual = event.getAmount();
        AdaptationData ad = mahoraga.getAdaptation();
        String entityKey = AdaptationData.entityKey(target);

        // 检测攻击被取消或二次缩放 → 攻击维度入队（不受等级限制）
        if (actual < expected || event.isCanceled()) {
            ad.enqueueAttackAdaptation(entityKey);
        }

        // 存活时计数（成功命中）
        if (target.m_6084_()) {
            // Only hits after which the target still passes m_6084_ count toward the attack tally.
            ad.incrementAndCheckAttackCount(entityKey);
        }

        // The level is read after the enqueue and count calls above, and a level of 0 or less ends
        // the handler with no effects.
        int level = ad.getAttackLevel(entityKey);
        if (level <= 0) return;

        // Level 6+: 穿透低 mod 对本次攻击的取消
        if (level >= 6 && event.isCanceled()) {
            event.setCanceled(false);
            if (event.getAmount() <= 0) event.setAmount(expected);
        }

        // The finally block removes the id even if effect code throws, so the target is never left
        // blocked from later effects.
        processingAttackEffects.add(target.m_19879_());
        try {
            applyAttackEffects(target, mahoraga, event, level);
        } finally {
            processingAttackEffects.remove(target.m_19879_());
        }
    }

    private static void applyAttackEffects(LivingEntity target, AbstractMahoragaEntity mahoraga,
                                            LivingHurtEvent event, int level) {
        float baseDamage = event.getAmount();
        // Below level 7, a zero or negative amount applies nothing; levels 7 and 8 act regardless
        // of amount.
        if (baseDamage <= 0 && level < 7) return;

        // Level 8+: 强制斩杀
        if (level >= 8) {
            event.setCanceled(true);
            target.getPersistentData().m_128379_(FORCED_DEATH_KEY, true);
            target.m_21153_(0);
            target.m_6667_(target.m_269291_().m_287172_());
            if (!target.m_213877_()) {
                target.m_142687_(Entity.RemovalReason.KILLED);
            }
            return;
        }

        // Level 7+: 无视护甲，直接扣血
        if (level >= 7) {
            event.setCanceled(true);
            target.m_21153_(Math.max(0, target.m_21223_() - baseDamage));
            if (target.m_21223_() <= 0) target.m_6667_(event.getSource());
            return;
        }

        // 基础伤害（自适应等级叠加）
        float totalDamage = baseDamage;
        // From level 4, half the target's m_21233_ value is added, so a base of 10 against a value
        // of 40 totals 30.
        if (level >= 4) totalDamage += target.m_21233_() * 0.5f;

        // Level 5: 八次连击
        if (level >= 5) {
            event.setCanceled(true);
            float splitDmg = totalDamage / 8.0f;
            for (int i = 0; i < 8; i++) {
                target.f_19802_ = 0;
                target.m_6469_(event.getSource(), splitDmg);
            }
            applyExtraDamageTypes(target, mahoraga, baseDamage, level);
            return;
        }

        // Levels 1 to 4 keep the event and only replace its amount.
        event.setAmount(totalDamage);
        applyExtraDamageTypes(target, mahoraga, baseDamage, level);
    }

    private static void applyExtraDamageTypes(LivingEntity target, AbstractMahoragaEntity mahoraga,
                                               float baseDamage, int level) {
        // The extra hits stack, each worth baseDamage from a different source out of the level's
        // damage sources. Level 1 adds one, level 2 adds two, and level 3 and above add all three.
        if (level >= 1) target.m_6469_(target.m_9236_().m_269111_().m_268989_(), baseDamage);
        if (level >= 2) target.m_6469_(target.m_9236_().m_269111_().m_269093_(null), baseDamage);
        if (level >= 3) target.m_6469_(target.m_9236_().m_269111_().m_269425_(), baseDamage);
    }

    // 强制斩杀标记：在 LivingDeathEvent 上撤销其他 mod 的取消
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onMahoragaForcedDeath(LivingDeathEvent event) {
        // Running at LOWEST with receiveCanceled, this sees the final cancel state and clears it
        // for flagged entities.
        if (event.getEntity().getPersistentData().m_128471_(FORCED_DEATH_KEY)) {
            event.setCanceled(false); // 撤销取消，确保死亡生效
        }
    }

    // ==================== Calamity Star P2 防火墙 ====================

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onCalamityStarDamage(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        if (!(event.getEntity() instanceof Player player)) return;
        // Only uncancelled hits on players, whose causing entity is a CalamityStarEntity in phase
        // 2, reach the firewall logic.
        if (event.isCanceled()) return;

        Entity source = event.getSource().m_7639_();
        if (!(source instanceof CalamityStarEntity cs)) return;

        // 仅在第二阶段生效
        if (!cs.isPhase2()) return;

        // Phase 2: 不取消伤害，走防火墙梯度逻辑
        UUID pid = player.m_20148_();

        // 防火墙清零且被攻击时恢复到上限（10层）
        int firewall = cs.getFirewall(pid);
        // Firewall counts are kept per player UUID on each star. A count of 0 or less is refilled
        // to 10 before the decrement, so a fresh player goes from 10 to 9.
        if (firewall <= 0) {
            cs.setFirewall(pid, 10);
            firewall = 10;
        }
            firewall--;
            cs.setFirewall(pid, firewall);

            // 防火墙耗尽时锁定一个槽位，全部锁定则强制死亡
            if (firewall <= 0) {
                cs.lockRandomUnlockedSlot(pid);
                cs.setFirewall(pid, 10);
                if (cs.areAllSlotsLocked(pid)) {
                    event.setCanceled(true);
                    cs.getLockedSlots(pid).clear();
                    cs.setFirewall(pid, 0);
                    if (player instanceof ServerPlayer sp) cs.syncFirewallToPlayer(sp);
                    player.getPersistentData().m_128379_(FORCED_DEATH_KEY, true);
                    player.m_21153_(0);
                    player.m_6667_(player.m_269291_().m_287172_());
                    if (!player.m_213877_()) {
                        player.m_142687_(Entity.RemovalReason.KILLED);
                    }
                    return;
                }
            }

            // Syncing after each non-lethal hit keeps the player's firewall display matching the
            // star's count.
            if (player instanceof ServerPlayer sp) cs.syncFirewallToPlayer(sp);
        }

    // 强制死亡时撤销其他监听器对死亡事件的取消
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onCalamityStarForcedDeathEarly(LivingDeathEvent event) {
        // At HIGHEST this clears the cancel for flagged entities; cancels set later by other
        // listeners are cleared again by the LOWEST handler, which also receives cancelled events.
        if (event.getEntity().getPersistentData().m_128471_(FORCED_DEATH_KEY)) {
            event.setCanceled(false);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onCalamityStarForcedDeathLate(LivingDeathEvent event) {
        if (event.getEntity().getPersistentData().m_128471_(FORCED_DEATH_KEY)) {
            event.setCanceled(false);
        }
    }

    // 玩家死亡时清理附近灾星实体的防火墙与锁定状态
    @SubscribeEvent
    public static void onPlayerDeathCleanup(LivingDeathEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        if (!(event.getEntity() instanceof Player player)) return;

        // 仅处理普通死亡（非强制斩杀），避免重复清理
        if (player.getPersistentData().m_128471_("bfb:forcedDeath")) return;

        UUID pid = player.m_20148_();
        // Only stars within the player's box, expanded by 200, that still hold a count above 0 or
        // locked slots for this player are reset and synced.
        for (CalamityStarEntity cs : player.m_9236_().m_45976_(CalamityStarEntity.class,
                player.m_20191_().m_82400_(200))) {
            if (cs.getFirewall(pid) > 0 || !cs.getLockedSlots(pid).isEmpty()) {
                cs.getLockedSlots(pid).clear();
                cs.setFirewall(pid, 0);
                if (player instanceof ServerPlayer sp) cs.syncFirewallToPlayer(sp);
            }
        }
    }

    // 玩家重生时确保强制死亡标记已清除，并重置防火墙
    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        if (event.getEntity() instanceof ServerPlayer sp) {
            // Removing the flag lets the player's next ordinary death run the cleanup above, and
            // the packet resets the client display to a count of 0 with no locked slots.
            sp.getPersistentData().m_128473_("bfb:forcedDeath");
            // 重置防火墙显示
            PacketRelay.sendToPlayer(BFNetwork.CHANNEL, new SyncFirewallPacket(0, new HashSet<>()), sp);
        }
    }

    @SubscribeEvent
    public static void onPlayerDeathDiscardBosses(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.m_9236_().m_5776_()) return;

        ServerLevel level = (ServerLevel) player.m_9236_();

        // 同一维度中只要还有其他存活且非旁观的玩家，Boss 就不会消失
        for (ServerPlayer sp : level.m_6907_()) {
            if (sp != player && sp.m_6084_() && !sp.m_5833_()) return;
        }

        // 无人存活，移除附近 500 格内的 Boss 实体
        for (Entity entity : level.m_45976_(Entity.class, player.m_20191_().m_82400_(500))) {
            if (entity instanceof ThraggEntity
                    || entity instanceof KingFoxEntity
                    || entity instanceof MahoragaEntity
                    || entity instanceof CalamityStarEntity
                    || entity instanceof StarDevourerHeadEntity) {
                entity.m_146870_();
            }
        }
    }
}
