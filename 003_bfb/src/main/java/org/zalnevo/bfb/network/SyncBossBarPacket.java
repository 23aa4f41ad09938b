/*
 * Tells the client which entity id belongs to a boss UUID and records the pair in the BOSSES
 * tables of five boss bar classes. The UUID is written before the int id, and decode reads them in
 * that same order.
 */
package org.zalnevo.bfb.network;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import org.zalnevo.bfb.client.gui.CalamityStarBossBar;
import org.zalnevo.bfb.client.gui.KingFoxBossBar;
import org.zalnevo.bfb.client.gui.MahoragaBossBar;
import org.zalnevo.bfb.client.gui.StarDevourerBossBar;
import org.zalnevo.bfb.client.gui.ThraggBossBar;

public class SyncBossBarPacket {
    private final UUID bossUuid;
    private final int entityId;

    public SyncBossBarPacket(UUID bossUuid, int entityId) {
        this.bossUuid = bossUuid;
        this.entityId = entityId;
    }

    public static void encode(SyncBossBarPacket msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.bossUuid);
        buf.writeInt(msg.entityId);
    }

    public static SyncBossBarPacket decode(FriendlyByteBuf buf) {
        return new SyncBossBarPacket(buf.m_130259_(), buf.readInt());
    }

    public static void handle(SyncBossBarPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Each of the five bars gets the same entry whatever the boss type, so each table also
            // holds entries for other bosses.
            ThraggBossBar.BOSSES.put(msg.bossUuid, msg.entityId);
            KingFoxBossBar.BOSSES.put(msg.bossUuid, msg.entityId);
            MahoragaBossBar.BOSSES.put(msg.bossUuid, msg.entityId);
            CalamityStarBossBar.BOSSES.put(msg.bossUuid, msg.entityId);
            StarDevourerBossBar.BOSSES.put(msg.bossUuid, msg.entityId);
        });
        ctx.get().setPacketHandled(true);
    }
}
