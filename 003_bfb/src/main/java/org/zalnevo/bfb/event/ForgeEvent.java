/*
 * Applies the mod's gameplay rules through Forge events and events from other mods. These cover
 * damage scaling and effect removal on hurt, totem-based death prevention, spell casting triggered
 * by gunshots, and the penitent, king fox tail and ring mechanics. Several LivingHurtEvent
 * handlers share one event object at different priorities, so earlier ones (the HIGHEST dragon
 * fix, the HIGH tail block) shape the amount that later ones (LOW rage gain and ring record,
 * LOWEST damage math) see. The shoot-cast chain is kept in the skill container's data manager
 * across three events: a shot casts and sets a pending flag, the gun hit consumes it and arms a
 * kill bonus, and a gun kill consumes that to refund mana and open a surge window. Penitent state
 * is also mirrored in the player's persistent NBT under "bfb:" keys, which the clone and login
 * handlers carry across respawns and sync back into the skill container.
 */
package org.zalnevo.bfb.event;

import com.github.ysbbbbbb.kaleidoscopecookery.init.ModEffects;
import com.hm.efn.client.sound.EFNSounds;
import com.hm.efn.particle.EFNParticles;
import com.tacz.guns.api.event.common.EntityHurtByGunEvent;
import com.tacz.guns.api.event.common.EntityKillByGunEvent;
import com.tacz.guns.api.event.common.GunShootEvent;
import com.tacz.guns.api.item.IAmmo;
import com.tacz.guns.api.item.IAmmoBox;

import dev.shadowsoffire.attributeslib.api.ALObjects;

import io.redspace.ironsspellbooks.api.events.SpellCooldownAddedEvent;
import io.redspace.ironsspellbooks.api.events.SpellOnCastEvent;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.magic.SpellSelectionManager;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.registries.MobEffectRegistry;

import java.util.ArrayList;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3d;
import org.zalnevo.bfb.command.GunConfigCommand;
import org.zalnevo.bfb.entity.calamity_star.CalamityStarEntity;
import org.zalnevo.bfb.entity.king_fox.KingFoxCakeEntity;
import org.zalnevo.bfb.entity.king_fox.KingFoxEntity;
import org.zalnevo.bfb.entity.mahoraga.AdaptationData;
import org.zalnevo.bfb.entity.util.CalamityStarBeamEntity;
import org.zalnevo.bfb.epicfight.skill.BFSkillDataKeys;
import org.zalnevo.bfb.epicfight.skill.BFSkills;
import org.zalnevo.bfb.epicfight.skill.identity.ArcaneFusilierSkill;
import org.zalnevo.bfb.epicfight.skill.identity.PenitentSkill;
import org.zalnevo.bfb.item.BFItems;
import org.zalnevo.bfb.item.KingFoxTailItem;
import org.zalnevo.bfb.item.MechanicalTotemItem;
import org.zalnevo.bfb.item.ShadowMahoragaRingItem;
import org.zalnevo.bfb.utils.BFUtils;

import top.theillusivec4.curios.api.CuriosApi;

import yesman.epicfight.particle.HitParticleType;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillDataManager;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.EntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;

/**
 * Registered on the Forge bus, so each annotated static method below is picked up without manual
 * registration; the class holds only constants, and all per-player state lives in skill data
 * managers, item tags or persistent NBT.
 */
