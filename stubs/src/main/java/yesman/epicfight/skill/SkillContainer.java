// Stand-in for Epic Fight's SkillContainer: one skill slot of a player, with its skill, stacks and data.
package yesman.epicfight.skill;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public class SkillContainer {
    private final PlayerPatch<?> executor;
    private final SkillSlot slot;
    private final SkillDataManager dataManager = new SkillDataManager();
    protected Skill containingSkill;
    private int stack;

    public SkillContainer(PlayerPatch<?> executor, SkillSlot slot) {
        this.executor = executor;
        this.slot = slot;
    }

    /** Equips a skill (null empties the slot): the old one is removed, the new one initiated. */
    public boolean setSkill(Skill newSkill) {
        return setSkill(newSkill, false);
    }

    /** The same; forced, the skill is set again even when it is the one equipped. */
    public boolean setSkill(Skill newSkill, boolean force) {
        if (containingSkill == newSkill && !force) {
            return false;
        }
        if (containingSkill != null) {
            containingSkill.onRemoved(this);
        }
        dataManager.clear();
        stack = 0;
        containingSkill = newSkill;
        if (containingSkill != null) {
            containingSkill.onInitiate(this);
        }
        // Epic Fight's skill-change packet: the client player's slot shows the same skill
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        if (executor instanceof ServerPlayerPatch server && local != null && local.m_20148_().equals(server.getOriginal().m_20148_())) {
            LocalPlayerPatch client = EpicFightCapabilities.getLocalPlayerPatch(local);
            if (client != null) {
                client.getSkillCapability().getSkillContainerFor(slot).containingSkill = newSkill;
            }
        }
        return true;
    }

    /** The server's answer to the player's skill key (Epic Fight's execute packet): the skill runs when its resource is paid. */
    public boolean requestExecute(ServerPlayerPatch executor, FriendlyByteBuf args) {
        if (containingSkill == null || !executor.consumeForSkill(containingSkill, containingSkill.getResourceType())) {
            return false;
        }
        containingSkill.executeOnServer(this, args);
        return true;
    }

    public Skill getSkill() {
        return containingSkill;
    }

    public boolean isEmpty() {
        return containingSkill == null;
    }

    public SkillSlot getSlot() {
        return slot;
    }

    public int getStack() {
        return stack;
    }

    /** Kept between 0 and the skill's max stacks. */
    public void setStack(int value) {
        stack = Math.max(0, Math.min(value, containingSkill == null ? 0 : containingSkill.getMaxStack()));
    }

    public PlayerPatch<?> getExecutor() {
        return executor;
    }

    public SkillDataManager getDataManager() {
        return dataManager;
    }
}
