/*
 * A quest reward that adds a set number of coins to the claiming player, with reason QUEST, and
 * can tell them in chat. The amount is saved under the NBT key "amount" and sent over the network.
 * The editor accepts 1 to Integer.MAX_VALUE, with 100 as the default.
 */
package org.zalnevo.bfs.ftbquests;

import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.reward.Reward;
import dev.ftb.mods.ftbquests.quest.reward.RewardType;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.zalnevo.bfs.cosmiccoin.CosmicCoinAPI;
import org.zalnevo.bfs.cosmiccoin.CosmicCoinChangeEvent;

/**
 * 宇宙币奖励版本。
 * 任务完成后，按 amount 给予玩家对应数量的宇宙币。
 */
public class CosmicCoinReward extends Reward {

    /** 给予的宇宙币数量 */
    private int amount;

    public CosmicCoinReward(long id, Quest quest) {
        // Starts at 100 coins.
        this(id, quest, 100);
    }

    public CosmicCoinReward(long id, Quest quest, int amount) {
        super(id, quest);
        this.amount = amount;
    }

    @Override
    public RewardType getType() {
        return ModRewardTypes.COSMIC_COIN;
    }

    @Override
    public void writeData(CompoundTag nbt) {
        super.writeData(nbt);
        nbt.m_128405_("amount", amount);
    }

    @Override
    public void readData(CompoundTag nbt) {
        super.readData(nbt);
        amount = nbt.m_128451_("amount");
    }

    @Override
    public void writeNetData(FriendlyByteBuf buf) {
        super.writeNetData(buf);
        // readNetData must read the same encoding in the same order, after the superclass data.
        buf.m_130130_(amount);
    }

    @Override
    public void readNetData(FriendlyByteBuf buf) {
        super.readNetData(buf);
        amount = buf.m_130242_();
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public void fillConfigGroup(ConfigGroup group) {
        super.fillConfigGroup(group);
        group.addInt("amount", amount, v -> amount = v, 100, 1, Integer.MAX_VALUE)
                .setNameKey("ftbquests.reward.bf_shop.cosmic_coin");
    }

    @Override
    public void claim(ServerPlayer player, boolean notifyClient) {
        CosmicCoinAPI.addCoins(player, this.amount, CosmicCoinChangeEvent.Reason.QUEST);
        if (notifyClient) {
            player.m_5661_(Component.m_237110_(
                    "bf_shop.reward.cosmic_coin.claimed",
                    String.format("%,d", this.amount)), false);
        }
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public String getButtonText() {
        // Plain digits with no grouping, unlike the title and the chat message.
        return String.valueOf(amount);
    }

    @Override
    public MutableComponent getAltTitle() {
        return Component.m_237115_("ftbquests.reward.bf_shop.cosmic_coin")
                .m_130946_(": ")
                .m_7220_(Component.m_237113_(String.format("%,d", amount)).m_130940_(ChatFormatting.AQUA));
    }
}
