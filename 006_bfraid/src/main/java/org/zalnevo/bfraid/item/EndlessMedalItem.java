/*
 * Shows the stats stored in an endless-mode medal's NBT, as one tooltip line per recorded field
 * and as a display name that includes the player name when one is stored. Both methods only read
 * the tag, so a medal without a tag behaves like the plain item with no extra lines.
 */
package org.zalnevo.bfraid.item;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class EndlessMedalItem extends Item {

    public EndlessMedalItem(Item.Properties properties) {
        super(properties.m_41486_());
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        CompoundTag tag = stack.m_41783_();
        // A stack with no tag gets no extra lines. Each key below is optional and adds its line
        // only when present, always in this order.
        if (tag == null) return;

        if (tag.m_128441_("PlayerName")) {
            tooltip.add(Component.m_237110_("tooltip.bf_raid.endless_medal.player", tag.m_128461_("PlayerName")));
        }
        if (tag.m_128441_("ParticipantCount")) {
            tooltip.add(Component.m_237110_("tooltip.bf_raid.endless_medal.participants", tag.m_128451_("ParticipantCount")));
        }
        if (tag.m_128441_("WaveCount")) {
            tooltip.add(Component.m_237110_("tooltip.bf_raid.endless_medal.waves", tag.m_128451_("WaveCount")));
        }
        if (tag.m_128441_("MaxDifficulty")) {
            tooltip.add(Component.m_237110_("tooltip.bf_raid.endless_medal.max_difficulty", tag.m_128451_("MaxDifficulty")));
        }
        if (tag.m_128441_("DurationSeconds")) {
            // Duration is stored in seconds and split into minutes and a remainder: 125 seconds
            // becomes 2 and 5.
            long secs = tag.m_128454_("DurationSeconds");
            long mins = secs / 60;
            long sec = secs % 60;
            tooltip.add(Component.m_237110_("tooltip.bf_raid.endless_medal.duration", mins, sec));
        }
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // The named translation is used only when PlayerName is present; otherwise the item's
        // default name is returned.
        if (tag != null && tag.m_128441_("PlayerName")) {
            return Component.m_237110_("item.bf_raid.endless_medal.named", tag.m_128461_("PlayerName"));
        }
        return super.m_7626_(stack);
    }
}
