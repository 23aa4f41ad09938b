/*
 * Sends the whole shop set as string key and value pairs, built on the server by
 * ShopManager.getAllShopsJson in ShopEditPacket. On arrival, handle passes the decoded map to
 * ShopManager.applyServerData.
 */
package org.zalnevo.bfs.network;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import org.zalnevo.bfs.shop.ShopManager;

public class SyncShopsPacket {

    private final Map<String, String> shopData;

    public SyncShopsPacket(Map<String, String> shopData) {
        this.shopData = shopData;
    }

    public static void encode(SyncShopsPacket msg, FriendlyByteBuf buf) {
        // The pair count goes first, then each key and its value; decode reads them back the same
        // way.
        buf.m_130130_(msg.shopData.size());
        for (Map.Entry<String, String> entry : msg.shopData.entrySet()) {
            buf.m_130070_(entry.getKey());
            buf.m_130070_(entry.getValue());
        }
    }

    public static SyncShopsPacket decode(FriendlyByteBuf buf) {
        int size = buf.m_130242_();
        // LinkedHashMap keeps the pairs in the order they were written, and a repeated key would
        // overwrite the earlier value.
        Map<String, String> data = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            data.put(buf.m_130277_(), buf.m_130277_());
        }
        return new SyncShopsPacket(data);
    }

    public static void handle(SyncShopsPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The map is applied in queued work on the main thread rather than on the network thread.
        ctx.get().enqueueWork(() ->
            ShopManager.applyServerData(msg.shopData));
        ctx.get().setPacketHandled(true);
    }
}
