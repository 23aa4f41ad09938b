// Stand-in for Epic Fight's PlayerPatch: Epic Fight's data on a player: its skills and what using them costs.
package yesman.epicfight.world.capabilities.entitypatch.player;

import net.minecraft.world.entity.player.Player;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.skill.CapabilitySkill;

public abstract class PlayerPatch<T extends Player> {
    protected final T original;
    private final CapabilitySkill skills = new CapabilitySkill(this);

    protected PlayerPatch(T original) {
        this.original = original;
    }

    public T getOriginal() {
        return original;
    }

    public CapabilitySkill getSkillCapability() {
        return skills;
    }

    /** The container the skill is equipped in, or null. */
    public SkillContainer getSkill(Skill skill) {
        return skills.getSkillContainer(skill);
    }

    /** Pays for using a skill: COOLDOWN spends one stack (none left: refused); NONE is free. */
    public boolean consumeForSkill(Skill skill, Skill.Resource resource) {
        SkillContainer container = getSkill(skill);
        if (resource == Skill.Resource.COOLDOWN) {
            if (container == null || container.getStack() <= 0) {
                return false;
            }
            container.setStack(container.getStack() - 1);
        }
        return true;
    }
}
