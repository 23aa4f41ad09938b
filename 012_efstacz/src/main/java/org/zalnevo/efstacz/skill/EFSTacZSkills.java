/*
 * Builds and registers every efs_tacz skill when Epic Fight fires SkillBuildEvent on the mod bus.
 * Each result is stored in a public static field that other code, such as the mixins, reads to
 * test what a player has equipped. The fields hold null until buildSkills has run. Each entry
 * pairs a registry path with a constructor reference and a builder; both passive builders and
 * plain skill builders are used. The resource set on a builder is what the skill spends when it is
 * used, for example through consumeForSkill.
 */
package org.zalnevo.efstacz.skill;

import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.zalnevo.efstacz.skill.guard.DefensiveBarrageSkill;
import org.zalnevo.efstacz.skill.guard.HeadlessManSkill;
import org.zalnevo.efstacz.skill.identity.MysteriousUSBSkill;
import org.zalnevo.efstacz.skill.identity.UnlimitedFireSkill;
import org.zalnevo.efstacz.skill.mover.GunMobilitySkill;
import org.zalnevo.efstacz.skill.passive.BarrageSkill;
import org.zalnevo.efstacz.skill.passive.BloodthirstyGunSkill;
import org.zalnevo.efstacz.skill.passive.ExecutionShotSkill;
import org.zalnevo.efstacz.skill.passive.FieldMedicSkill;
import org.zalnevo.efstacz.skill.passive.FieryDrawSkill;
import org.zalnevo.efstacz.skill.passive.FireSupportSkill;
import org.zalnevo.efstacz.skill.passive.HeadshotSpecialistSkill;
import org.zalnevo.efstacz.skill.passive.IdealismSkill;
import org.zalnevo.efstacz.skill.passive.LastStandSkill;
import org.zalnevo.efstacz.skill.passive.LuckyShotSkill;
import org.zalnevo.efstacz.skill.passive.OverchargeShotSkill;
import org.zalnevo.efstacz.skill.passive.SpareAmmunitionSkill;
import org.zalnevo.efstacz.skill.passive.UnusuallySkill;

import yesman.epicfight.api.forgeevent.SkillBuildEvent;
import yesman.epicfight.skill.Skill;

/**
 * EFS-TacZ 技能注册
 * 在此类中声明并通过 SkillBuildEvent 注册所有技能
 */
@Mod.EventBusSubscriber(modid = "efs_tacz", bus = Mod.EventBusSubscriber.Bus.MOD)
public class EFSTacZSkills {
    
    // ==========================================
    // 技能声明区域
    // ==========================================
    
    // 空弹夹
    public static Skill SPARE_AMMUNITION;
    
    // 无事发生
    public static Skill UNUSUALLY;

    // 理想主义
    public static Skill IDEALISM;

    // 嗜血裁决者
    public static Skill BLOODTHIRSTY_GUN;

    // 噬身己焰
    public static Skill FIERY_DRAW;

    // 恶火相随
    public static Skill FIRE_SUPPORT;

    // 走尸
    public static Skill HEADLESS_MAN;

    // 枪械移速
    public static Skill GUN_MOBILITY;

    // 无限子弹
    public static Skill UNLIMITED_FIRE;

    // 神秘U盘
    public static Skill MYSTERIOUS_USB;

    // 过载射击（passive 模式）
    public static Skill OVERCHARGE_SHOT;

    // 处决射击（passive 模式）
    public static Skill EXECUTION_SHOT;

    // 幸运射击（passive 模式）
    public static Skill LUCKY_SHOT;

    // 野战医疗（passive 模式）
    public static Skill FIELD_MEDIC;

    // 爆头大师（passive 模式）
    public static Skill HEADSHOT_SPECIALIST;

    // 背水一战（passive 模式）
    public static Skill LAST_STAND;

    // 横扫射击（passive 模式）
    public static Skill BARRAGE;

    // 防御横扫
    public static Skill DEFENSIVE_BARRAGE;

    // ==========================================
    // 技能注册逻辑
    // ==========================================
    
