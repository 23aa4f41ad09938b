/*
 * Declares the per-skill data slots that Epic Fight skills and the Forge handlers read and write,
 * registered through a deferred register against Epic Fight's skill_data_keys registry. Each key
 * pairs a codec for syncing, a default value and the skill class whose data manager holds it. The
 * register must be attached to the mod bus through register before the keys resolve, and the mod
 * constructor does this.
 */
package org.zalnevo.efsiss.skill;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import org.zalnevo.efsiss.EFSISSMod;
import org.zalnevo.efsiss.skill.identity.DeepMeditationSkill;
import org.zalnevo.efsiss.skill.identity.SpellbladeAscendantSkill;
import org.zalnevo.efsiss.skill.mover.SpellSurgeSkill;
import org.zalnevo.efsiss.skill.passive.EchoCastSkill;

import yesman.epicfight.api.utils.PacketBufferCodec;
import yesman.epicfight.skill.SkillDataKey;

/**
 * Integer tick keys default to 0, which the echo handler treats as no earlier spend; each
 * RegistryObject yields its key only after registration has run.
 */
public class EFSISSSkillDataKeys {
    /**
     * Registered under the mod id, so every key's id lives in the efs_iss namespace.
     */
    public static final DeferredRegister<SkillDataKey<?>> DATA_KEYS = DeferredRegister.create(
            new ResourceLocation("epicfight:skill_data_keys"), EFSISSMod.MOD_ID);

    // 狂热：记录层数
    public static final RegistryObject<SkillDataKey<Integer>> FRENZY_STACKS = DATA_KEYS.register("frenzy_stacks",
            () -> SkillDataKey.createSkillDataKey(PacketBufferCodec.INTEGER, 0, SpellbladeAscendantSkill.class));

    // 狂热：记录上次近战命中 tick
    public static final RegistryObject<SkillDataKey<Integer>> LAST_MELEE_HIT_TICK = DATA_KEYS.register("last_melee_hit_tick",
            () -> SkillDataKey.createSkillDataKey(PacketBufferCodec.INTEGER, 0, SpellbladeAscendantSkill.class));

    // 狂热：记录上次施法 tick
    public static final RegistryObject<SkillDataKey<Integer>> LAST_SPELL_CAST_TICK = DATA_KEYS.register("last_spell_cast_tick",
            () -> SkillDataKey.createSkillDataKey(PacketBufferCodec.INTEGER, 0, SpellbladeAscendantSkill.class));

    // 法术回响：记录上次法术释放的 tick
    public static final RegistryObject<SkillDataKey<Integer>> LAST_CAST_TICK = DATA_KEYS.register("last_cast_tick",
            () -> SkillDataKey.createSkillDataKey(PacketBufferCodec.INTEGER, 0, EchoCastSkill.class));

    // 法术浪涌：记录前一帧是否在施法
    public static final RegistryObject<SkillDataKey<Boolean>> WAS_CASTING = DATA_KEYS.register("was_casting",
            () -> SkillDataKey.createSkillDataKey(PacketBufferCodec.BOOLEAN, false, SpellSurgeSkill.class));

    // 法术浪涌：记录吟唱结束的 tick
    public static final RegistryObject<SkillDataKey<Integer>> SURGE_END_TICK = DATA_KEYS.register("surge_end_tick",
            () -> SkillDataKey.createSkillDataKey(PacketBufferCodec.INTEGER, 0, SpellSurgeSkill.class));

    // 深度冥想：记录上次位置
    public static final RegistryObject<SkillDataKey<Vec3>> LAST_POSITION = DATA_KEYS.register("last_position",
            () -> SkillDataKey.createSkillDataKey(PacketBufferCodec.VEC3, Vec3.f_82478_, DeepMeditationSkill.class));

    // 深度冥想：静止计数器
    public static final RegistryObject<SkillDataKey<Integer>> STATIONARY_TICKS = DATA_KEYS.register("stationary_ticks",
            () -> SkillDataKey.createSkillDataKey(PacketBufferCodec.INTEGER, 0, DeepMeditationSkill.class));

    /**
     * Called from the mod constructor so the keys take part in the mod bus's registry events.
     */
    public static void register(IEventBus bus) {
        DATA_KEYS.register(bus);
    }
}
