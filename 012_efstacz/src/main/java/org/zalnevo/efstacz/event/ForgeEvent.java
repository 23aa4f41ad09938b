/*
 * Listens for TaCZ gun events on the Forge bus and turns equipped Epic Fight skills into combat
 * effects for server-side players. preGunHurt does most of the work: for a shooting player it
 * applies each equipped skill's change to the event's base amount in turn, so each later
 * multiplier works on the value already scaled by the earlier ones; then a hurt player's defensive
 * skill may set it to zero. The other handlers feed state into that path. gunDraw charges the
 * fiery-draw stack that preGunHurt spends, and onGunKill stores a kill time in the mysterious-USB
 * skill data, which isInChamberLockWindow reads. onGunFire and onAmmoHitBlock add firing effects
 * and block-hit cancellation for that same USB skill.
 */
package org.zalnevo.efstacz.event;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.event.common.EntityHurtByGunEvent;
import com.tacz.guns.api.event.common.EntityKillByGunEvent;
import com.tacz.guns.api.event.common.GunDrawEvent;
import com.tacz.guns.api.event.common.GunFireEvent;
import com.tacz.guns.api.event.server.AmmoHitBlockEvent;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.entity.EntityKineticBullet;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.pojo.data.gun.GunData;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.Random;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.zalnevo.efstacz.skill.EFSTacZDataKeys;
import org.zalnevo.efstacz.skill.EFSTacZSkills;
import org.zalnevo.efstacz.skill.passive.FireSupportSkill;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

