/*
 * Registers three integer skill data keys under efs_mg into the registry named
 * epicfight:skill_data_keys, all through one DeferredRegister. Each key defaults to 0 and is tied
 * to one skill class. The register does nothing until EFSMGMod attaches it to the mod event bus,
 * and each RegistryObject resolves only after that registration has run.
 */
package org.zalnevo.efsmg.skill;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import org.zalnevo.efsmg.EFSMGMod;
import org.zalnevo.efsmg.skill.dodge.GuardianShieldSkill;
import org.zalnevo.efsmg.skill.mover.WarHornSkill;
import org.zalnevo.efsmg.skill.passive.GolemOverdriveSkill;

import yesman.epicfight.api.utils.PacketBufferCodec;
import yesman.epicfight.skill.SkillDataKey;

/**
 * Holds skill data keys registered under the efs_mg namespace into Epic Fight's skill_data_keys
 * registry. Each is the tick a buff ends at; 0 means no buff.
 */
public class EFSMGDataKeys {

    /**
     * Entries take the efs_mg namespace; for example, the first key below becomes
     * efs_mg:war_horn_buff_expiry.
     */
    public static final DeferredRegister<SkillDataKey<?>> DATA_KEYS = DeferredRegister.create(
            ResourceLocation.fromNamespaceAndPath("epicfight", "skill_data_keys"), EFSMGMod.MOD_ID);

    public static final RegistryObject<SkillDataKey<Integer>> WAR_HORN_BUFF_EXPIRY = DATA_KEYS.register(
            "war_horn_buff_expiry",
            () -> SkillDataKey.createSkillDataKey(PacketBufferCodec.INTEGER, 0, WarHornSkill.class)
    );

    public static final RegistryObject<SkillDataKey<Integer>> GOLEM_OVERDRIVE_BUFF_EXPIRY = DATA_KEYS.register(
            "golem_overdrive_buff_expiry",
            () -> SkillDataKey.createSkillDataKey(PacketBufferCodec.INTEGER, 0, GolemOverdriveSkill.class)
    );

    public static final RegistryObject<SkillDataKey<Integer>> GUARDIAN_SHIELD_INVUL_EXPIRY = DATA_KEYS.register(
            "guardian_shield_invul_expiry",
            () -> SkillDataKey.createSkillDataKey(PacketBufferCodec.INTEGER, 0, GuardianShieldSkill.class)
    );
}
