/*
 * Defines a quest task for FTB Quests that is met once the player has a chosen Epic Fight skill in
 * any skill slot. A static initializer registers the task type under bf_tree:skill_equipped and
 * gives it a display name key. The quest system polls canSubmit on player ticks. canSubmit
 * resolves the configured id through SkillManager and compares the result, by identity, with the
 * skill in each slot container. The id lives in skillId, which is written to NBT, sent over the
 * network and edited through the config group.
 */
package org.zalnevo.bft.integration;

import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftblibrary.icon.ItemIcon;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.task.AbstractBooleanTask;
import dev.ftb.mods.ftbquests.quest.task.TaskType;
import dev.ftb.mods.ftbquests.quest.task.TaskTypes;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import yesman.epicfight.api.data.reloader.SkillManager;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillSlot;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.skill.CapabilitySkill;

public class SkillEquippedTask extends AbstractBooleanTask {
    public static final TaskType TYPE = TaskTypes.register(
            ResourceLocation.fromNamespaceAndPath("bf_tree", "skill_equipped"),
            SkillEquippedTask::new,
            () -> ItemIcon.getItemIcon(new ItemStack(Items.f_42388_)));

    static { TYPE.setDisplayName(Component.m_237115_("bf_tree.task.skill_equipped")); }

    /**
     * Has no body; calling it loads the class, which runs the static registration of TYPE and its
     * display name.
     */
    public static void init() {}

    /**
     * Empty until it is set in the config screen or read from saved data; while it is empty,
     * canSubmit returns false.
     */
    private String skillId = "";

    public SkillEquippedTask(long id, Quest quest) { super(id, quest); }
    @Override public TaskType getType() { return TYPE; }

    @Override
    public int autoSubmitOnPlayerTick() { return 20; }

    @Override
    public boolean canSubmit(TeamData teamData, ServerPlayer player) {
        // Each guard returns false instead of throwing: an empty id, a player with no Epic Fight
        // patch, or an id that SkillManager does not resolve.
        if (skillId.isEmpty()) return false;
        ServerPlayerPatch epicPlayer = EpicFightCapabilities.getServerPlayerPatch(player);
        if (epicPlayer == null) return false;
        Skill skill = SkillManager.getSkill(skillId);
        if (skill == null) return false;
        CapabilitySkill skillCap = epicPlayer.getSkillCapability();
        // Checks every universal slot. The test uses == on the instances, so it relies on
        // SkillManager handing back the same Skill object that the containers hold.
        for (SkillSlot slot : SkillSlot.ENUM_MANAGER.universalValues()) {
            if (skillCap.getSkillContainerFor(slot).getSkill() == skill) return true;
        }
        return false;
    }

    @Override public void writeData(CompoundTag nbt) { super.writeData(nbt); nbt.m_128359_("skillId", skillId); }
    @Override public void readData(CompoundTag nbt) { super.readData(nbt); skillId = nbt.m_128461_("skillId"); }
    @Override public void writeNetData(FriendlyByteBuf buffer) { super.writeNetData(buffer); buffer.m_130070_(skillId); }
    @Override public void readNetData(FriendlyByteBuf buffer) { super.readNetData(buffer); skillId = buffer.m_130277_(); }
    @Override public void fillConfigGroup(ConfigGroup config) {
        super.fillConfigGroup(config);
        // The default "" leaves the task impossible to complete until an id is entered.
        config.addString("skillId", skillId, v -> skillId = v, "");
    }

}
