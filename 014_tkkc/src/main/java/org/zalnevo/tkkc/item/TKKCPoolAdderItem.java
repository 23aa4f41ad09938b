/*
 * Item that, on use by a server player, opens the pool adder menu for the stack in the using hand.
 * It also writes that stack's EditorUpFlags tag string into the open-screen buffer, so the client
 * menu starts from the same flags as the server.
 */
package org.zalnevo.tkkc.item;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

import org.zalnevo.tkkc.screen.TKKCPoolAdderMenu;

public class TKKCPoolAdderItem extends Item {
    public TKKCPoolAdderItem(Properties pProperties) {
        super(pProperties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level pLevel, Player pPlayer, InteractionHand pUsedHand) {
        // Only the server-side player passes this check, so on the client the method skips opening
        // and only returns the result.
        if (pPlayer instanceof ServerPlayer serverPlayer) {
            ItemStack stack = pPlayer.m_21120_(pUsedHand);
            NetworkHooks.openScreen(serverPlayer, new SimpleMenuProvider(
                    (containerId, playerInventory, player) -> new TKKCPoolAdderMenu(containerId, playerInventory, stack),
                    Component.m_237115_("screen.three_kingdoms_kill_card.pool_adder")),
                    buf -> buf.m_130087_(stack.m_41784_().m_128463_("EditorUpFlags")));
        }
        // Returns the held stack with a result chosen by whether the level is client side.
        return InteractionResultHolder.m_19092_(pPlayer.m_21120_(pUsedHand), pLevel.m_5776_());
    }
}
