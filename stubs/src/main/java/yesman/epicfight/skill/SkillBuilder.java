// Stand-in for Epic Fight's SkillBuilder: what a skill is made from.
package yesman.epicfight.skill;

import net.minecraft.resources.ResourceLocation;

public class SkillBuilder<T extends Skill> {
    protected ResourceLocation registryName;
    protected SkillCategory category;
    protected Skill.Resource resource = Skill.Resource.NONE;

    public SkillBuilder<T> setRegistryName(ResourceLocation name) {
        registryName = name;
        return this;
    }

    public SkillBuilder<T> setCategory(SkillCategory value) {
        category = value;
        return this;
    }

    public SkillBuilder<T> setResource(Skill.Resource value) {
        resource = value;
        return this;
    }
}
