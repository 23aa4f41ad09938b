/*
 * Registers one Epic Fight skill data key under namespace efs_tacz in the
 * epicfight:skill_data_keys registry. The key holds a double that starts at 0.0, is synced with
 * the DOUBLE codec and is bound to MysteriousUSBSkill. DATA_KEYS must be attached to the mod event
 * bus for the entry to exist.
 */
package org.zalnevo.efstacz.skill;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import org.zalnevo.efstacz.skill.identity.MysteriousUSBSkill;

import yesman.epicfight.api.utils.PacketBufferCodec;
import yesman.epicfight.skill.SkillDataKey;

public class EFSTacZDataKeys {
    
    public static final DeferredRegister<SkillDataKey<?>> DATA_KEYS = DeferredRegister.create(
            ResourceLocation.fromNamespaceAndPath("epicfight", "skill_data_keys"), "efs_tacz");

    // 上次枪械击杀时间跟踪的DataKey（双精度浮点）
    public static final RegistryObject<SkillDataKey<Double>> LAST_GUN_KILL_TIME = DATA_KEYS.register(
            "last_gun_kill_time",
            () -> SkillDataKey.createSkillDataKey(PacketBufferCodec.DOUBLE, 0.0D, MysteriousUSBSkill.class)
    );

}
