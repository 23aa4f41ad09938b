/*
 * Carries the outcome of a shop action from server to client as a message component plus a success
 * flag; the server builds it through ShopPurchasePacket.result. On the client, handle shows the
 * message as a ShopScreen toast with a sound picked by the flag when the open screen is a
 * ShopScreen, and otherwise hands it to the local player through m_5661_.
 */
package org.zalnevo.bfs.network;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.network.NetworkEvent;

import org.zalnevo.bfs.shop.ShopScreen;

public class PurchaseResultPacket {

    private final Component message;
    private final boolean success;

    public PurchaseResultPacket(Component message, boolean success) {
        this.message = message;
        this.success = success;
    }

    /**
     * The message is written before the flag, and decode reads them in that same order, so the two
     * methods must change together.
     */
    public static void encode(PurchaseResultPacket msg, FriendlyByteBuf buf) {
        buf.m_130083_(msg.message);
        buf.writeBoolean(msg.success);
    }

    public static PurchaseResultPacket decode(FriendlyByteBuf buf) {
        return new PurchaseResultPacket(buf.m_130238_(), buf.readBoolean());
    }

    public static void handle(PurchaseResultPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // Queued work runs on the client's main thread, so the screen and player are read there
        // rather than on the network thread.
        ctx.get().enqueueWork(() -> {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91080_ instanceof ShopScreen) {
                ShopScreen.addToast(msg.message);
                if (mc.f_91074_ != null) {
                    float volume = 1.0f;
                    // The success flag chooses between the two sound events; volume and pitch both
                    // stay at 1.0.
                    mc.f_91074_.m_6330_(
                        msg.success ? SoundEvents.f_12275_ : SoundEvents.f_12507_,
                        SoundSource.MASTER, volume, 1.0f
                    );
                }
            } else {
                if (mc.f_91074_ != null) {
                    mc.f_91074_.m_5661_(msg.message, false);
                }
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
