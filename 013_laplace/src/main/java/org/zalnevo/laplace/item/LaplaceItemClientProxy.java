package org.zalnevo.laplace.item;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.zalnevo.laplace.client.LaplaceCommunicatorConfig;
import org.zalnevo.laplace.client.LaplaceCommunicatorOverlay;
import org.zalnevo.laplace.client.LaplaceCommunicatorScreen;

/**
 * Client entry point for Communicator item usage.
 *
 * <p>Called from {@link CommunicatorUseHandler} via reflection.
 *
 * <p>Routes right-clicks to {@link LaplaceCommunicatorScreen} for quest-linked
 * messages (dialog with quest jump button) or to
 * {@link LaplaceCommunicatorOverlay} for messages without quest links.
 */
@OnlyIn(Dist.CLIENT)
public class LaplaceItemClientProxy {

    /**
     * Handles right-click usage of the Laplace Communicator on the client side.
     *
     * <p>Checks the current message entry from {@link LaplaceCommunicatorConfig}:
     * <ul>
     *   <li>If the message has a valid questId → hides the overlay and opens
     *       {@link LaplaceCommunicatorScreen} (dialog with quest jump button)</li>
     *   <li>If no message or no questId → shows it via {@link LaplaceCommunicatorOverlay}</li>
     * </ul>
     *
     * @param player the player who used the item
     * @param hand the hand holding the item
     */
    public static void useCommunicator(Player player,
                                       InteractionHand hand) {
        // Exactly one of three outcomes happens: the dialog screen, the message overlay, or the
        // "all done" overlay.
        LaplaceCommunicatorConfig config = LaplaceCommunicatorConfig.getInstance();
        LaplaceCommunicatorConfig.MessageEntry entry = config.getCurrentMessage();

        if (entry != null) {
            long questId = entry.getQuestIdLong();
            // Any questId but the -1 marker counts as a quest link; -1 falls back to the overlay,
            // matching the test in the renderer.
            if (questId != -1L) {
                // Quest-linked message → open the dialog screen
                // with typewriter text + quest jump button.
                LaplaceCommunicatorOverlay.hide();
                Minecraft.getInstance().setScreen(
                        new LaplaceCommunicatorScreen(
                                entry.getTitleComponent(),
                                entry.getTextComponent(),
                                questId));
            } else {
                // Plain message without quest link → show the overlay
                LaplaceCommunicatorOverlay.show(entry.getTitleComponent(), entry.getTextComponent());
            }
        } else {
            // No message at all → show the "all done" message in the overlay
            LaplaceCommunicatorOverlay.show(
                    Component.translatable("message.laplace.communicator"),
                    Component.translatable("message.laplace.communicator.all_done"));
        }
    }
}
