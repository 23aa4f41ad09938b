package org.zalnevo.laplace.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;

/**
 * Holder for client-only item interaction logic.
 *
 * <p>The actual implementation lives in {@link LaplaceItemClientProxy},
 * accessed via reflection so this class never links to it directly.
 */
public class CommunicatorUseHandler {

    /**
     * Handles right-click usage of the Laplace Communicator.
     * Forwards to {@link LaplaceItemClientProxy} via reflection; reflection failures are ignored.
     */
    public static void handle(Player player, InteractionHand hand) {
        try {
            // The class is looked up by name so this class never links to it directly. Renaming or
            // moving it silently disables item use.
            Class<?> c = Class.forName("org.zalnevo.laplace.item.LaplaceItemClientProxy");
            c.getMethod("useCommunicator", Player.class, InteractionHand.class)
                    .invoke(null, player, hand);
        } catch (ReflectiveOperationException ignored) {
        }
    }
}
