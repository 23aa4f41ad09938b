/*
 * A block that gives the player one phantom thief letter, the item the calamity star ritual needs
 * held, once they carry the gray, white and red key cards. Players who already carry a letter in
 * any slot get nothing and no message, so use does not add a second letter while one is carried.
 * The key cards are checked but not taken.
 */
package org.zalnevo.bfb.block;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.zalnevo.bfb.item.BFItems;

public class CentralVaultBlock extends Block {
    public CentralVaultBlock(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        if (level.f_46443_) return InteractionResult.SUCCESS;
        if (hasItem(player, BFItems.PHANTOM_THIEF_LETTER.get())) return InteractionResult.SUCCESS;

        Item[] needed = {
                BFItems.GRAY_KEY_CARD.get(),
                BFItems.WHITE_KEY_CARD.get(),
                BFItems.RED_KEY_CARD.get()
        };
        Component[] names = {
                Component.m_237115_("item.bfb.gray_key_card"),
                Component.m_237115_("item.bfb.white_key_card"),
                Component.m_237115_("item.bfb.red_key_card")
        };

        // Builds the list of missing key names as the communicator does: the first name is copied,
        // and later ones are appended after ", ", with count giving how many are absent.
        Component missing = null;
        int count = 0;
        for (int i = 0; i < needed.length; i++) {
            if (!hasItem(player, needed[i])) {
                count++;
                missing = (missing == null) ? names[i].m_6881_() : missing.m_6881_().m_130946_(", ").m_7220_(names[i]);
            }
        }

        if (count > 0) {
            player.m_213846_(Component.m_237110_("msg.bfb.vault_missing_keys", count, missing));
            return InteractionResult.SUCCESS;
        }

        // A -1 result is treated as no free slot, so the letter is never added to a full inventory
        // and the player gets a message instead.
        if (player.m_150109_().m_36062_() == -1) {
            player.m_5661_(Component.m_237115_("msg.bfb.vault_inventory_full").m_130940_(ChatFormatting.RED), true);
            return InteractionResult.SUCCESS;
        }

        // Reached only after the letter, key card and free slot checks all pass, so each
        // successful use adds exactly one letter.
        player.m_150109_().m_36054_(new ItemStack(BFItems.PHANTOM_THIEF_LETTER.get()));
        player.m_5661_(Component.m_237115_("msg.bfb.vault_found_letter").m_130940_(ChatFormatting.RED), true);

        return InteractionResult.SUCCESS;
    }

    private boolean hasItem(Player player, Item item) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            if (player.m_150109_().m_8020_(i).m_150930_(item)) return true;
        }
        return false;
    }
}
