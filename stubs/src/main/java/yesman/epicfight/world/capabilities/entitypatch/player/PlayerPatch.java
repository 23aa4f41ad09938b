// Stand-in for Epic Fight's PlayerPatch: Epic Fight's data on a player: its skills, what using them costs, and the events they listen to.
package yesman.epicfight.world.capabilities.entitypatch.player;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Player;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.skill.CapabilitySkill;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

public abstract class PlayerPatch<T extends Player> extends LivingEntityPatch<T> {
    private final CapabilitySkill skills = new CapabilitySkill(this);
    private final PlayerEventListener eventListener = new PlayerEventListener();

    protected PlayerPatch(T original) {
        super(original);
    }

    public PlayerEventListener getEventListener() {
        return eventListener;
    }

    /** Epic Fight counts the damage taken for its own hurt timing; nothing in the stand-in reads it. */
    public void countHurtTime(float damageTaken) {
    }

    /** Plays a sound at the player. */
    public void playSound(SoundEvent sound, float volume, float pitch) {
        original.m_5496_(sound, volume, pitch);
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
