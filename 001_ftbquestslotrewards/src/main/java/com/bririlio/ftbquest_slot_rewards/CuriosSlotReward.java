/*
 * Defines a quest reward that gives the claiming player extra Curios slots of one configured type.
 * The slot type and amount come from the quest editor. They are saved to NBT and synced over the
 * network, and each pair of write and read methods handles the fields in the same order. On claim,
 * a permanent slot modifier is added and a toast is shown if requested. TYPE has to be set by the
 * mod's registration before getType returns anything useful.
 */
package com.bririlio.ftbquest_slot_rewards;

import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftbquests.net.DisplayRewardToastMessage;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.reward.Reward;
import dev.ftb.mods.ftbquests.quest.reward.RewardType;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import top.theillusivec4.curios.api.CuriosApi;

public class CuriosSlotReward extends Reward {

    /**
     * Set only by FTBQSlotRewards.registerAllRewards, and null until that runs.
     */
    public static RewardType TYPE;
    private String slotType = "ring";
    private int amount = 1;

    public CuriosSlotReward(long id, Quest q) {
        super(id, q);
    }

    @Override
    public RewardType getType() {
        return TYPE;
    }

    @Override
    public void claim(ServerPlayer serverPlayer, boolean notify) {
        FTBQSlotRewards.getLogger().info("Claiming Curios Reward for slot: {}", slotType);

        // Each claim adds a new permanent modifier, so the slot count grows by amount every time
        CuriosApi.getCuriosInventory(serverPlayer).ifPresent(inventory -> {
            // A new random UUID keeps each claim's modifier separate from the earlier ones; for
            // example, amount 2 claimed twice gives 4 extra slots.
            UUID uuid = UUID.randomUUID();
            inventory.addPermanentSlotModifier(slotType, uuid, "ftbquest_reward", amount, AttributeModifier.Operation.ADDITION);
        });

        if (notify) {
            Component component = Component.m_237115_("ftbquest_slot_rewards.reward." + slotType)
                    .m_130946_(": ")
                    .m_7220_(Component.m_237113_("+" + amount).m_130940_(ChatFormatting.GREEN));
            new DisplayRewardToastMessage(id, component, Color4I.empty()).sendTo(serverPlayer);
        }
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public Component getAltTitle() {
        return Component.m_237110_("ftbquest_slot_rewards.reward." + slotType, new Object[]{amount});
    }

    @Override
    public void writeData(CompoundTag nbt) {
        super.writeData(nbt);
        nbt.m_128359_("slot_type", slotType);
        nbt.m_128405_("amount", amount);
    }

    @Override
    public void readData(CompoundTag nbt) {
        super.readData(nbt);
        slotType = nbt.m_128461_("slot_type");
        // When the amount key is missing it falls back to 1, matching the field default; slot_type
        // has no such fallback.
        amount = nbt.m_128441_("amount") ? nbt.m_128451_("amount") : 1;
    }

    @Override
    public void writeNetData(FriendlyByteBuf buffer) {
        super.writeNetData(buffer);
        buffer.m_130070_(slotType);
        buffer.writeInt(amount);
    }

    @Override
    public void readNetData(FriendlyByteBuf buffer) {
        super.readNetData(buffer);
        // Reads have to follow the write order in writeNetData, string first and then int, or the
        // fields get mixed up.
        slotType = buffer.m_130277_();
        amount = buffer.readInt();
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public void fillConfigGroup(ConfigGroup config) {
        config.addString("slot_type", slotType, v -> slotType = v, "ring");
        // The editor limits amount to between 1 and 100, with a default of 1; values read from NBT
        // or the network are not limited this way.
        config.addInt("amount", amount, v -> amount = v, 1, 1, 100);
    }
}
