/*
 * Builds and registers the mod's twenty Epic Fight skills when SkillBuildEvent reaches this
 * mod-bus subscriber, storing each in a public static field. Other code, such as the Forge
 * handlers calling isEquipping, reads these fields, so they are null until buildSkills has run.
 * Each skill is built from its class constructor plus a builder: passives use createPassiveBuilder
 * with a resource type set here, the rest use a builder factory on their own class.
 */
package org.zalnevo.efsiss.skill;

import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.zalnevo.efsiss.EFSISSMod;
import org.zalnevo.efsiss.skill.dodge.ManaMirageSkill;
import org.zalnevo.efsiss.skill.guard.ManaShieldSkill;
import org.zalnevo.efsiss.skill.guard.SpikeShieldSkill;
import org.zalnevo.efsiss.skill.identity.ArcaneOverlordSkill;
import org.zalnevo.efsiss.skill.identity.ConnectRootSkill;
import org.zalnevo.efsiss.skill.identity.DeepMeditationSkill;
import org.zalnevo.efsiss.skill.identity.SpellbladeAscendantSkill;
import org.zalnevo.efsiss.skill.mover.HastyCastingSkill;
import org.zalnevo.efsiss.skill.mover.SpellSurgeSkill;
import org.zalnevo.efsiss.skill.passive.AgainstMagicSkill;
import org.zalnevo.efsiss.skill.passive.AutoHealSkill;
import org.zalnevo.efsiss.skill.passive.BloodIntoManaSkill;
import org.zalnevo.efsiss.skill.passive.BreatheAgainSkill;
import org.zalnevo.efsiss.skill.passive.DesperationSkill;
import org.zalnevo.efsiss.skill.passive.EchoCastSkill;
import org.zalnevo.efsiss.skill.passive.MagicSwordSkill;
import org.zalnevo.efsiss.skill.passive.ManaFortificationSkill;
import org.zalnevo.efsiss.skill.passive.OverflowSkill;
import org.zalnevo.efsiss.skill.passive.RapidChantSkill;
import org.zalnevo.efsiss.skill.passive.ReserveManaSkill;

import yesman.epicfight.api.forgeevent.SkillBuildEvent;
import yesman.epicfight.skill.Skill;

/**
 * Subscribes on the mod bus; the modid literal must stay equal to EFSISSMod.MOD_ID.
 */
@Mod.EventBusSubscriber(modid = "efs_iss", bus = Mod.EventBusSubscriber.Bus.MOD)
public class EFSISSSkills {
    /**
     * Assigned only in buildSkills; code that runs earlier sees null.
     */
    public static Skill MAGIC_SWORD;
    public static Skill BLOOD_INTO_MANA;
    public static Skill AUTO_HEAL;
    public static Skill RAPID_CHANT;
    public static Skill BREATHE_AGAIN;
    public static Skill AGAINST_MAGIC;
    public static Skill RESERVE_MANA;
    public static Skill CONNECT_ROOT;
    public static Skill HASTY_CASTING;
    public static Skill MANA_SHIELD;
    public static Skill MANA_MIRAGE;
    public static Skill SPIKE_SHIELD;
    public static Skill DEEP_MEDITATION;
    public static Skill SPELL_SURGE;
    public static Skill OVERFLOW;
    public static Skill DESPERATION;
    public static Skill MANA_FORTIFICATION;
    public static Skill ECHO_CAST;
    public static Skill ARCANE_OVERLORD;
    public static Skill SPELLBLADE_ASCENDANT;