    @SubscribeEvent
    public static void buildSkills(SkillBuildEvent event) {
        // One worker scoped to efs_tacz is shared by every build call below, so each path passed
        // to build is paired with that namespace.
        SkillBuildEvent.ModRegistryWorker registryWorker = event.createRegistryWorker("efs_tacz");
        
        // COOLDOWN here is the resource that the ammo-check mixin pays through consumeForSkill, so
        // saving a bullet with this skill depends on its cooldown state.
        SPARE_AMMUNITION = registryWorker.build("spare_ammunition",
                SpareAmmunitionSkill::new,
                SpareAmmunitionSkill.createPassiveBuilder()
                        .setResource(Skill.Resource.COOLDOWN)
        );
                
        // NONE gives the skill no resource to spend; most entries below use it as well.
        UNUSUALLY = registryWorker.build("unusually",
                UnusuallySkill::new,
                UnusuallySkill.createPassiveBuilder()
                        .setResource(Skill.Resource.NONE)
        );
            
        IDEALISM = registryWorker.build("idealism",
                IdealismSkill::new,
                IdealismSkill.createPassiveBuilder()
                        .setResource(Skill.Resource.NONE)
        );
                
        BLOODTHIRSTY_GUN = registryWorker.build("bloodthirsty_gun",
                BloodthirstyGunSkill::new,
                BloodthirstyGunSkill.createPassiveBuilder()
                        .setResource(Skill.Resource.NONE)
        );
                
        FIERY_DRAW = registryWorker.build("fiery_draw",
                FieryDrawSkill::new,
                FieryDrawSkill.createPassiveBuilder()
                        .setResource(Skill.Resource.NONE)
        );

        FIRE_SUPPORT = registryWorker.build("fire_support",
                FireSupportSkill::new,
                FireSupportSkill.createPassiveBuilder()
                        .setResource(Skill.Resource.NONE)
        );

        // Built with createSkillBuilder rather than createPassiveBuilder, like GUN_MOBILITY,
        // UNLIMITED_FIRE, MYSTERIOUS_USB and DEFENSIVE_BARRAGE.
        HEADLESS_MAN = registryWorker.build("headless_man",
                HeadlessManSkill::new,
                HeadlessManSkill.createSkillBuilder()
                        .setResource(Skill.Resource.NONE)
        );

        // The skill's effect is applied by the speed mixin, which reads this field in
        // getTargetSpeed.
        GUN_MOBILITY = registryWorker.build("gun_mobility",
                GunMobilitySkill::new,
                GunMobilitySkill.createSkillBuilder()
                        .setResource(Skill.Resource.NONE)
        );

        // There is no setResource call here or for MYSTERIOUS_USB, so both keep the builder's
        // default resource. The ammo mixin reads this skill only as an equipped check and spends
        // nothing for it.
        UNLIMITED_FIRE = registryWorker.build("unlimited_fire",
                UnlimitedFireSkill::new,
                UnlimitedFireSkill.createSkillBuilder()
        );

        // Read by both the bullet mixin and the ammo mixin. The last_gun_kill_time data key is
        // bound to this skill's class.
        MYSTERIOUS_USB = registryWorker.build("mysterious_usb",
                MysteriousUSBSkill::new,
                MysteriousUSBSkill.createSkillBuilder()
        );

        // One of the three skills registered with COOLDOWN, along with spare_ammunition and
        // barrage.
        OVERCHARGE_SHOT = registryWorker.build("overcharge_shot",
                OverchargeShotSkill::new,
                OverchargeShotSkill.createPassiveBuilder()
                        .setResource(Skill.Resource.COOLDOWN)
        );

        EXECUTION_SHOT = registryWorker.build("execution_shot",
                ExecutionShotSkill::new,
                ExecutionShotSkill.createPassiveBuilder()
                        .setResource(Skill.Resource.NONE)
        );

        LUCKY_SHOT = registryWorker.build("lucky_shot",
                LuckyShotSkill::new,
                LuckyShotSkill.createPassiveBuilder()
                        .setResource(Skill.Resource.NONE)
        );

        FIELD_MEDIC = registryWorker.build("field_medic",
                FieldMedicSkill::new,
                FieldMedicSkill.createPassiveBuilder()
                        .setResource(Skill.Resource.NONE)
        );

        HEADSHOT_SPECIALIST = registryWorker.build("headshot_specialist",
                HeadshotSpecialistSkill::new,
                HeadshotSpecialistSkill.createPassiveBuilder()
                        .setResource(Skill.Resource.NONE)
        );

        LAST_STAND = registryWorker.build("last_stand",
                LastStandSkill::new,
                LastStandSkill.createPassiveBuilder()
                        .setResource(Skill.Resource.NONE)
        );

        // COOLDOWN, unlike the passive NONE skills registered between overcharge_shot and this
        // one.
        BARRAGE = registryWorker.build("barrage",
                BarrageSkill::new,
                BarrageSkill.createPassiveBuilder()
                        .setResource(Skill.Resource.COOLDOWN)
        );

        // Assigned last, so every field above is already set by the time this field is set inside
        // the same handler.
        DEFENSIVE_BARRAGE = registryWorker.build("defensive_barrage",
                DefensiveBarrageSkill::new,
                DefensiveBarrageSkill.createSkillBuilder()
                        .setResource(Skill.Resource.NONE)
        );
    }
}
