/*
 * Delivers a message for one entity id to KingFoxBossBar. It stores the component and its arrival
 * time, in milliseconds from System.currentTimeMillis, in two tables keyed by that id.
 */
package org.zalnevo.bfb.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.network.NetworkEvent;

import org.zalnevo.bfb.client.gui.KingFoxBossBar;

public class KingFoxMessagePacket {
    private final int entityId;
    private final Component message;

    public KingFoxMessagePacket(int entityId, Component message) {
        this.entityId = entityId;
        this.message = message;
    }

    /**
     * The int id is written first and the component second, and decode reads them in that same
     * order.
     */
    public static void encode(KingFoxMessagePacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.entityId);
        buf.m_130083_(msg.message);
    }

    public static KingFoxMessagePacket decode(FriendlyByteBuf buf) {
        return new KingFoxMessagePacket(buf.readInt(), buf.m_130238_());
    }

    public static void handle(KingFoxMessagePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Both puts run together on the main thread, so the text and its timestamp are
            // recorded in the same step.
            KingFoxBossBar.MESSAGES.put(msg.entityId, msg.message);
            KingFoxBossBar.MESSAGE_TIMES.put(msg.entityId, System.currentTimeMillis());
        });
        ctx.get().setPacketHandled(true);
    }
}
