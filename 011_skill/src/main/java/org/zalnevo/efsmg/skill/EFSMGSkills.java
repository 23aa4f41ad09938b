/*
 * Fills the twelve static Skill fields when SkillBuildEvent reaches this mod-bus subscriber,
 * building each one through a single registry worker for efs_mg. Until that event runs every field
 * is null, so code reading them earlier gets null. The six non-passive skills come from their own
 * class builders. The six passives each take a passive builder with a resource chosen here: two
 * use COOLDOWN and four use NONE.
 */
package org.zalnevo.efsmg.skill;

import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.zalnevo.efsmg.EFSMGMod;
import org.zalnevo.efsmg.skill.dodge.GuardianShieldSkill;
import org.zalnevo.efsmg.skill.guard.MagneticBarrierSkill;
import org.zalnevo.efsmg.skill.guard.SoulLinkSkill;
import org.zalnevo.efsmg.skill.identity.ArcaneResonanceSkill;
import org.zalnevo.efsmg.skill.identity.GolemNexusSkill;
import org.zalnevo.efsmg.skill.mover.WarHornSkill;
import org.zalnevo.efsmg.skill.passive.GolemArtillerySkill;
import org.zalnevo.efsmg.skill.passive.GolemCastingSkill;
import org.zalnevo.efsmg.skill.passive.GolemCommanderSkill;
import org.zalnevo.efsmg.skill.passive.GolemOverdriveSkill;
import org.zalnevo.efsmg.skill.passive.IronBondSkill;
import org.zalnevo.efsmg.skill.passive.RepairAuraSkill;

import yesman.epicfight.api.forgeevent.SkillBuildEvent;
import yesman.epicfight.skill.Skill;

/**
 * Declares the efs_mg skills and builds them on SkillBuildEvent.
 */
@Mod.EventBusSubscriber(modid = EFSMGMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD)
public class EFSMGSkills {

    /**
     * Assigned only in buildSkills, like every field below, and null before then.
     */
    public static Skill GOLEM_NEXUS;

    public static Skill ARCANE_RESONANCE;

    public static Skill WAR_HORN;

    public static Skill GUARDIAN_SHIELD;

    public static Skill GOLEM_ARTILLERY;

    public static Skill GOLEM_OVERDRIVE;

    public static Skill REPAIR_AURA;

    public static Skill GOLEM_COMMANDER;

    public static Skill IRON_BOND;

    public static Skill MAGNETIC_BARRIER;

    public static Skill SOUL_LINK;

    public static Skill GOLEM_CASTING;

    @SubscribeEvent
    public static void buildSkills(SkillBuildEvent event) {
        // One worker builds every skill below under the efs_mg namespace, so for example
        // golem_nexus becomes efs_mg:golem_nexus.
        SkillBuildEvent.ModRegistryWorker registryWorker = event.createRegistryWorker(EFSMGMod.MOD_ID);

        // Each build call pairs a constructor reference with that class's own builder; the string
        // is the path of the registry name.
        GOLEM_NEXUS = registryWorker.build("golem_nexus", GolemNexusSkill::new, GolemNexusSkill.createSkillBuilder());
        ARCANE_RESONANCE = registryWorker.build("arcane_resonance", ArcaneResonanceSkill::new, ArcaneResonanceSkill.createSkillBuilder());
        WAR_HORN = registryWorker.build("war_horn", WarHornSkill::new, WarHornSkill.createSkillBuilder());
        GUARDIAN_SHIELD = registryWorker.build("guardian_shield", GuardianShieldSkill::new, GuardianShieldSkill.createSkillBuilder());
        MAGNETIC_BARRIER = registryWorker.build("magnetic_barrier", MagneticBarrierSkill::new, MagneticBarrierSkill.createSkillBuilder());
        SOUL_LINK = registryWorker.build("soul_link", SoulLinkSkill::new, SoulLinkSkill.createSkillBuilder());

        // Their resource is spent on each trigger, so it can be unavailable.
        GOLEM_ARTILLERY = registryWorker.build("golem_artillery", GolemArtillerySkill::new,
                GolemArtillerySkill.createPassiveBuilder().setResource(Skill.Resource.COOLDOWN));
        GOLEM_OVERDRIVE = registryWorker.build("golem_overdrive", GolemOverdriveSkill::new,
                GolemOverdriveSkill.createPassiveBuilder().setResource(Skill.Resource.COOLDOWN));

        // These spend nothing.
        REPAIR_AURA = registryWorker.build("repair_aura", RepairAuraSkill::new,
                RepairAuraSkill.createPassiveBuilder().setResource(Skill.Resource.NONE));
        GOLEM_COMMANDER = registryWorker.build("golem_commander", GolemCommanderSkill::new,
                GolemCommanderSkill.createPassiveBuilder().setResource(Skill.Resource.NONE));
        IRON_BOND = registryWorker.build("iron_bond", IronBondSkill::new,
                IronBondSkill.createPassiveBuilder().setResource(Skill.Resource.NONE));
        GOLEM_CASTING = registryWorker.build("golem_casting", GolemCastingSkill::new,
                GolemCastingSkill.createPassiveBuilder().setResource(Skill.Resource.NONE));
    }
}