@Mod.EventBusSubscriber(modid = "bfb", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ForgeEvent {

    // ── 弹夹之约常量 ──
    private static final int RHYTHM_WINDOW = 10;
    /**
     * Rhythm gained for each shot fired within RHYTHM_WINDOW ticks of the previous one; a slower
     * shot loses 60% of this, 8.4. Starting from zero, the first shot gains nothing, eight quick
     * follow-ups reach 112 capped at 100, so the eighth follow-up triggers overheat.
     */
    private static final float RHYTHM_PER_SHOT = 14f;
    /**
     * Number of casts that receive the overheat level bonus; the cast that triggers overheat
     * already spends the first of them.
     */
    private static final int OVERHEAT_SHOT_COUNT = 3;
    private static final int MANA_SURGE_TICKS = 100; // 击杀后 5 秒法力涌动
    /**
     * Cap on resonance stacks; at 10 stacks a cast gains 10 / 3 = 3 levels and a shoot-cast hit
     * gains 50% damage.
     */
    private static final int MAX_RESONANCE = 10;
    private static final int RESONANCE_DECAY_TICKS = 100;

    // ── 赎罪常量 ──
    private static final double DECAY_BLESSING_MAX_HP = 3000.0;

    // ── 判定帮助：实体是否佩戴 THRAGG_HEAD 饰品 ──
    private static boolean isWearingThraggHead(LivingEntity entity) {
        // Resolves the entity's curios inventory and searches it for the item; an entity with no
        // curios inventory yields an empty optional and so false.
        return CuriosApi.getCuriosInventory(entity).resolve()
                .flatMap(handler -> handler.findFirstCurio(BFItems.THRAGG_HEAD.get()))
                .isPresent();
    }

    /**
     * LOWEST priority means every multiplier here acts on the amount left by all higher-priority
     * hurt handlers, including the tail defense and tail attack handlers further down.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingHurt(LivingHurtEvent event) {
        // 移除 ALObjects 飞行效果
        if (event.getEntity().m_21023_(ALObjects.MobEffects.FLYING.get())) {
            // These four effects are removed for every hurt entity from any source, before the
            // immunity check can return, so even a hit that ends up zeroed still strips them.
            event.getEntity().m_21195_(ALObjects.MobEffects.FLYING.get());
        }
        // 移除 IronsSpellbooks 心跳停止效果
        if (event.getEntity().m_21023_(MobEffectRegistry.HEARTSTOP.get())) {
            event.getEntity().m_21195_(MobEffectRegistry.HEARTSTOP.get());
        }
        // 移除 IronsSpellbooks 橡树皮效果
        if (event.getEntity().m_21023_(MobEffectRegistry.OAKSKIN.get())) {
            event.getEntity().m_21195_(MobEffectRegistry.OAKSKIN.get());
        }
        // 移除 KC 餍足护盾效果
        if (event.getEntity().m_21023_(ModEffects.SATIATED_SHIELD.get())) {
            event.getEntity().m_21195_(ModEffects.SATIATED_SHIELD.get());
        }

        // 佩戴 THRAGG_HEAD：免疫弹射物与低于 100 的伤害
        if (isWearingThraggHead(event.getEntity())) {
            // A projectile hit is zeroed whatever its size and any other hit under 100 is zeroed
            // too, so only non-projectile hits of 100 or more pass; each early return also skips
            // all scaling below.
            if (event.getSource().m_7640_() instanceof Projectile) {
                event.setAmount(0);
                return;
            }
            if (event.getAmount() < 100) {
                event.setAmount(0);
                return;
            }
        }

        // 赎罪被受伤 — 伤害反弹给攻击者
        if (event.getEntity() instanceof Player victim
                && event.getSource().m_7639_() instanceof LivingEntity attacker) {
            // Reflects 70% of the amount as it stands before the King Fox and player multipliers
            // further down, e.g. 20 damage sends 14 back to the living attacker while the victim
            // still takes the full hit.
            if (PenitentSkill.hasPenitent(victim) && PenitentSkill.isRedeemed(victim, 16)) {
                float reflectDmg = event.getAmount() * 0.7f;
                if (reflectDmg > 0) {
                    attacker.m_6469_(victim.m_269291_().m_269374_(victim), reflectDmg);
                }
            }
        }

        // King Fox 攻击 — 怨火机制
        if (event.getSource().m_7639_() instanceof KingFoxEntity kf && (kf.getRage() > 0 || kf.isEnraged())) {
            int rage = kf.getRage();
            // An enraged fox multiplies by at least 1 even at zero rage, and a non-enraged fox
            // only gets here with rage above zero, so the multiplier is never zero; e.g. rage 3
            // triples the hit.
            int multiplier = kf.isEnraged() ? Math.max(1, rage) : rage;
            event.setAmount(event.getAmount() * multiplier);
            LivingEntity victim = event.getEntity();
            victim.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 2));
            if (rage >= 10 || kf.isEnraged()) {
                // Heals the fox by the smaller of 5% of each side's max health, e.g. victim 40 and
                // fox 200 gives min(2, 10) = 2.
                float heal = Math.min(victim.m_21233_() * 0.05f, kf.m_21233_() * 0.05f);
                kf.m_5634_(heal);
            }
            if (rage >= 20 || kf.isEnraged()) {
                // Iterates over a copy so removing an effect does not change the collection being
                // looped over; only the first beneficial effect in that order is removed.
                for (MobEffectInstance inst : new ArrayList<>(victim.m_21220_())) {
                    if (inst.m_19544_().m_19486_()) {
                        victim.m_21195_(inst.m_19544_());
                        break;
                    }
                }
            }
            if (rage >= 40 || kf.isEnraged()) {
                // Applied after the rage multiplier: a victim at 10 of 40 health is 75% missing,
                // adding 40 * 0.75 * 0.3 = 9.
                float missingHpPct = 1f - (victim.m_21223_() / victim.m_21233_());
                event.setAmount(event.getAmount() + victim.m_21233_() * missingHpPct * 0.3f);
            }
            // Player victims go through onRageAttack, while any other victim makes the fox spend
            // exactly one rage here.
            if (victim instanceof Player player) {
                kf.onRageAttack(player);
            } else {
                kf.spendRage(1);
            }
        }

        // The rest of the method needs a server-side Epic Fight player patch for the causing
        // player; any other cause skips it.
        if (event.getSource().m_7639_() instanceof Player player
                && EpicFightCapabilities.getPlayerPatch(player) instanceof ServerPlayerPatch serverPlayerPatch) {
            // These three multipliers apply only to Epic Fight damage sources; other damage from
            // the same player skips them but still reaches the penitent block below.
            if (event.getSource() instanceof EpicFightDamageSource damageSource) {
                // 佩戴 THRAGG_HEAD 时空手或拳套攻击伤害 ×100
                if (isWearingThraggHead(player)) {
                    // An empty main hand counts as a fist; otherwise the held item's Epic Fight
                    // weapon category decides, and a null capability counts as not a fist.
                    boolean isFist = player.m_21205_().m_41619_();
                    if (!isFist) {
                        CapabilityItem cap = serverPlayerPatch.getHoldingItemCapability(InteractionHand.MAIN_HAND);
                        isFist = cap != null && cap.getWeaponCategory() == CapabilityItem.WeaponCategories.FIST;
                    }
                    if (isFist) {
                        event.setAmount(event.getAmount() * 100f);
                    }
                }
                // TYZF：按已损失生命倍增伤害，并移除目标的非环境增益效果
                if (serverPlayerPatch.getSkillCapability().isEquipping(BFSkills.TYZF)) {
                    float missingHpPct = 1f - (player.m_21223_() / player.m_21233_());
                    // The multiplier runs from 10 at full health to 30 at zero, e.g. at half
                    // health 10 + 0.5 * 20 = 20.
                    float multiplier = 10f + (missingHpPct * 20f);
                    event.setAmount(event.getAmount() * multiplier);
                    for (MobEffectInstance inst : new ArrayList<>(event.getEntity().m_21220_())) {
                        if (inst.m_19544_().m_19486_() && !inst.m_19571_()) {
                            event.getEntity().m_21195_(inst.m_19544_());
                        }
                    }
                }
                // 目标有抗性提升：按等级倍增伤害，等级 ≥ 4 时移除
                if (event.getEntity().m_21023_(MobEffects.f_19606_) && event.getEntity().m_21124_(MobEffects.f_19606_) != null) {
                    int amp = event.getEntity().m_21124_(MobEffects.f_19606_).m_19564_();
                    if (amp >= 4) {
                        event.getEntity().m_21195_(MobEffects.f_19606_);
                    }
                    event.setAmount(event.getAmount() * (amp + 1));
                }
                // 攻击者获得 3 秒抗性提升
                player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 60, 2));
            }
            // ── 赎罪：自伤诅咒 + 群怒 ──
            if (serverPlayerPatch.getSkillCapability().isEquipping(BFSkills.PENITENT)) {
                // 未赎罪时 20% 概率按伤害比例反噬自身
                if (!PenitentSkill.isRedeemed(player, 16) && player.m_217043_().m_188501_() < 0.2f) {
                    // Self-damage scales with the share of the victim's max health that was dealt:
                    // 20 damage to a 40-health target is 0.5, costing 0.5 * 20 * 0.1 = 1 for a
                    // 20-health player.
                    float ratio = event.getAmount() / event.getEntity().m_21233_();
                    float reflectDmg = ratio * player.m_21233_() * 0.1f;
                    if (reflectDmg > 0) {
                        player.m_6469_(player.m_269291_().m_269264_(), reflectDmg);
                    }
                }
                // 群怒 — 按周围 16 格内生物数量增伤
                if (!PenitentSkill.isRedeemed(player, 32)) {
                    // Counts every living entity in the box around the player, and the bonus
                    // starts from nearby - 1, so 5 found gives 1 + 4 * 0.15 = 1.6 and a count of 1
                    // gives nothing.
                    int nearby = player.m_9236_().m_45976_(
                            LivingEntity.class,
                            player.m_20191_().m_82400_(16.0)).size();
                    if (nearby > 1) {
                        event.setAmount(event.getAmount() * (1f + (nearby - 1) * 0.15f));
                    }
                }
            }
            // ── 赎罪已赎罪：按周围生物数量增伤 ──
            if (event.getSource().m_7639_() instanceof Player attacker) {
                if (EpicFightCapabilities.getPlayerPatch(attacker) instanceof ServerPlayerPatch ap) {
                    if (ap.getSkillCapability().isEquipping(BFSkills.PENITENT)
                            && PenitentSkill.isRedeemed(attacker, 32)) {
                        int nearby = attacker.m_9236_().m_45976_(
                                LivingEntity.class,
                                attacker.m_20191_().m_82400_(16.0)).size();
                        if (nearby > 0) {
                            event.setAmount(event.getAmount() * (1f + nearby * 0.15f));
                        }
                    }
                }
            }
        }
    }

    // ── 卡拉米蒂之星二阶段伤害修正 ──
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onCalamityStarPhaseTwoHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof CalamityStarEntity cs)) return;
        if (!cs.isPhase2()) return;
        // Halves first and then caps at 5% of max health, so with 1000 max health a 200 hit
        // becomes 100 and then 50; for large hits the cap, not the halving, decides the result.
        event.setAmount(event.getAmount() * 0.5f);
        event.setAmount(Math.min(event.getAmount(), cs.m_21233_() * 0.05f));
    }

    // ── 末影龙：移除高等级抗性并保证受到伤害 ──
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onEnderDragonHurt(LivingHurtEvent event) {
        // HIGHEST priority puts the dragon changes ahead of every other hurt handler in this
        // class.
        if (event.getEntity() instanceof EnderDragon dragon) {
            if (dragon.m_21124_(MobEffects.f_19606_) != null
                    && dragon.m_21124_(MobEffects.f_19606_).m_19564_() >= 4) {
                dragon.m_21195_(MobEffects.f_19606_);
            }
            dragon.f_19802_ = 0;
            // Re-enables a canceled event and lifts a zero or negative amount to 1, so any hit
            // reaching this handler deals at least 1 before later handlers adjust it.
            if (event.isCanceled()) event.setCanceled(false);
            if (event.getAmount() <= 0.0f) event.setAmount(1f);
        }
    }

    /**
     * The curse is rolled on every server-side shot by an unredeemed penitent player, before the
     * Epic Fight checks, so it happens even if the shot is then canceled below.
     */
    @SubscribeEvent
    public static void shootSpell(GunShootEvent event) {
        // ── 赎罪：未赎罪时开枪触发随机诅咒 ──
        if (event.getLogicalSide().isServer()) {
            if (event.getShooter() instanceof Player player) {
                if (PenitentSkill.hasPenitent(player) && !PenitentSkill.isRedeemed(player, 1)) {
                    applyBulletCurse(player, event.getGunItemStack());
                }
            }
        }

        LivingEntityPatch<?> shooterPatch = EpicFightCapabilities.getEntityPatch(event.getShooter(), LivingEntityPatch.class);
        // A shooter without an Epic Fight patch keeps the shot but casts nothing.
        if (shooterPatch == null) return;
        // While the Epic Fight state reports inaction, the shot itself is canceled, which also
        // prevents any cast.
        if (shooterPatch.getEntityState().inaction()) { event.setCanceled(true); return; }
        if (shooterPatch instanceof ServerPlayerPatch serverPlayerPatch) {
            // SHOOT_CAST is required for any cast; ARCANE_FUSILIER only upgrades it, and if its
            // container is null the normal path runs instead.
            if (!serverPlayerPatch.getSkillCapability().isEquipping(BFSkills.SHOOT_CAST)) return;
            // 奥术掷弹兵强化施放
            if (serverPlayerPatch.getSkillCapability().isEquipping(BFSkills.ARCANE_FUSILIER)
                    && event.getShooter() instanceof Player player) {
                var c = ArcaneFusilierSkill.getContainer(player);
                if (c != null) {
                    doEnhancedShootCast(c, serverPlayerPatch);
                    return;
                }
            }
            doNormalShootCast(serverPlayerPatch);
        }
    }

    // ── 奥术掷弹兵施放逻辑 ───────────────────────────────────────────────────────

    private static void doEnhancedShootCast(SkillContainer c, ServerPlayerPatch patch) {
        // Updates rhythm, clears PENDING_KILL_BONUS and leaves PENDING_SHOOTCAST true only when a
        // cast was attempted, which is the flag onGunHurtPre checks before applying attunement
        // effects.
        ServerPlayer player = patch.getOriginal();
        SkillDataManager dm = c.getDataManager();

        int tick = player.f_19797_;
        int lastShot = dm.getDataValue(BFSkillDataKeys.LAST_SHOT_TICK.get());
        float rhythm = dm.getDataValue(BFSkillDataKeys.RHYTHM_SCORE.get());

        // 1) 弹夹节奏更新
        if (tick - lastShot <= RHYTHM_WINDOW && lastShot > 0) {
            rhythm = Math.min(100f, rhythm + RHYTHM_PER_SHOT);
        } else {
            rhythm = Math.max(0f, rhythm - RHYTHM_PER_SHOT * 0.6f);
        }
        // Both values are written before any early return, so the timestamp and rhythm update on
        // every shot, even when no spell is cast.
        dm.setDataSync(BFSkillDataKeys.LAST_SHOT_TICK.get(), tick);
        dm.setDataSync(BFSkillDataKeys.RHYTHM_SCORE.get(), rhythm);

        // 2) 节奏满 100 → 进入过热
        if (rhythm >= 100f) {
            // The stored rhythm resets to 0 but the local rhythm stays 100 for the rest of this
            // call, so the triggering cast gets no cooldown penalty and consumes the first
            // overheat shot in step 8.
            dm.setDataSync(BFSkillDataKeys.OVERHEAT_SHOTS.get(), OVERHEAT_SHOT_COUNT);
            dm.setDataSync(BFSkillDataKeys.RHYTHM_SCORE.get(), 0f);
        }

        // 3) 重置击杀奖励标记
        dm.setDataSync(BFSkillDataKeys.PENDING_KILL_BONUS.get(), false);

        // 4) 读取当前法术
        int surgeEnd = dm.getDataValue(BFSkillDataKeys.MANA_SURGE_END_TICK.get());
        // After a gun kill the stored end is kill tick + MANA_SURGE_TICKS; before any kill it
        // holds whatever default the key has.
        boolean inSurge = tick < surgeEnd;

        SpellSelectionManager ssm = new SpellSelectionManager(player);
        SpellSelectionManager.SelectionOption spellItem = ssm.getSelection();
        if (spellItem == null) {
            // Each early exit clears PENDING_SHOOTCAST so a hit from this shot is not treated as a
            // shoot-cast hit.
            dm.setDataSync(BFSkillDataKeys.PENDING_SHOOTCAST.get(), false);
            return;
        }
        SpellData spellData = ssm.getSelectedSpellData();
        if (spellData == SpellData.EMPTY) {
            dm.setDataSync(BFSkillDataKeys.PENDING_SHOOTCAST.get(), false);
            return;
        }

        MagicData magicData = MagicData.getPlayerMagicData(player);
        if (magicData.isCasting()) {
            dm.setDataSync(BFSkillDataKeys.PENDING_SHOOTCAST.get(), false);
            return;
        }
        AbstractSpell spell = spellData.getSpell();
        int level = spell.getLevelFor(spellData.getLevel(), player);
        float manaCost = spell.getManaCost(level);
        // manaCost is captured from the level returned by getLevelFor, before any penalty or bonus
        // changes it.
        float cooldownPct = magicData.getPlayerCooldowns().getCooldownPercent(spell);

        // 5) 冷却映射：仅当法术在 CD 中且不在法力涌动期才生效
        int levelPenalty = 0;
        // Values are truncated: cooldownPct 0.5 with rhythm 60 gives (int) 2.5 = 2 levels, and
        // with rhythm 40 gives 5.
        if (cooldownPct > 0 && !inSurge) {
            if (rhythm > 80f) {
                // 节奏 80 以上无惩罚
                levelPenalty = 0;
            } else if (rhythm > 50f) {
                // 节奏 50-80 中等惩罚
                levelPenalty = (int) (5f * cooldownPct);
            } else {
                // 节奏 0-50 完整惩罚
                levelPenalty = (int) (10f * cooldownPct);
            }
        }

        // 6) 解析降级后的等级，然后共鸣叠加
        level = level - levelPenalty;
        // A penalty that drops the level to zero or below cancels the cast; resonance and overheat
        // are added only afterwards, so they cannot rescue it.
        if (level <= 0) {
            dm.setDataSync(BFSkillDataKeys.PENDING_SHOOTCAST.get(), false);
            return;
        }

        // 7) 共鸣等级叠加
        int resonance = dm.getDataValue(BFSkillDataKeys.RESONANCE_STACKS.get());
        // Integer division: 0–2 stacks add nothing, 3–5 add 1, 6–8 add 2, and 9–10 add 3.
        level += resonance / 3;

        // 8) 过热：查看是否有过热射击待消耗
        int overheatShots = dm.getDataValue(BFSkillDataKeys.OVERHEAT_SHOTS.get());
        // Example: base level 6, cooldownPct 0.5 and rhythm 40 give 6 - 5 = 1, six resonance
        // stacks make 3, and an overheat shot makes 6.
        if (overheatShots > 0) {
            level += 3; // 过热 +3 等级
            dm.setDataSync(BFSkillDataKeys.OVERHEAT_SHOTS.get(), overheatShots - 1);
        }

        // 9) 施放法术（提升后的等级 + 共鸣叠加后的等级）
        BFUtils.attemptInitiateCast(spell, ItemStack.f_41583_, level, player.m_9236_(), player,
                spellItem.getCastSource(), spellItem.slot, !(cooldownPct > 0) && !inSurge);

        // 10) 标记射法施放，并记录法力消耗（击杀返还用）
        dm.setDataSync(BFSkillDataKeys.PENDING_SHOOTCAST.get(), true);
        // The mana recorded here is what onGunKill refunds if a hit from this shot leads to a
        // kill.
        dm.setDataSync(BFSkillDataKeys.LAST_SHOOTCAST_MANA.get(), manaCost);
    }

    /**
     * Same selection checks as the enhanced path but without rhythm, resonance or data-manager
     * flags; a cooling spell loses (int)(10 * cooldownPct) levels, e.g. level 5 at 35% cooldown
     * becomes 2, and is not cast at 0 or below.
     */
    private static void doNormalShootCast(ServerPlayerPatch patch) {
        ServerPlayer player = patch.getOriginal();
        SpellSelectionManager ssm = new SpellSelectionManager(player);
        SpellSelectionManager.SelectionOption spellItem = ssm.getSelection();
        if (spellItem != null) {
            SpellData spellData = ssm.getSelectedSpellData();
            if (spellData == SpellData.EMPTY) return;
            MagicData magicData = MagicData.getPlayerMagicData(player);
            if (magicData.isCasting()) return;
            int level = spellData.getSpell().getLevelFor(spellData.getLevel(), player);
            float cooldownPct = magicData.getPlayerCooldowns().getCooldownPercent(spellData.getSpell());
            if (cooldownPct > 0) {
                int sub = (int) (10f * cooldownPct);
                level -= sub;
                if (level > 0) {
                    BFUtils.attemptInitiateCast(spellData.getSpell(), ItemStack.f_41583_, level, player.m_9236_(),
                            player, spellItem.getCastSource(), spellItem.slot, false);
                }
            } else {
                BFUtils.attemptInitiateCast(spellData.getSpell(), ItemStack.f_41583_, level, player.m_9236_(),
                        player, spellItem.getCastSource(), spellItem.slot, true);
            }
        }
    }

    // ── 卡拉米蒂之星·光束枪 ──────────────────────────────────────────────────────
    @SubscribeEvent
    public static void onGunShootCoreBeam(GunShootEvent event) {
        // Runs only on the server and only for living shooters wearing the core curio; the roll
        // must be under 0.6, so about 40% of qualifying shots produce no beam.
        if (event.getLogicalSide().isClient()) return;
        if (!(event.getShooter() instanceof LivingEntity)) return;

        LivingEntity shooter = event.getShooter();
        ItemStack core = CuriosApi.getCuriosInventory(shooter).resolve()
                .flatMap(inv -> inv.findFirstCurio(BFItems.CALAMITY_STAR_CORE.get()))
                .map(result -> result.stack())
                .orElse(ItemStack.f_41583_);

        if (core.m_41619_()) return;
        if (shooter.m_217043_().m_188501_() >= 0.6f) return;

        // Beam damage is half the shooter's current value of this attribute, read at the moment of
        // the shot.
        float damage = (float) shooter.m_21133_(Attributes.f_22281_) * 0.5f;
        Vec3 eyePos = shooter.m_146892_();
        Vec3 lookVec = shooter.m_20154_();

        Vec3 right = lookVec.m_82537_(new Vec3(0, 1, 0)).m_82541_();
        double sideOffset = shooter.m_217043_().m_188499_() ? 0.8 : -0.8;
        // The beam starts 1.5 blocks ahead along the look direction and 0.8 blocks to a randomly
        // chosen side along the computed side vector.
        Vec3 spawnPos = eyePos.m_82549_(lookVec.m_82490_(1.5)).m_82549_(right.m_82490_(sideOffset));

        CalamityStarBeamEntity beam = CalamityStarBeamEntity.create(
                shooter.m_9236_(), spawnPos, lookVec, damage, shooter);
        shooter.m_9236_().m_7967_(beam);
    }

    // ── 奥术掷弹兵：弹夹之约命中事件 ────────────────────────────────────────────

    @SubscribeEvent
    public static void onGunHurtPre(EntityHurtByGunEvent.Pre event) {
        // Any player with the fusilier container reaches this point, but effects apply only when
        // PENDING_SHOOTCAST is set, meaning the latest enhanced shot actually cast.
        if (!(event.getAttacker() instanceof Player player)) return;
        var c = ArcaneFusilierSkill.getContainer(player);
        if (c == null) return;

        SkillDataManager dm = c.getDataManager();
        int tick = player.f_19797_;
        boolean wasShootCast = dm.getDataValue(BFSkillDataKeys.PENDING_SHOOTCAST.get());
        if (!wasShootCast) return;

        // 消耗标记
        dm.setDataSync(BFSkillDataKeys.PENDING_SHOOTCAST.get(), false);
        dm.setDataSync(BFSkillDataKeys.PENDING_KILL_BONUS.get(), true);

        // 读取当前属性强调
        if (!(event.getHurtEntity() instanceof LivingEntity victim)) return;
        // dmg is the base amount before the switch; the heals in cases 4 and 7 use that value, and
        // only case 6 changes the damage itself.
        float dmg = event.getBaseAmount();
        int attunement = dm.getDataValue(BFSkillDataKeys.CURRENT_ATTUNEMENT.get());

        // 强调效果
        switch (attunement) {
            case 1 -> victim.m_20254_(9);
            case 2 -> victim.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 120, 6, false, false, true));
            case 3 -> {
                // 连锁：弹射到最近的另一个生物
                LivingEntity chain = null;
                // Distances are compared squared, so 144 limits the chain to 12 blocks; the
                // victim, the shooter and entities failing the check on that line are skipped, and
                // the nearest one left takes 90% of the base amount.
                double best = 12 * 12;
                for (LivingEntity e : victim.m_9236_().m_45976_(LivingEntity.class,
                        victim.m_20191_().m_82400_(12))) {
                    if (e == victim || e == player || !e.m_6084_()) continue;
                    double d = e.m_20280_(victim);
                    if (d < best) { best = d; chain = e; }
                }
                if (chain != null) {
                    chain.m_6469_(victim.m_269291_().m_269104_(player, player), dmg * 0.9f);
                }
            }
            case 4 -> player.m_5634_(dmg * 0.15f);
            case 5 -> victim.m_7292_(new MobEffectInstance(MobEffects.f_19620_, 60, 2, false, false, true));
            case 6 -> dmg *= 1.6f;
            case 7 -> player.m_5634_(dmg * 0.24f);
            case 8 -> victim.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 240, 3, false, false, true));
            default -> {
            }
        }

        // 共鸣增伤
        int resonance = dm.getDataValue(BFSkillDataKeys.RESONANCE_STACKS.get());
        // Uses the stack count before this hit adds one: 4 stacks give ×1.2, and 10 stacks plus
        // overheat turn 20 base into 20 * 1.5 * 1.5 = 45.
        dmg *= (1f + resonance * 0.05f); // 每层 +5%
        // 过热：本发子弹 +50%
        int overheatShots = dm.getDataValue(BFSkillDataKeys.OVERHEAT_SHOTS.get());
        // Reads the counter after the cast's decrement, so hits after the first two overheat casts
        // see 2 and 1 and gain 50%, while the hit after the third sees 0.
        if (overheatShots > 0) {
            dmg *= 1.5f;
        }

        event.setBaseAmount(dmg);

        // 共鸣叠层
        if (resonance < MAX_RESONANCE) {
            // Stacks grow by one per shoot-cast hit up to MAX_RESONANCE; the tick is recorded on
            // every such hit, including at the cap.
            dm.setDataSync(BFSkillDataKeys.RESONANCE_STACKS.get(), resonance + 1);
        }
        dm.setDataSync(BFSkillDataKeys.LAST_RESONANCE_TICK.get(), tick);
    }

    // ── 奥术掷弹兵：击杀后法力返还与法力涌动 ────────────────────────────────────────

    @SubscribeEvent
    public static void onGunKill(EntityKillByGunEvent event) {
        // The flag is cleared by the next enhanced shot, so only a kill made before the player
        // fires again earns the refund and surge.
        if (!(event.getAttacker() instanceof ServerPlayer player)) return;
        var c = ArcaneFusilierSkill.getContainer(player);
        if (c == null) return;

        SkillDataManager dm = c.getDataManager();
        boolean eligible = dm.getDataValue(BFSkillDataKeys.PENDING_KILL_BONUS.get());
        if (!eligible) return;

        // 消耗标记
        dm.setDataSync(BFSkillDataKeys.PENDING_KILL_BONUS.get(), false);

        int tick = player.f_19797_;

        // 全额返还本次射法的法力消耗
        float manaSpent = dm.getDataValue(BFSkillDataKeys.LAST_SHOOTCAST_MANA.get());
        // Refunds the full cost recorded at cast time and zeroes it so the same cast cannot be
        // refunded again.
        if (manaSpent > 0) {
            MagicData.getPlayerMagicData(player).addMana(manaSpent);
            dm.setDataSync(BFSkillDataKeys.LAST_SHOOTCAST_MANA.get(), 0f);
        }

        // 记录 5 秒法力涌动
        dm.setDataSync(BFSkillDataKeys.MANA_SURGE_END_TICK.get(), tick + MANA_SURGE_TICKS);
    }

    // ── 赎罪：施法冷却惩罚＋HP代价 ───────────────────────────────────

    @SubscribeEvent
    public static void onSpellCooldownAdded(SpellCooldownAddedEvent.Pre event) {
        // Triples the cooldown for unredeemed penitent casters, e.g. 200 ticks becomes 600;
        // redeemed ones keep the original value.
        if (!PenitentSkill.hasPenitent(event.getEntity())) return;
        if (PenitentSkill.isRedeemed(event.getEntity(), 2)) return;
        int original = event.getEffectiveCooldown();
        event.setEffectiveCooldown(original * 3);
    }

    @SubscribeEvent
    public static void onSpellOnCast(SpellOnCastEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!PenitentSkill.hasPenitent(player)) return;
        if (PenitentSkill.isRedeemed(player, 2)) return;

        // 施法 HP 代价 — 消耗当前生命的 50%
        float hpCost = player.m_21223_() * 0.5f;
        if (hpCost > 0) {
            player.m_6469_(player.m_269291_().m_269425_(), hpCost);
        }
    }

    private static void applyBulletCurse(Player player, ItemStack gunStack) {
        // One roll picks a single curse: below 0.30 self-damage of 3% max health (0.6 for 20),
        // from 0.30 to just under 0.35 dropping the main-hand item, and the remaining 65% throwing
        // ammo.
        float roll = player.m_217043_().m_188501_();
        if (roll < 0.30f) {
            // 30%: 反噬 3% 最大生命
            player.m_6469_(player.m_269291_().m_269425_(), player.m_21233_() * 0.03f);
        } else if (roll < 0.35f) {
            // 5%: 丢出主手物品
            if (!player.m_21205_().m_41619_()) {
                // A copy is dropped and then the hand is emptied, so the stack is not both held
                // and dropped.
                player.m_36176_(player.m_21205_().m_41777_(), true);
                player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
            }
        } else {
            // 65%: 从背包中丢出弹药
            throwAmmoFromInventory(player);
        }
    }

    /**
     * Two passes over every inventory slot: the first drops one item from the first creative ammo
     * box found, and the second drops up to 16 from the first ammo or ammo-box stack (40 rounds
     * drop 16, 8 drop all 8); nothing happens if neither pass finds a match.
     */
    private static void throwAmmoFromInventory(Player player) {
        // 优先丢出一个创造模式弹药盒
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_41720_() instanceof IAmmoBox box
                    && (box.isCreative(stack) || box.isAllTypeCreative(stack))) {
                player.m_36176_(player.m_150109_().m_7407_(i, 1), true);
                return;
            }
        }
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_41720_() instanceof IAmmoBox
                    || stack.m_41720_() instanceof IAmmo) {
                int toThrow = Math.min(stack.m_41613_(), 16);
                player.m_36176_(player.m_150109_().m_7407_(i, toThrow), true);
                return;
            }
        }
    }

    // ── 赎罪：食物封印（60%概率取消食用 + 食用祝福叠加） ─────────────────────

    @SubscribeEvent
    public static void onFoodUseStart(LivingEntityUseItemEvent.Start event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (!PenitentSkill.hasPenitent(player)) return;
        if (!event.getItem().m_41614_()) return;
        // Only food items and only unredeemed penitents are affected; the 60% roll below then
        // decides whether eating starts at all.
        if (PenitentSkill.isRedeemed(player, 8)) return;

        // 60%概率取消食用
        if (player.m_217043_().m_188501_() < 0.60f) {
            event.setCanceled(true);
        }
    }

    /**
     * Counterpart of the start handler: only redeemed penitents who finish eating food gain a
     * stack, stored in both the container and persistent NBT so copyPenitentNBT can carry it
     * across a respawn.
     */
    @SubscribeEvent
    public static void onFoodUseFinish(LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (!PenitentSkill.hasPenitent(player)) return;
        if (!event.getItem().m_41614_()) return;
        if (!PenitentSkill.isRedeemed(player, 8)) return;

        // 食用成功后叠加食用祝福
        var c = PenitentSkill.getContainer(player);
        if (c != null) {
            int stacks = c.getDataManager().getDataValue(BFSkillDataKeys.FOOD_BLESSING_STACKS.get()) + 1;
            c.getDataManager().setDataSync(BFSkillDataKeys.FOOD_BLESSING_STACKS.get(), stacks);
            player.getPersistentData().m_128405_("bfb:food_stacks", stacks);
            PenitentSkill.applyFoodBlessingAttributes(player, stacks);
        }
    }

    // ── 赎罪：重生恢复 + NBT 迁移 ───────────────────────────────────────────────

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // NBT is copied before the skill is reinstalled and before restoreAfterRespawn runs, so
        // both steps see the carried-over keys on the new player.
        Player oldPlayer = event.getOriginal();
        Player newPlayer = event.getEntity();

        // 迁移 NBT 数据
        copyPenitentNBT(oldPlayer, newPlayer);

        // 技能容器重新装配
        if (PenitentSkill.hasPenitent(oldPlayer) && !PenitentSkill.hasPenitent(newPlayer)) {
            // If the old player had the skill and the new one does not, the container already
            // registered for PENITENT gets the skill set again; only server players with an Epic
            // Fight patch are handled.
            if (newPlayer instanceof ServerPlayer sp) {
                EntityPatch patch = sp.getCapability(EpicFightCapabilities.CAPABILITY_ENTITY).orElse(null);
                if (patch instanceof ServerPlayerPatch serverPatch) {
                    SkillContainer container =
                            serverPatch.getSkillCapability().getSkillContainer(BFSkills.PENITENT);
                    if (container != null) container.setSkill(BFSkills.PENITENT);
                }
            }
        }

        // 重生后恢复赎罪状态
        if (PenitentSkill.hasPenitent(newPlayer)) {
            PenitentSkill.restoreAfterRespawn(newPlayer);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        CompoundTag tag = player.getPersistentData();
        // 首次登录记录天数
        if (!tag.m_128441_("bfb:first_day")) {
            // Stored once per player as a whole day count: the time value divided by 24000 ticks
            // per day, so 50000 records day 2; later logins keep the first value.
            tag.m_128356_("bfb:first_day", player.m_9236_().m_46468_() / 24000L);
        }
        // 同步 NBT → 技能容器数据
        PenitentSkill.syncNBTToContainer(player);
    }

    private static void copyPenitentNBT(Player from, Player to) {
        CompoundTag oldTag = from.getPersistentData();
        CompoundTag newTag = to.getPersistentData();
        // Each key is copied only if present, so an absent key stays absent on the new player
        // instead of becoming 0 or false.
        if (oldTag.m_128441_("bfb:had_penitent")) newTag.m_128379_("bfb:had_penitent", oldTag.m_128471_("bfb:had_penitent"));
        if (oldTag.m_128441_("bfb:first_day")) newTag.m_128356_("bfb:first_day", oldTag.m_128454_("bfb:first_day"));
        if (oldTag.m_128441_("bfb:redeemed_curses")) newTag.m_128405_("bfb:redeemed_curses", oldTag.m_128451_("bfb:redeemed_curses"));
        if (oldTag.m_128441_("bfb:food_stacks")) newTag.m_128405_("bfb:food_stacks", oldTag.m_128451_("bfb:food_stacks"));
        if (oldTag.m_128441_("bfb:decay_penalty")) newTag.m_128405_("bfb:decay_penalty", oldTag.m_128451_("bfb:decay_penalty"));
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        PenitentSkill.applyDecayOnRespawn(player);
    }

    // ── 机械图腾：免死 ───────────────────────────────────────────────────────

    private static ItemStack findBestMechanicalTotem(Player player) {
        // Keeps the strictly highest heal percent across all slots, so ties keep the earliest
        // slot, a totem with 0 percent is never picked, and the empty stack is returned when none
        // qualifies.
        ItemStack best = ItemStack.f_41583_;
        int bestPercent = 0;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_41720_() instanceof MechanicalTotemItem totemItem) {
                if (totemItem.getHealPercent() > bestPercent) {
                    best = stack;
                    bestPercent = totemItem.getHealPercent();
                }
            }
        }
        return best;
    }

    /**
     * At HIGHEST priority the totem check runs first; under Forge's default subscription,
     * canceling here means the other death handlers in this class do not run for that death.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingDeath(LivingDeathEvent event) {
        // 带强制死亡标记时不阻止死亡
        if (event.getEntity().getPersistentData().m_128471_("bfb:forcedDeath")) {
            // A forced-death flag clears any cancel and returns before any totem is used.
            event.setCanceled(false);
            return;
        }

        if (event.getEntity() instanceof Player player) {
            // 已赎罪的赎罪者可使用图腾，并获得无敌时间
            if (PenitentSkill.hasPenitent(player) && PenitentSkill.isRedeemed(player, 64)) {
                ItemStack totem = findBestMechanicalTotem(player);
                if (!totem.m_41619_()) {
                    MechanicalTotemItem totemItem = (MechanicalTotemItem) totem.m_41720_();
                    event.setCanceled(true);
                    totem.m_41774_(1);
                    // Heals to a share of max health, e.g. heal percent 50 with 40 max health sets
                    // 20; redeemed penitents also get 100 ticks in the field set next.
                    player.m_21153_(player.m_21233_() * totemItem.getHealPercent() / 100f);
                    player.m_21219_();
                    player.f_19802_ = 100;
                }
                // Returns even when no totem is found, so redeemed penitents never fall through to
                // the generic totem path.
                return;
            }
            if (PenitentSkill.hasPenitent(player)) return; // 未赎罪的赎罪者不能使用机械图腾
            ItemStack totem = findBestMechanicalTotem(player);
            if (!totem.m_41619_()) {
                MechanicalTotemItem totemItem = (MechanicalTotemItem) totem.m_41720_();
                event.setCanceled(true);
                totem.m_41774_(1);
                player.m_21153_(player.m_21233_() * totemItem.getHealPercent() / 100f);
                player.m_21219_();
            }
        }
    }

    // ── 赎罪：击杀提升最大生命（上限 3000） ──────────────────────────────────────────

    @SubscribeEvent
    public static void onLivingDeathForDecay(LivingDeathEvent event) {
        // Each death caused by a redeemed penitent player adds 3 to base max health, capped at
        // DECAY_BLESSING_MAX_HP, e.g. 2998 becomes 3000 and later kills return early.
        if (!(event.getSource().m_7639_() instanceof Player player)) return;
        if (!PenitentSkill.hasPenitent(player)) return;
        if (!PenitentSkill.isRedeemed(player, 128)) return;

        var attr = player.m_21051_(Attributes.f_22276_);
        if (attr == null) return;
        double current = attr.m_22115_();
        if (current >= DECAY_BLESSING_MAX_HP) return;

        double newBase = Math.min(current + 3.0, DECAY_BLESSING_MAX_HP);
        attr.m_22100_(newBase);
    }

    // ── 玩家击杀蛋糕：通知 50 格内的狐王 ─────────────────────────────────────────────────
    @SubscribeEvent
    public static void onCakeDeath(LivingDeathEvent event) {
        // Consumed cakes and kills not caused by a player are ignored; every king fox in a
        // 50-block box around the cake gets the callback.
        if (!(event.getEntity() instanceof KingFoxCakeEntity cake)) return;
        if (cake.isConsumed()) return;
        if (!(event.getSource().m_7639_() instanceof Player player)) return;
        // 广播给 50 格内狐王
        for (KingFoxEntity kf : cake.m_9236_().m_45976_(KingFoxEntity.class,
                cake.m_20191_().m_82400_(50.0))) {
            kf.onCakeKilledByPlayer(player);
        }
    }

    // ── 玩家喂食怨火中的狐王 ──
    @SubscribeEvent
    public static void onFeedKingFox(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getTarget() instanceof KingFoxEntity kf)) return;
        if (kf.getRage() <= 0) return;
        Player player = event.getEntity();
        ItemStack held = player.m_21120_(event.getHand());
        if (!held.m_150930_(Items.f_42502_)) return;
        // On the client the event is only canceled, so the server alone calls onRageFeed and
        // shrinks the held stack, subject to the player check before shrinking.
        if (event.getLevel().m_5776_()) { event.setCanceled(true); return; }
        kf.onRageFeed(player);
        if (!player.m_7500_()) held.m_41774_(1);
        event.setCanceled(true);
    }

    // ── 狐王之尾：查找与提示 ────────────────────────────────────────
    private static ItemStack findKingFoxTail(Player player) {
        // Returns the first king fox tail in the curios slots, or the empty stack, which every
        // caller tests before use.
        return CuriosApi.getCuriosInventory(player).resolve()
                .flatMap(inv -> inv.findFirstCurio(BFItems.KING_FOX_TAIL.get()))
                .map(result -> result.stack())
                .orElse(ItemStack.f_41583_);
    }

    private static void notifyRage(Player player, ItemStack tail) {
        if (player instanceof ServerPlayer sp) {
            // Only server players get the message; the tail's current rage fills the translation
            // argument.
            int rage = KingFoxTailItem.getRage(tail);
            sp.m_5661_(Component.m_237110_("msg.bfb.king_fox_tail_rage", rage)
                    .m_130948_(Style.f_131099_.m_178520_(0xFFFF55)), true);
        }
    }

    // ── 狐王之尾：远离敌人时积累怨火 ──────────────────────────
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per player tick, in the END phase and on the server only; without a tail it
        // stops before the mob scan.
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        if (player.m_9236_().f_46443_) return;
        ItemStack tail = findKingFoxTail(player);
        if (tail.m_41619_()) return;

        // 寻找 30 格内最近的生物
        Mob nearest = null;
        double nearestDist = Double.MAX_VALUE;
        for (Mob mob : player.m_9236_().m_45976_(Mob.class,
                player.m_20191_().m_82400_(30.0))) {
            if (!mob.m_6084_()) continue;
            double d = player.m_20270_(mob);
            if (d < nearestDist) { nearestDist = d; nearest = mob; }
        }

        int accumulator = tail.m_41784_().m_128451_("RageAcc");
        // With no mob in range, or with the nearest mob within 8 blocks, the counter resets, so
        // rage builds only while the nearest mob stays farther than 8.
        if (nearest != null && nearestDist > 8.0) {
            // 距离越远间隔越短：8格 → 60 tick，30格 → 10 tick
            int interval = (int)(60 - Math.min(1.0, (nearestDist - 8.0) / 22.0) * 50);
            accumulator++;
            if (accumulator >= interval) {
                accumulator = 0;
                KingFoxTailItem.addRage(tail, 1);
                notifyRage(player, tail);
            }
        } else {
            accumulator = 0;
        }
        // The counter lives in the tail's own tag, so it travels with the item and is rewritten
        // every tick.
        tail.m_41784_().m_128405_("RageAcc", accumulator);

        // 怨火 ≥ 30 时持续回复生命
        if (KingFoxTailItem.getRage(tail) >= 30
                && player.m_21223_() < player.m_21233_()) {
            player.m_5634_(player.m_21233_() * 0.0005f); // ≈ 每秒 1% 最大 HP 回复
        }
    }

    // ── 狐王之尾防御：生物攻击时消耗 1 怨火完全抵挡，其他来源按距离减伤 ─────────────────

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onPlayerTailDefense(LivingHurtEvent event) {
        // HIGH priority runs before the LOW rage-gain and ring handlers and before onLivingHurt,
        // so a blocked hit never reaches their logic.
        if (!(event.getEntity() instanceof Player player)) return;
        ItemStack tail = findKingFoxTail(player);
        if (tail.m_41619_()) return;
        int rage = KingFoxTailItem.getRage(tail);
        if (rage <= 0) return;

        Entity attacker = event.getSource().m_7639_();
        // With no causing entity the distance is 0, which falls through to the no-reduction case.
        double dist = attacker != null ? player.m_20270_(attacker) : 0.0;

        // Any living causer is fully blocked for one rage at any distance; only non-living causers
        // get distance reduction: beyond 30 blocks 10% remains, beyond 8 blocks half remains.
        if (attacker instanceof LivingEntity) {
            KingFoxTailItem.spendRage(tail, 1);
            spawnTailSparkParticles(player);
            notifyRage(player, tail);
            event.setCanceled(true);
        } else if (dist > 30.0) {
            event.setAmount(event.getAmount() * 0.1f);
        } else if (dist > 8.0) {
            event.setAmount(event.getAmount() * 0.5f);
        }
        // ≤8格: 无减伤
    }

    // ── 狐王之尾：受伤时按伤害占最大生命比例积累怨火 ──────────────
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onPlayerTailRageOnDamage(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (event.isCanceled()) return; // 被抵挡的攻击不积累怨火
        ItemStack tail = findKingFoxTail(player);
        if (tail.m_41619_()) return;
        // Uses the amount left by higher-priority handlers: 7 damage to a 20-health player is 35%
        // and adds 35 rage, while a hit under 1% truncates to 0 and adds nothing.
        float hpPct = event.getAmount() / player.m_21233_();
        int rageGain = (int)(hpPct * 100);
        if (rageGain > 0) {
            KingFoxTailItem.addRage(tail, rageGain);
            notifyRage(player, tail);
        }
    }

    // ── 幻影魔虚罗之戒：防御适应记录 ──────────────────────────────────
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onPlayerRingAdaptation(LivingHurtEvent event) {
        // Records the damage type, the living attacker's main-hand item (a null key when it is
        // empty or there is no living attacker) and the causing entity (null when there is none),
        // skipping rings that hold a summoned UUID.
        if (!(event.getEntity() instanceof Player player)) return;
        if (event.isCanceled()) return; // 只记录未被抵挡的攻击
        ItemStack ring = CuriosApi.getCuriosInventory(player).resolve()
                .flatMap(inv -> inv.findFirstCurio(BFItems.SHADOW_MAHORAGA_RING.get()))
                .map(result -> result.stack())
                .orElse(ItemStack.f_41583_);
        if (ring.m_41619_()) return;
        // 召唤中的戒指不记录适应
        if (ShadowMahoragaRingItem.getSummonedUUID(ring) != null) return;

        String dtKey = AdaptationData.damageTypeKey(event.getSource());
        ItemStack weapon = event.getSource().m_7639_() instanceof LivingEntity attacker
                ? attacker.m_21205_() : ItemStack.f_41583_;
        String itemKey = AdaptationData.itemKey(
                weapon.m_41619_() ? null : weapon.m_41720_());
        String entityKey = event.getSource().m_7639_() != null
                ? AdaptationData.entityKey(event.getSource().m_7639_())
                : null;
        ShadowMahoragaRingItem.recordDefenseAdaptation(ring, dtKey, itemKey, entityKey);
    }

    // ── 狐王之尾：玩家攻击时按怨火增伤并附加效果 ───────────────────────────────
    @SubscribeEvent
    public static void onPlayerTailAttack(LivingHurtEvent event) {
        // NORMAL priority places this multiplier after the HIGH defense handler and before
        // onLivingHurt's LOWEST multipliers, which stack on top of it.
        if (!(event.getSource().m_7639_() instanceof Player player)) return;
        ItemStack tail = findKingFoxTail(player);
        if (tail.m_41619_()) return;
        int rage = KingFoxTailItem.getRage(tail);
        if (rage <= 0) return;

        LivingEntity victim = event.getEntity();
        // 伤害倍率为怨火值，最高 ×5
        int effectiveRage = Math.min(rage, 5);
        event.setAmount(event.getAmount() * effectiveRage);

        // 怨火层级效果
        victim.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 2));
        if (rage >= 10) {
            // 怨火 ≥ 10：吸血（取双方最大生命 5% 的较小值）
            float heal = Math.min(victim.m_21233_() * 0.05f, player.m_21233_() * 0.05f);
            player.m_5634_(heal);
        }
        if (rage >= 20) {
            // 怨火 ≥ 20：移除目标 1 个增益效果
            for (MobEffectInstance inst : new ArrayList<>(victim.m_21220_())) {
                if (inst.m_19544_().m_19486_()) {
                    victim.m_21195_(inst.m_19544_());
                    break;
                }
            }
        }
        if (rage >= 40) {
            // 怨火 ≥ 40：按目标已损失生命追加伤害
            float missingHpPct = 1f - (victim.m_21223_() / victim.m_21233_());
            event.setAmount(event.getAmount() + victim.m_21233_() * missingHpPct * 0.3f);
        }
    }

    // ── 狐王之尾抵挡特效：音效与粒子火花 ───────────────────────────────────────────
    private static void spawnTailSparkParticles(Player player) {
        // A ServerLevel is needed for the particle calls; the sound plays once, and both particle
        // types are sent to each server player in a 50-block box, anchored at 60% of the player's
        // height.
        if (!(player.m_9236_() instanceof ServerLevel serverLevel)) return;
        player.m_9236_().m_5594_(null, player.m_20183_(), EFNSounds.PARRY.get(),
                player.m_5720_(), 0.5f, 1f);
        // 粒子偏移到玩家胸口位置
        Vec3 pos = player.m_20182_().m_82520_(0, player.m_20206_() * 0.6, 0);
        Vector3d basePosition = new Vector3d(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        Vector3d particleArgs = new Vector3d(1.0, 0, 0);
        for (ServerPlayer sp : player.m_9236_().m_45976_(ServerPlayer.class,
                player.m_20191_().m_82400_(50))) {
            EFNParticles.EFN_PARRY_FLASH_MAIN.get().spawnParticleWithArgument(serverLevel,
                    (p, e) -> basePosition, (p, e) -> particleArgs, sp, player);
            EFNParticles.ALL_SPARK.get().spawnParticleWithArgument(serverLevel,
                    (p, e) -> basePosition, HitParticleType.ZERO, sp, player);
        }
    }

    // ── 注册枪械配置指令 ─────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Registers the gun config command on the dispatcher each time the command registration
        // event fires.
        GunConfigCommand.register(event.getDispatcher());
    }
}
