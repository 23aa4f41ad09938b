// Stand-in for Epic Fight's SkillManager: every skill built, in a registry by id.
package yesman.epicfight.api.data.reloader;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.IForgeRegistry;
import yesman.epicfight.skill.Skill;

public class SkillManager {
    private static final ForgeRegistry<Skill> REGISTRY = new ForgeRegistry<>(ResourceKey.m_135788_(new ResourceLocation("epicfight", "skill")));

    public static IForgeRegistry<Skill> getSkillRegistry() {
        return REGISTRY;
    }

    /** The skill with the id ("namespace:path"), or null. */
    public static Skill getSkill(String id) {
        ResourceLocation key = ResourceLocation.m_135820_(id);
        return key == null ? null : REGISTRY.getValue(key);
    }

    /** A skill as SkillBuildEvent builds it. */
    public static void register(ResourceLocation id, Skill skill) {
        REGISTRY.register(id, skill);
    }
}
