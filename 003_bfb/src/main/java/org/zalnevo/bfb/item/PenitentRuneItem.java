/*
 * Rune item with a level that, when used on the client, opens the redemption screen only for a
 * player who has the penitent skill and whose redeemed curse count is exactly one below the rune's
 * level. The server side only returns the result, and the held stack is never shrunk.
 */
package org.zalnevo.bfb.item;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.zalnevo.bfb.client.screen.PenitentRedemptionScreen;
import org.zalnevo.bfb.epicfight.skill.identity.PenitentSkill;

/**
 * 枷印（符文）。
 * <p>
 * 物品本身不含效果，右键使用后在客户端打开赎罪界面。
 * 只有等级恰好比已赎罪数多一级的符文可以使用。
 */
public class PenitentRuneItem extends Item {

    private final int runeLevel;

    public PenitentRuneItem(int runeLevel) {
        super(new Properties().m_41487_(64));
        this.runeLevel = runeLevel;
    }

    public int getRuneLevel() {
        return runeLevel;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Only the client checks eligibility and opens the screen, which is why
        // openScreenIfEligible is limited to that side.
        if (level.f_46443_) {
            openScreenIfEligible(player);
        }
        // 右键不消耗物品
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @OnlyIn(Dist.CLIENT)
    private void openScreenIfEligible(Player player) {
        if (!PenitentSkill.hasPenitentClient(player)) {
            return;
        }
        // Example with 2 curses redeemed: a level 3 rune opens the screen, a level 4 rune fails
        // the first check (2 < 3) and a level 2 rune fails the second (2 >= 2).
        int redeemed = PenitentSkill.getRedeemedCurseCount(player);
        // 符文等级高于下一级
        if (redeemed < runeLevel - 1) {
            player.m_5661_(Component.m_237115_("msg.bfb.rune_level_too_high"), true);
            return;
        }
        // 该等级已赎罪过
        if (redeemed >= runeLevel) {
            player.m_5661_(Component.m_237115_("msg.bfb.rune_level_too_low"), true);
            return;
        }
        Minecraft.m_91087_().m_91152_(new PenitentRedemptionScreen());
    }
}
