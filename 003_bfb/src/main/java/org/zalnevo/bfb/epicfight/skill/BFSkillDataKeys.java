/*
 * Declares the skill data keys owned by the Arcane Fusilier skill (ten) and the Penitent skill
 * (two). Each key pairs a buffer codec with a default value and the class of the skill that owns
 * it. DATA_KEYS only holds suppliers: no key object exists until the registry event runs them, so
 * calling get() on a RegistryObject here fails before then.
 */
package org.zalnevo.bfb.epicfight.skill;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import org.zalnevo.bfb.epicfight.skill.identity.ArcaneFusilierSkill;
import org.zalnevo.bfb.epicfight.skill.identity.PenitentSkill;

import yesman.epicfight.api.utils.PacketBufferCodec;
import yesman.epicfight.skill.SkillDataKey;

/**
 * Skill data keys registered under the bfb namespace into Epic Fight's skill_data_keys registry.
 */
public class BFSkillDataKeys {
    /**
     * The registry is found by its id, not by a typed key. With the namespace bfb, each entry's id
     * becomes bfb:<name>, for example bfb:resonance_stacks.
     */
    public static final DeferredRegister<SkillDataKey<?>> DATA_KEYS = DeferredRegister.create(
            ResourceLocation.fromNamespaceAndPath("epicfight", "skill_data_keys"), "bfb");

    // Arcane Fusilier
    public static final RegistryObject<SkillDataKey<Integer>> RESONANCE_STACKS = DATA_KEYS.register("resonance_stacks",
            () -> SkillDataKey.createSkillDataKey(PacketBufferCodec.INTEGER, 0, ArcaneFusilierSkill.class));
    /**
     * Like every Integer key here, it defaults to 0, so a container that has never been written
     * reads 0.
     */
    public static final RegistryObject<SkillDataKey<Integer>> LAST_RESONANCE_TICK = DATA_KEYS.register("last_resonance_tick",
            () -> SkillDataKey.createSkillDataKey(PacketBufferCodec.INTEGER, 0, ArcaneFusilierSkill.class));
    public static final RegistryObject<SkillDataKey<Integer>> LAST_SHOT_TICK = DATA_KEYS.register("last_shot_tick",
            () -> SkillDataKey.createSkillDataKey(PacketBufferCodec.INTEGER, 0, ArcaneFusilierSkill.class));
    public static final RegistryObject<SkillDataKey<Integer>> CURRENT_ATTUNEMENT = DATA_KEYS.register("current_attunement",
            () -> SkillDataKey.createSkillDataKey(PacketBufferCodec.INTEGER, 0, ArcaneFusilierSkill.class));
    public static final RegistryObject<SkillDataKey<Integer>> OVERHEAT_SHOTS = DATA_KEYS.register("overheat_shots",
            () -> SkillDataKey.createSkillDataKey(PacketBufferCodec.INTEGER, 0, ArcaneFusilierSkill.class));
    public static final RegistryObject<SkillDataKey<Integer>> MANA_SURGE_END_TICK = DATA_KEYS.register("mana_surge_end_tick",
            () -> SkillDataKey.createSkillDataKey(PacketBufferCodec.INTEGER, 0, ArcaneFusilierSkill.class));
    /**
     * Float keys pair the FLOAT codec with 0f. The codec's type must match the key's generic type,
     * because the codec is what writes the value into the packet buffer.
     */
    public static final RegistryObject<SkillDataKey<Float>> RHYTHM_SCORE = DATA_KEYS.register("rhythm_score",
            () -> SkillDataKey.createSkillDataKey(PacketBufferCodec.FLOAT, 0f, ArcaneFusilierSkill.class));
    public static final RegistryObject<SkillDataKey<Float>> LAST_SHOOTCAST_MANA = DATA_KEYS.register("last_shootcast_mana",
            () -> SkillDataKey.createSkillDataKey(PacketBufferCodec.FLOAT, 0f, ArcaneFusilierSkill.class));
    /**
     * Boolean flags default to false, so a flag counts as pending only after it has been set.
     */
    public static final RegistryObject<SkillDataKey<Boolean>> PENDING_KILL_BONUS = DATA_KEYS.register("pending_kill_bonus",
            () -> SkillDataKey.createSkillDataKey(PacketBufferCodec.BOOLEAN, false, ArcaneFusilierSkill.class));
    public static final RegistryObject<SkillDataKey<Boolean>> PENDING_SHOOTCAST = DATA_KEYS.register("pending_shootcast",
            () -> SkillDataKey.createSkillDataKey(PacketBufferCodec.BOOLEAN, false, ArcaneFusilierSkill.class));

    // Penitent
    public static final RegistryObject<SkillDataKey<Integer>> REDEEMED_CURSES = DATA_KEYS.register("redeemed_curses",
            () -> SkillDataKey.createSkillDataKey(PacketBufferCodec.INTEGER, 0, PenitentSkill.class));
    /**
     * Passes PenitentSkill as the owning class, unlike the Arcane Fusilier keys above.
     */
    public static final RegistryObject<SkillDataKey<Integer>> FOOD_BLESSING_STACKS = DATA_KEYS.register("food_blessing_stacks",
            () -> SkillDataKey.createSkillDataKey(PacketBufferCodec.INTEGER, 0, PenitentSkill.class));
}
