/*
 * A quest task that completes once a player's coin balance reaches a set target, 1000 by default.
 * The static listener runs on each coin change for a server player and scans every task in the
 * server quest file. For each uncompleted coin task whose target is at or below the new balance,
 * it sets progress straight to the target. Progress is never partial: a balance below the target
 * leaves progress unchanged, and a later drop in balance does not lower it.
 */
package org.zalnevo.bfs.ftbquests;

import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbquests.quest.task.Task;
import dev.ftb.mods.ftbquests.quest.task.TaskType;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.zalnevo.bfs.cosmiccoin.CosmicCoinChangeEvent;

@Mod.EventBusSubscriber(modid = "bf_shop", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CosmicCoinTask extends Task {

    private long value = 1000L;

    public CosmicCoinTask(long id, Quest parent) {
        this(id, parent, 1000L);
    }

    public CosmicCoinTask(long id, Quest parent, long value) {
        super(id, parent);
        this.value = value;
    }

    @Override
    public TaskType getType() {
        return ModTaskTypes.COSMIC_COIN;
    }

    @Override
    public long getMaxProgress() {
        // Max progress equals the target, so setting progress to value fills the task.
        return value;
    }

    public long getValue() {
        return value;
    }

    @Override
    public void writeData(CompoundTag nbt) {
        super.writeData(nbt);
        nbt.m_128356_("value", value);
    }

    @Override
    public void readData(CompoundTag nbt) {
        super.readData(nbt);
        value = nbt.m_128454_("value");
    }

    @Override
    public void writeNetData(FriendlyByteBuf buffer) {
        super.writeNetData(buffer);
        buffer.m_130103_(value);
    }

    @Override
    public void readNetData(FriendlyByteBuf buffer) {
        super.readNetData(buffer);
        value = buffer.m_130258_();
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public void fillConfigGroup(ConfigGroup config) {
        super.fillConfigGroup(config);
        // The editor accepts 1 to Long.MAX_VALUE.
        config.addLong("value", value, v -> value = v, 1000L, 1L, Long.MAX_VALUE)
                .setNameKey("ftbquests.task.bf_shop.cosmic_coin.value");
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public MutableComponent getButtonText() {
        String label;
        // Division truncates: 1,500,000 shows "1M", 2,500 shows "2K" and 999 stays "999".
        if (value >= 1_000_000L) {
            label = (value / 1_000_000L) + "M";
        } else if (value >= 1_000L) {
            label = (value / 1_000L) + "K";
        } else {
            label = String.valueOf(value);
        }
        return Component.m_237113_(label);
    }

    @Override
    public MutableComponent getAltTitle() {
        return Component.m_237115_("ftbquests.task.bf_shop.cosmic_coin")
                .m_130946_(": ")
                .m_7220_(Component.m_237113_(String.format("%,d", value)).m_130940_(ChatFormatting.AQUA));
    }

    @SubscribeEvent
    public static void onCoinChanged(CosmicCoinChangeEvent event) {
        // Only server players are handled; any other player in the event is ignored.
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;

        TeamData data = TeamData.get(player);
        // With no team data, or with locked data, no progress is recorded.
        if (data == null || data.isLocked()) return;

        long balance = event.getNewAmount();
        for (Task task : ServerQuestFile.INSTANCE.getAllTasks()) {
            // Compares the new balance rather than the change, so reaching the target in any way
            // counts.
            if (task instanceof CosmicCoinTask cct && !data.isCompleted(task) && balance >= cct.value) {
                data.setProgress(task, cct.value);
            }
        }
    }
}
