package org.zalnevo.laplace.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * The Laplace Communicator. A right-click shows the current message; only the client handles it,
 * so the screen opens and the shuffle bag advances once per use.
 */
public class LaplaceCommunicatorItem extends Item {

    public LaplaceCommunicatorItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Only the client side enters this branch; the server returns without touching the screen
        // or the bag.
        if (level.m_5776_()) {
            CommunicatorUseHandler.handle(player, hand);
        }
        // The held stack goes back unchanged, and the same client check decides the result.
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.m_5776_());
    }
}