@Mod.EventBusSubscriber(modid = "efs_tacz", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ForgeEvent {
    
    // 击杀后的锁定窗口时长（毫秒）
    private static final long CHAMBER_LOCK_WINDOW_MS = 5000L;
    
    /**
     * 检测玩家是否处于子弹上膛锁定窗口内
     * @param playerPatch 玩家的 ServerPlayerPatch
     * @return 如果处于锁定窗口内返回 true，否则返回 false
     */
    public static boolean isInChamberLockWindow(ServerPlayerPatch playerPatch) {
        Skill mysteriousUSB = EFSTacZSkills.MYSTERIOUS_USB;
        SkillContainer container = playerPatch.getSkill(mysteriousUSB);
        // The kill time is stored by onGunKill as a double of epoch milliseconds, and a stored 0
        // is read as no kill. Example: a kill at t checked at t+3000 gives 3000 < 5000, so true;
        // checked at t+5000 it gives false.
        double lastKill = container.getDataManager().getDataValue(EFSTacZDataKeys.LAST_GUN_KILL_TIME.get());
        return lastKill != 0 && (System.currentTimeMillis() - (long)lastKill) < CHAMBER_LOCK_WINDOW_MS;
    }
    
    @SubscribeEvent
    public static void preGunHurt(EntityHurtByGunEvent.Pre event){
        // One Random per hit supplies both the lucky-shot roll and the defensive-barrage roll
        // below.
        Random random=new Random();
        //攻击者
        if(event.getAttacker() instanceof ServerPlayer serverPlayer){
            ServerPlayerPatch serverPlayerPatch = EpicFightCapabilities.getServerPlayerPatch(serverPlayer);
            Skill mysteriousUSB = EFSTacZSkills.MYSTERIOUS_USB;
            
            // This block runs first, so its armor and heat multipliers are already in the base
            // amount when the splash and every later skill read it.
            if(serverPlayerPatch != null && serverPlayerPatch.getSkillCapability().isEquipping(mysteriousUSB)){
                //根据目标护甲增加武器伤害
                if(event.getHurtEntity() instanceof LivingEntity target){
                    float armor = target.m_21230_(); // 获取盔甲值
                    // Each point adds 15%: 6 gives 1.9x, and 10 gives 2.5x, which is also the cap
                    // below, so any value above 10 gains nothing more.
                    float armorMultiplier = 1.0f + (armor * 0.15f);
                    // 确保不超过最大倍数
                    armorMultiplier = Math.min(armorMultiplier, 2.5f);
                    // 应用倍数
                    event.setBaseAmount(event.getBaseAmount() * armorMultiplier);
                }
                
                //根据枪械过热程度增加武器的伤害
                ItemStack mainHandItem = serverPlayer.m_21205_();
                // Heat scaling needs both per-stack heat data and the gun's index data for
                // heatMax; if the gun id has no common index, or that data has no heat section,
                // the step is skipped.
                if (mainHandItem.m_41720_() instanceof IGun iGun) {
                    if (iGun.hasHeatData(mainHandItem)) {  // 检查是否有热量数据
                        float heat = iGun.getHeatAmount(mainHandItem);
                        GunData gunData = TimelessAPI.getCommonGunIndex(iGun.getGunId(mainHandItem)).map(CommonGunIndex::getGunData).orElse(null);
                        if (gunData != null) {
                            if (gunData.hasHeatData()) {
                                float heatMax = gunData.getHeatData().getHeatMax();
                                // Example: heat 50 of a max of 100 gives a ratio of 0.5 and a
                                // multiplier of 2.0; heat at or above the max caps at 3.0.
                                float heatRatio = Math.min(heat / heatMax, 1.0f);  // 上限为 1
                                float heatMultiplier = 1.0f + (heatRatio * 2.0f);
                                event.setBaseAmount(event.getBaseAmount() * heatMultiplier);
                            }
                        }
                    }
                }
                
                //根据击中目标的体积范围溅射伤害          
                if(event.getHurtEntity() instanceof LivingEntity splashTarget){
                    //溅射出50%伤害
                    float splashDamage = event.getBaseAmount() * 0.5f;
                    //获取范围
                    AABB splashArea = splashTarget.m_20191_().m_82400_(1.5);
                    //筛选范围内实体
                    List<LivingEntity> nearby = splashTarget.m_9236_().m_6443_(
                        LivingEntity.class,
                        splashArea,
                        other -> other != splashTarget && other != serverPlayer && other.m_6084_()
                    );
                    // The filter drops the struck target and the shooter, so neither takes splash;
                    // each remaining entity takes splashDamage from a source built around
                    // serverPlayer.
                    for (LivingEntity e : nearby) {
                        e.m_6469_(e.m_269291_().m_269075_(serverPlayer),splashDamage);
                    }
                }
            }
            
            //与目标拉开距离，伤害增加
            Skill unusually = EFSTacZSkills.UNUSUALLY;
            // Distance is clamped to 0..50 and mapped onto 0..5x, with the part above 1x halved:
            // 10 blocks gives 1.0, 30 gives 3.0 then 2.0, and 50 gives 5.0 then 3.0. Below 10
            // blocks the multiplier is under 1 and reaches 0 at zero distance, so close shots deal
            // less.
            if(serverPlayerPatch != null && serverPlayerPatch.getSkillCapability().isEquipping(unusually)){
                SkillContainer skillContainer=serverPlayerPatch.getSkill(unusually);
                //获取双方距离
                double dis=serverPlayer.m_20182_().m_82554_(event.getHurtEntity().m_20182_());
                //距离限制在0到50之间
                dis=Math.min(50,dis);
                dis=Math.max(0,dis);
                //按距离线性计算倍率
                float multiplier = (float)(dis / 50.0) * 5.0f;  // 0倍到5倍线性增长
                // 超过1倍的部分减半
                if (multiplier > 1.0f) {
                    multiplier = 1.0f + (multiplier - 1.0f) / 2.0f;
                }
                // 应用倍数
                event.setBaseAmount(event.getBaseAmount() * multiplier);
            }
            
            //理想主义
            Skill idealism = EFSTacZSkills.IDEALISM;
            if(serverPlayerPatch != null && serverPlayerPatch.getSkillCapability().isEquipping(idealism)){
                // The headshot flag is forced here, before the headshot-specialist check further
                // down, so a player with both skills gets that 1.75x on every hit.
                event.setHeadshot(true);
            }
            
            //燃魂一击
            Skill fieryDraw = EFSTacZSkills.FIERY_DRAW;
            if(serverPlayerPatch != null && serverPlayerPatch.getSkillCapability().isEquipping(fieryDraw)){
                SkillContainer skillContainer=serverPlayerPatch.getSkill(fieryDraw);
                // The stack set to 1 by gunDraw is a one-shot charge: the first hit after a draw
                // gets 1.5x and resets it to 0, so later hits need another draw.
                if (skillContainer.getStack() > 0) {
                    event.setBaseAmount(event.getBaseAmount()*1.5f);
                    // 消耗充能
                    skillContainer.setStack(0);
                }
            }
            
            // 火力支援：每发命中按层数增加伤害
            Skill fireSupport = EFSTacZSkills.FIRE_SUPPORT;
            if(serverPlayerPatch != null && serverPlayerPatch.getSkillCapability().isEquipping(fireSupport)){
                SkillContainer skillContainer = serverPlayerPatch.getSkill(fireSupport);
                // When the registered skill is a FireSupportSkill, the whole damage change is
                // handed to its modifierDamage along with the current amount.
                if ((Object) fireSupport instanceof FireSupportSkill fireSupportSkill) {
                    event.setBaseAmount(fireSupportSkill.modifierDamage(serverPlayerPatch, event.getBaseAmount()));
                }
            }
            
            //超频射击：消耗层数提升150%伤害
            Skill overchargeShot = EFSTacZSkills.OVERCHARGE_SHOT;
            if(serverPlayerPatch != null && serverPlayerPatch.getSkillCapability().isEquipping(overchargeShot)){
                SkillContainer skillContainer=serverPlayerPatch.getSkill(overchargeShot);
                // The && short-circuits, so the resource is only consumed when a stack is present.
                // The 2.5x applies, and executeOnServer runs with an empty buffer, only when
                // consumeForSkill succeeds.
                if(skillContainer.getStack()>0&&skillContainer.getExecutor().consumeForSkill(overchargeShot,overchargeShot.getResourceType())){
                    event.setBaseAmount(event.getBaseAmount()*2.5f);
                    // 执行技能效果
                    FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
                    overchargeShot.executeOnServer(skillContainer,buf);
                }
            }
            
            //决胜射击：对目标血量低于25%时伤害提升150%
            Skill executionShot = EFSTacZSkills.EXECUTION_SHOT;
            if(serverPlayerPatch != null && serverPlayerPatch.getSkillCapability().isEquipping(executionShot)){
                if(event.getHurtEntity() instanceof LivingEntity target){
                    // Example: 4 out of 20 gives 0.2, which is below 0.25, so the hit is scaled by
                    // 2.5x.
                    float healthPercentage = target.m_21223_() / target.m_21233_();
                    if(healthPercentage < 0.25f){
                        event.setBaseAmount(event.getBaseAmount() * 2.5f);
                    }
                }
            }
            
            //绝境反击：生命值越低伤害越高（线性加成）
            Skill lastStand = EFSTacZSkills.LAST_STAND;
            if(serverPlayerPatch != null && serverPlayerPatch.getSkillCapability().isEquipping(lastStand)){
                float healthPercentage = serverPlayer.m_21223_() / serverPlayer.m_21233_();
                // At a ratio of 0.2 the multiplier is 1.8; at full health it is 1.0 and the guard
                // skips it, so this skill never lowers damage.
                float multiplier = 2.0f - (healthPercentage * 1.0f); // 最高2倍，最低1倍
                if (multiplier > 1.0f) {
                    event.setBaseAmount(event.getBaseAmount() * multiplier);
                }
            }
            
            //弹幕：消耗层数提升75%伤害
            Skill barrage = EFSTacZSkills.BARRAGE;
            if(serverPlayerPatch != null && serverPlayerPatch.getSkillCapability().isEquipping(barrage)){
                SkillContainer skillContainer=serverPlayerPatch.getSkill(barrage);
                // Uses the same gate as overcharge shot but with 1.75x; both can fire on one hit,
                // stacking to 2.5 × 1.75 = 4.375x.
                if(skillContainer.getStack()>0&&skillContainer.getExecutor().consumeForSkill(barrage,barrage.getResourceType())){
                    event.setBaseAmount(event.getBaseAmount()*1.75f);
                    // 执行技能效果
                    FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
                    barrage.executeOnServer(skillContainer,buf);
                }
            }
            
            //幸运弹：随机获得更高的伤害（20%概率双倍伤害）
            Skill luckyShot = EFSTacZSkills.LUCKY_SHOT;
            if(serverPlayerPatch != null && serverPlayerPatch.getSkillCapability().isEquipping(luckyShot)){
                // 20%概率双倍伤害
                if (random.nextFloat() < 0.2f){
                    event.setBaseAmount(event.getBaseAmount() * 2.0f);
                }
            }
            
            //爆头专家：爆头时伤害提升75%
            Skill headshotSpecialist = EFSTacZSkills.HEADSHOT_SPECIALIST;
            if(serverPlayerPatch != null && serverPlayerPatch.getSkillCapability().isEquipping(headshotSpecialist)){
                if (event.isHeadShot()) {
                    event.setBaseAmount(event.getBaseAmount() * 1.75f);
                }
            }
            
            //嗜血枪械：造成伤害时回复10%生命
            Skill bloodthirstyGun = EFSTacZSkills.BLOODTHIRSTY_GUN;
            if(serverPlayerPatch != null && serverPlayerPatch.getSkillCapability().isEquipping(bloodthirstyGun)){
                // 回复10%造成伤害的生命值
                serverPlayer.m_5634_(event.getBaseAmount() * 0.1f);
            }
        }
        
        //受击者（玩家）技能效果
        if(event.getHurtEntity() instanceof ServerPlayer hurtPlayer){
            ServerPlayerPatch hurtPlayerPatch = EpicFightCapabilities.getServerPlayerPatch(hurtPlayer);
            
            //防御弹幕：有概率完全抵挡一次攻击
            Skill defensiveBarrage = EFSTacZSkills.DEFENSIVE_BARRAGE;
            if(hurtPlayerPatch != null && hurtPlayerPatch.getSkillCapability().isEquipping(defensiveBarrage)){
                // 30%概率完全抵挡攻击
                if (random.nextFloat() < 0.3f){
                    // This step runs last, so setting 0 overrides every multiplier applied above.
                    event.setBaseAmount(0.0f);
                }
            }
        }
    }
    
    @SubscribeEvent
    public static void postGunHurt(EntityHurtByGunEvent.Post event){
    }
    
    
    @SubscribeEvent
    public static void gunDraw(GunDrawEvent event){
        //拔枪时为燃魂一击充能
        if(event.getEntity() instanceof ServerPlayer serverPlayer){
            ServerPlayerPatch serverPlayerPatch = EpicFightCapabilities.getServerPlayerPatch(serverPlayer);
            Skill fieryDraw = EFSTacZSkills.FIERY_DRAW;
            if(serverPlayerPatch != null && serverPlayerPatch.getSkillCapability().isEquipping(fieryDraw)){
                SkillContainer skillContainer=serverPlayerPatch.getSkill(fieryDraw);
                // 设置充能层数
                skillContainer.setStack(1);
            }
        }
    }
    
    @SubscribeEvent
    public static void onGunFire(GunFireEvent event) {
        // 监听枪械开火事件
        if (event.getShooter() instanceof ServerPlayer serverPlayer) {
            ServerPlayerPatch serverPlayerPatch = EpicFightCapabilities.getServerPlayerPatch(serverPlayer);
            Skill mysteriousUSB = EFSTacZSkills.MYSTERIOUS_USB;
            
            if(serverPlayerPatch != null && serverPlayerPatch.getSkillCapability().isEquipping(mysteriousUSB)){
                // 射击时解除过热锁定，并将发热度限制在上限的90%以内
                ItemStack gunItemStack = event.getGunItemStack();
                if (gunItemStack.m_41720_() instanceof IGun iGun) {
                    if (iGun.hasHeatData(gunItemStack)) {
                        // 解除过热锁定
                        iGun.setOverheatLocked(gunItemStack, false);
                        GunData gunData = TimelessAPI.getCommonGunIndex(iGun.getGunId(gunItemStack))
                                .map(CommonGunIndex::getGunData)
                                .orElse(null);
                        if (gunData != null && gunData.hasHeatData()) {
                            float heatMax = gunData.getHeatData().getHeatMax();
                            // Example: a heatMax of 100 gives a cap of 90; heat of 95 is cut to 90
                            // and 80 is left alone. The overheat lock is cleared before this,
                            // whether or not the heat is trimmed.
                            float heatCap = heatMax * 0.9f;
                            float heat = iGun.getHeatAmount(gunItemStack);
                            if (heat > heatCap) {
                                iGun.setHeatAmount(gunItemStack, heatCap);
                            }
                        }
                    }
                }
                
                // 射击效果：给予自己状态效果，并给24格内其他存活实体施加效果
                serverPlayer.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 100, 1, false, false));
                AABB area = serverPlayer.m_20191_().m_82400_(24);
                List<LivingEntity> nearby = serverPlayer.m_9236_().m_6443_(
                    LivingEntity.class,
                    area,
                    e -> e != serverPlayer && e.m_6084_()
                );
                // Each entity gathered in area, other than the shooter, gets a 60-tick effect at
                // amplifier 0 with the same two flags; it is reapplied on every shot.
                for (LivingEntity target : nearby) {
                    target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 60, 0, false, false));
                }
            }
        }
    }
    

    
    @SubscribeEvent
    public static void onAmmoHitBlock(AmmoHitBlockEvent event) {
        EntityKineticBullet bullet = event.getAmmo();
        // Only bullets whose m_19749_ result is a ServerPlayer reach the skill check.
        if (bullet.m_19749_() instanceof ServerPlayer serverPlayer){
            // 获取ServerPlayerPatch来判断是否装备了技能
            ServerPlayerPatch serverPlayerPatch = EpicFightCapabilities.getServerPlayerPatch(serverPlayer);
            Skill mysteriousUSB = EFSTacZSkills.MYSTERIOUS_USB;
            
            if(serverPlayerPatch != null && serverPlayerPatch.getSkillCapability().isEquipping(mysteriousUSB)){
                // 装备技能时，取消子弹命中方块事件
                event.setCanceled(true);
            }
        }
    }
    
    @SubscribeEvent
    public static void onGunKill(EntityKillByGunEvent event) {
        if(event.getAttacker() instanceof ServerPlayer serverPlayer){
            ServerPlayerPatch serverPlayerPatch = EpicFightCapabilities.getServerPlayerPatch(serverPlayer);
            Skill mysteriousUSB = EFSTacZSkills.MYSTERIOUS_USB;
            
            if(serverPlayerPatch != null && serverPlayerPatch.getSkillCapability().isEquipping(mysteriousUSB)){
                // 记录击杀时间，用于检测子弹上膛锁定窗口
                SkillContainer skillContainer = serverPlayerPatch.getSkill(mysteriousUSB);
                // The time is stored as a double; current epoch milliseconds fit exactly in a
                // double, so the long cast in isInChamberLockWindow gets the same value back.
                skillContainer.getDataManager().setDataSync(EFSTacZDataKeys.LAST_GUN_KILL_TIME.get(), (double)System.currentTimeMillis());
            }
            
            // 战地医生：使用枪械击杀敌方单位恢复2颗心
            Skill fieldMedic = EFSTacZSkills.FIELD_MEDIC;
            if(serverPlayerPatch != null && serverPlayerPatch.getSkillCapability().isEquipping(fieldMedic)){
                // This runs on every gun kill by a player with the skill, with no check on the
                // target, passing 4.0 to m_5634_.
                serverPlayer.m_5634_(4.0f); // 恢复2颗心（4点生命值）
            }
        }
    }

}
