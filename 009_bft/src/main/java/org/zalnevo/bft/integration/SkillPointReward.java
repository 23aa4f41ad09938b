/*
 * Quest reward that gives the claiming player a configurable number of skill points and pushes the
 * updated data to that player's client. Its type comes from SkillPointRewards. The points value is
 * written to NBT, sent over the network and set in the config screen with a minimum of 1.
 */
package org.zalnevo.bft.integration;

import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.reward.Reward;
import dev.ftb.mods.ftbquests.quest.reward.RewardType;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.zalnevo.bft.capability.ModCapabilities;
import org.zalnevo.bft.capability.PlayerSkillData;
import org.zalnevo.bft.network.ModNetwork;
import org.zalnevo.bft.network.packet.SyncSkillDataPacket;

public class SkillPointReward extends Reward {
    /**
     * Points granted per claim; the default is 1, and the config range is 1 to Integer.MAX_VALUE.
     */
    private int points = 1;

    public SkillPointReward(long id, Quest quest) { super(id, quest); }

    @Override public RewardType getType() { return SkillPointRewards.SKILL_POINT_TYPE; }
    /**
     * Fallback title made of the fixed prefix followed by the count; for example, points 3 gives
     * 能力点+3.
     */
    @Override public Component getAltTitle() { return Component.m_237113_("能力点+" + points); }

    @Override
    public void claim(ServerPlayer player, boolean notify) {
        // If the player has no skill data capability, nothing is added or synced, but the notify
        // message below is still sent.
        player.getCapability(ModCapabilities.PLAYER_SKILL_DATA).ifPresent(data -> {
            data.addSkillPoints(points);
            // Syncs after adding, so the client receives the new point total.
            ModNetwork.sendToPlayer(new SyncSkillDataPacket(data), player);
        });
        if (notify) {
            // Passes points as the argument of the bf_tree.reward.claimed translation key.
            player.m_240418_(Component.m_237110_("bf_tree.reward.claimed", points), true);
        }
    }

    @Override public void writeData(CompoundTag nbt) { super.writeData(nbt); nbt.m_128405_("points", points); }
    @Override public void readData(CompoundTag nbt) { super.readData(nbt); points = nbt.m_128451_("points"); }
    @Override public void writeNetData(FriendlyByteBuf buffer) { super.writeNetData(buffer); buffer.m_130130_(points); }
    @Override public void readNetData(FriendlyByteBuf buffer) { super.readNetData(buffer); points = buffer.m_130242_(); }
    @Override public void fillConfigGroup(ConfigGroup config) {
        super.fillConfigGroup(config);
        config.addInt("points", points, v -> points = v, 1, 1, Integer.MAX_VALUE);
    }

}