    /**
     * Each build call registers one skill under the given path in the efs_iss namespace, and the
     * returned Skill is kept for lookups such as isEquipping.
     */
    @SubscribeEvent
    public static void buildSkills(SkillBuildEvent event) {
        // The worker ties every build below to this mod's id.
        SkillBuildEvent.ModRegistryWorker registryWorker = event.createRegistryWorker(EFSISSMod.MOD_ID);
        // Most passives set Skill.Resource.NONE; only breathe_again and reserve_mana set COOLDOWN.
        MAGIC_SWORD = registryWorker.build("magic_sword", MagicSwordSkill::new,
                MagicSwordSkill.createPassiveBuilder().setResource(Skill.Resource.NONE));
        BLOOD_INTO_MANA = registryWorker.build("blood_into_mana", BloodIntoManaSkill::new,
                BloodIntoManaSkill.createPassiveBuilder().setResource(Skill.Resource.NONE));
        AUTO_HEAL = registryWorker.build("auto_heal", AutoHealSkill::new,
                AutoHealSkill.createPassiveBuilder().setResource(Skill.Resource.NONE));
        RAPID_CHANT = registryWorker.build("rapid_chant", RapidChantSkill::new,
                RapidChantSkill.createPassiveBuilder().setResource(Skill.Resource.NONE));
        // One of the two passives given Skill.Resource.COOLDOWN instead of NONE.
        BREATHE_AGAIN = registryWorker.build("breathe_again", BreatheAgainSkill::new,
                BreatheAgainSkill.createPassiveBuilder().setResource(Skill.Resource.COOLDOWN));
        AGAINST_MAGIC = registryWorker.build("against_magic", AgainstMagicSkill::new,
                AgainstMagicSkill.createPassiveBuilder().setResource(Skill.Resource.NONE));
        RESERVE_MANA = registryWorker.build("reserve_mana", ReserveManaSkill::new,
                ReserveManaSkill.createPassiveBuilder().setResource(Skill.Resource.COOLDOWN));
        // Skills not built with createPassiveBuilder take their whole builder from a factory on
        // their own class, with no resource set here.
        CONNECT_ROOT = registryWorker.build("connect_root", ConnectRootSkill::new,
                ConnectRootSkill.createConnectRootSkillBuilder());
        HASTY_CASTING = registryWorker.build("hasty_casting", HastyCastingSkill::new,
                HastyCastingSkill.createSkillBuilder());
        MANA_SHIELD = registryWorker.build("mana_shield", ManaShieldSkill::new,
                ManaShieldSkill.createSkillBuilder());
        MANA_MIRAGE = registryWorker.build("mana_mirage", ManaMirageSkill::new,
                ManaMirageSkill.createSkillBuilder());
        SPIKE_SHIELD = registryWorker.build("spike_shield", SpikeShieldSkill::new,
                SpikeShieldSkill.createSkillBuilder());
        // DEEP_MEDITATION sits in the identity package yet is built as a passive with resource
        // NONE.
        DEEP_MEDITATION = registryWorker.build("deep_meditation", DeepMeditationSkill::new,
                DeepMeditationSkill.createPassiveBuilder().setResource(Skill.Resource.NONE));
        SPELL_SURGE = registryWorker.build("spell_surge", SpellSurgeSkill::new,
                SpellSurgeSkill.createSkillBuilder());
        OVERFLOW = registryWorker.build("overflow", OverflowSkill::new,
                OverflowSkill.createPassiveBuilder().setResource(Skill.Resource.NONE));
        DESPERATION = registryWorker.build("desperation", DesperationSkill::new,
                DesperationSkill.createPassiveBuilder().setResource(Skill.Resource.NONE));
        MANA_FORTIFICATION = registryWorker.build("mana_fortification", ManaFortificationSkill::new,
                ManaFortificationSkill.createPassiveBuilder().setResource(Skill.Resource.NONE));
        // Read by the Forge mana handler, which looks up this skill's container for its
        // LAST_CAST_TICK data.
        ECHO_CAST = registryWorker.build("echo_cast", EchoCastSkill::new,
                EchoCastSkill.createPassiveBuilder().setResource(Skill.Resource.NONE));
        ARCANE_OVERLORD = registryWorker.build("arcane_overlord", ArcaneOverlordSkill::new,
                ArcaneOverlordSkill.createSkillBuilder());
        // Built last; the Forge cast handler gives it precedence over ARCANE_OVERLORD when both
        // are equipped.
        SPELLBLADE_ASCENDANT = registryWorker.build("spellblade_ascendant", SpellbladeAscendantSkill::new,
                SpellbladeAscendantSkill.createSkillBuilder());
    }
}
