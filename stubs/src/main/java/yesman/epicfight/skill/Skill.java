// Stand-in for Epic Fight's Skill: a skill's id, kind, resource and parameters (max_stacks, consumption, max_duration),
// and the hooks its container calls.
package yesman.epicfight.skill;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class Skill {
    protected final ResourceLocation registryName;
    protected final SkillCategory category;
    protected final Resource resource;
    /** 1 until its parameters say otherwise */
    protected int maxStackSize = 1;
    protected float consumption;
    protected int maxDuration;

    public Skill(SkillBuilder<? extends Skill> builder) {
        this.registryName = builder.registryName;
        this.category = builder.category;
        this.resource = builder.resource;
    }

    /** The skill's parameters (data/<ns>/skill_parameters/<path>.json): max_stacks (1 when the file exists), consumption. */
    public void setParams(CompoundTag parameters) {
        maxStackSize = parameters.m_128441_("max_stacks") ? parameters.m_128451_("max_stacks") : 1;
        consumption = (float) parameters.m_128459_("consumption");
        maxDuration = (int) parameters.m_128459_("max_duration");
    }

    public void onInitiate(SkillContainer container) {
    }

    public void onRemoved(SkillContainer container) {
    }

    public void updateContainer(SkillContainer container) {
    }

    public void executeOnServer(SkillContainer container, FriendlyByteBuf args) {
    }

    public boolean shouldDraw(SkillContainer container) {
        return true;
    }

    public List<Object> getTooltipArgsOfScreen(List<Object> list) {
        return list;
    }

    public ResourceLocation getRegistryName() {
        return registryName;
    }

    public SkillCategory getCategory() {
        return category;
    }

    public Resource getResourceType() {
        return resource;
    }

    public float getConsumption() {
        return consumption;
    }

    public int getMaxDuration() {
        return maxDuration;
    }

    /** The attribute modifiers the skill gives (the stand-in's skills give none). */
    public Set<Map.Entry<Attribute, AttributeModifier>> getModfierEntry() {
        return Set.of();
    }

    public int getMaxStack() {
        return maxStackSize;
    }

    /** The skill's icon: textures/gui/skills/<path>.png of its namespace */
    public ResourceLocation getSkillTexture() {
        return new ResourceLocation(registryName.m_135827_(), "textures/gui/skills/" + registryName.m_135815_() + ".png");
    }

    public String getTranslationKey() {
        return "skill." + registryName.m_135827_() + "." + registryName.m_135815_();
    }

    @Override
    public String toString() {
        return String.valueOf(registryName);
    }

    public enum Resource {
        NONE, WEAPON_CHARGE, COOLDOWN, STAMINA, HEALTH
    }
}
