package org.zalnevo.bfb.epicfight.skill;

import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.zalnevo.bfb.BFMod;
import org.zalnevo.bfb.epicfight.skill.identity.ArcaneFusilierSkill;
import org.zalnevo.bfb.epicfight.skill.identity.PenitentSkill;
import org.zalnevo.bfb.epicfight.skill.identity.TYZFSkill;

import yesman.epicfight.api.forgeevent.SkillBuildEvent;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.passive.PassiveSkill;

/**
 * The mod's Epic Fight skills, built when Epic Fight fires SkillBuildEvent on the mod bus; the
 * fields stay null until then.
 */
@Mod.EventBusSubscriber(modid = "bfb", bus = Mod.EventBusSubscriber.Bus.MOD)
public class BFSkills {
    /**
     * Any read of these fields before SkillBuildEvent gets null.
     */
    public static Skill SHOOT_CAST;
    public static Skill ARCANE_FUSILIER;
    public static Skill PENITENT;
    public static Skill TYZF;

    @SubscribeEvent
    public static void buildSkills(SkillBuildEvent event) {
        // The names given to build become skill ids under BFMod.MOD_ID.
        SkillBuildEvent.ModRegistryWorker registryWorker = event.createRegistryWorker(BFMod.MOD_ID);
        // Shoot Cast has no class of its own: all it does is in ForgeEvent.shootSpell.
        SHOOT_CAST = registryWorker.build("shoot_cast", builder -> new PassiveSkill(builder) {
        }, PassiveSkill.createPassiveBuilder().setResource(Skill.Resource.NONE));
        // Each builder comes from the skill class's own static factory. TYZF uses the connect-root
        // builder, not createSkillBuilder.
        ARCANE_FUSILIER = registryWorker.build("arcane_fusilier", ArcaneFusilierSkill::new, ArcaneFusilierSkill.createSkillBuilder());
        PENITENT = registryWorker.build("penitent", PenitentSkill::new, PenitentSkill.createSkillBuilder());
        TYZF = registryWorker.build("tyzf", TYZFSkill::new, TYZFSkill.createConnectRootSkillBuilder());
    }
}
