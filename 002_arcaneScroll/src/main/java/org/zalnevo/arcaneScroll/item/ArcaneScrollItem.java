/*
 * Defines the scroll item. On use it looks up the player's spellbook and passes the book, the
 * scroll stack and the hand to the static screenOpener hook; without a spellbook it shows a
 * message instead. The item itself never changes either stack.
 */
package org.zalnevo.arcaneScroll.item;

import io.redspace.ironsspellbooks.api.util.Utils;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class ArcaneScrollItem extends Item {
    /**
     * The default does nothing, so using the scroll opens nothing until other code assigns a real
     * opener; one value is shared by every scroll.
     */
    public static ISpellUpgradeScreenOpener screenOpener = (player, spellbookStack, scrollStack, hand) -> {
    };

    public ArcaneScrollItem() {
        super(new Properties().m_41497_(Rarity.EPIC).m_41487_(1));
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.arcane_scroll.arcane_scroll_desc").m_130940_(ChatFormatting.GRAY));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack scrollStack = player.m_21120_(hand);
        ItemStack spellbookStack = Utils.getPlayerSpellbookStack(player);

        if (spellbookStack != null && !spellbookStack.m_41619_()) {
            // The opener and the message run only when the level's f_46443_ flag is set, but the
            // returned result depends only on whether a spellbook was found.
            if (level.f_46443_) {
                screenOpener.open(player, spellbookStack, scrollStack, hand);
            }
            return InteractionResultHolder.m_19090_(scrollStack);
        }

        if (level.f_46443_) {
            player.m_5661_(Component.m_237115_("message.arcane_scroll.no_spellbook"), true);
        }
        return InteractionResultHolder.m_19100_(scrollStack);
    }
}
