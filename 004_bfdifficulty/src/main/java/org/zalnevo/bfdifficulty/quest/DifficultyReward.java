/*
 * Defines a quest reward that adds a fixed signed amount to the claiming player's difficulty
 * value, sends the new value to that player's client and, when notify is set, reports the change
 * in chat. The amount is the reward's only state of its own. It is saved to and loaded from NBT,
 * written to and read from the network buffer after the base reward's data, and edited through the
 * quest config screen. register must run before getType is used, because TYPE stays null until
 * then.
 */
package org.zalnevo.bfdifficulty.quest;

import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftblibrary.icon.ItemIcon;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.reward.Reward;
import dev.ftb.mods.ftbquests.quest.reward.RewardType;
import dev.ftb.mods.ftbquests.quest.reward.RewardTypes;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;

import org.zalnevo.bfdifficulty.capability.CapabilityRegistry;
import org.zalnevo.bfdifficulty.network.NetworkHandler;

/**
 * 难度值奖励.
 *
 * <p>完成任务时修改玩家的难度值。</p>
 */
public class DifficultyReward extends Reward {

    /**
     * Assigned by register; getType returns whatever is stored here.
     */
    public static RewardType TYPE;

    /**
     * A negative amount lowers the difficulty, and 0 makes the reward change nothing.
     */
    private int amount = 0;

    public DifficultyReward(long id, Quest quest) {
        super(id, quest);
    }

    public static void register() {
        TYPE = RewardTypes.register(
                ResourceLocation.fromNamespaceAndPath("bf_difficulty", "difficulty"),
                DifficultyReward::new,
                () -> ItemIcon.getItemIcon(Items.f_42524_)
        );
        TYPE.setDisplayName(Component.m_237115_("bf_difficulty.reward.difficulty"));
    }

    @Override
    public RewardType getType() {
        return TYPE;
    }

    @Override
    public void claim(ServerPlayer player, boolean notify) {
        player.getCapability(CapabilityRegistry.PLAYER_DIFFICULTY).ifPresent(cap -> {
            int current = cap.getDifficulty();
            int newValue = current + amount;
            // newValue is the plain int sum, and the message reports it whatever setDifficulty
            // ends up storing.
            cap.setDifficulty(newValue);
            // Sent after the set so the client receives the updated value.
            NetworkHandler.sync(player);
            if (notify) {
                // An amount of 5 gives "+5", -3 gives "-3" and 0 gives "+0".
                String changeStr = amount >= 0 ? "+" + amount : String.valueOf(amount);
                player.m_213846_(Component.m_237110_(
                        "bf_difficulty.reward.claimed", new Object[]{changeStr, newValue}));
            }
        });
    }

    @Override
    public void writeData(CompoundTag nbt) {
        super.writeData(nbt);
        nbt.m_128405_("amount", amount);
    }

    @Override
    public void readData(CompoundTag nbt) {
        super.readData(nbt);
        // Uses the same "amount" key that writeData writes.
        amount = nbt.m_128451_("amount");
    }

    @Override
    public void writeNetData(FriendlyByteBuf buf) {
        super.writeNetData(buf);
        buf.m_130130_(amount);
    }

    @Override
    public void readNetData(FriendlyByteBuf buf) {
        super.readNetData(buf);
        // Read after the base data, mirroring writeNetData, so the buffer stays aligned.
        amount = buf.m_130242_();
    }

    @Override
    public void fillConfigGroup(ConfigGroup config) {
        super.fillConfigGroup(config);
        // The field defaults to 0 and accepts the full int range, and the setter writes straight
        // into amount.
        config.addInt("bf_difficulty.reward.amount", amount, v -> amount = v, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    @Override
    public Component getAltTitle() {
        // An amount of 4 appends " +4" to the title, and -2 appends " -2" because the minus sign
        // comes from the number itself.
        String prefix = amount >= 0 ? "+" : "";
        return Component.m_237115_("bf_difficulty.reward.difficulty")
                .m_7220_(Component.m_237113_(" " + prefix + amount));
    }

    public int getAmount() {
        return amount;
    }
}
