// Stand-in for Epic Fight's PlayerPatch: Epic Fight's data on a player: its skills, stamina, what using skills costs, and the events
// they listen to (its entity type is left open to living entities, so that the pack's pattern tests on its player compile under Java 17).
package yesman.epicfight.world.capabilities.entitypatch.player;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import yesman.epicfight.world.entity.ai.attribute.EpicFightAttributes;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.skill.CapabilitySkill;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

public abstract class PlayerPatch<T extends LivingEntity> extends LivingEntityPatch<T> {
    private final CapabilitySkill skills = new CapabilitySkill(this);
    private final PlayerEventListener eventListener = new PlayerEventListener();

    protected PlayerPatch(T original) {
        super(original);
    }

    private float stamina;

    /** The stamina left. */
    public float getStamina() {
        return stamina;
    }

    /** Sets the stamina, kept between 0 and the player's maximum. */
    public void setStamina(float value) {
        stamina = Math.max(0, Math.min(value, getMaxStamina()));
    }

    public float getMaxStamina() {
        return (float) original.m_21133_(EpicFightAttributes.MAX_STAMINA.get());
    }

    /** What the player fights: the last entity it hurt. */
    @Override
    public LivingEntity getTarget() {
        return original.m_21214_();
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
        // Any resource other than COOLDOWN, STAMINA included, costs nothing in this stub, unlike
        // Epic Fight, which takes the stamina.
        if (resource == Skill.Resource.COOLDOWN) {
            if (container == null || container.getStack() <= 0) {
                return false;
            }
            container.setStack(container.getStack() - 1);
        }
        return true;
    }
}
