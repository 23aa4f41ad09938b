// Stand-in for Epic Fight's SkillContainer: one skill slot of a player, with its skill, stacks and data.
package yesman.epicfight.skill;

import net.minecraft.network.FriendlyByteBuf;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public class SkillContainer {
    private final PlayerPatch<?> executor;
    private final SkillSlot slot;
    private final SkillDataManager dataManager = new SkillDataManager();
    private Skill skill;
    private int stack;

    public SkillContainer(PlayerPatch<?> executor, SkillSlot slot) {
        this.executor = executor;
        this.slot = slot;
    }

    /** Equips a skill (null empties the slot): the old one is removed, the new one initiated. */
    public boolean setSkill(Skill newSkill) {
        if (skill == newSkill) {
            return false;
        }
        if (skill != null) {
            skill.onRemoved(this);
        }
        dataManager.clear();
        stack = 0;
        skill = newSkill;
        if (skill != null) {
            skill.onInitiate(this);
        }
        return true;
    }

    /** The server's answer to the player's skill key (Epic Fight's execute packet): the skill runs when its resource is paid. */
    public boolean requestExecute(ServerPlayerPatch executor, FriendlyByteBuf args) {
        if (skill == null || !executor.consumeForSkill(skill, skill.getResourceType())) {
            return false;
        }
        skill.executeOnServer(this, args);
        return true;
    }

    public Skill getSkill() {
        return skill;
    }

    public boolean isEmpty() {
        return skill == null;
    }

    public SkillSlot getSlot() {
        return slot;
    }

    public int getStack() {
        return stack;
    }

    /** Kept between 0 and the skill's max stacks. */
    public void setStack(int value) {
        stack = Math.max(0, Math.min(value, skill == null ? 0 : skill.getMaxStack()));
    }

    public PlayerPatch<?> getExecutor() {
        return executor;
    }

    public SkillDataManager getDataManager() {
        return dataManager;
    }
}
