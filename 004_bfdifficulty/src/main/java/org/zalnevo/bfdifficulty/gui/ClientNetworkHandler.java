/*
 * Client-side handlers for two server packets: one opens an EntityListScreen built from the
 * packet's list type and current entries, the other copies a synced difficulty value into the
 * local player's capability.
 */
package org.zalnevo.bfdifficulty.gui;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.zalnevo.bfdifficulty.capability.CapabilityRegistry;
import org.zalnevo.bfdifficulty.network.NetworkHandler;

@OnlyIn(Dist.CLIENT)
public class ClientNetworkHandler {

    public static void handleOpenScreen(NetworkHandler.OpenScreenPacket packet) {
        Minecraft.m_91087_().m_91152_(new EntityListScreen(packet.listType(), packet.currentList()));
    }

    public static void handleSync(NetworkHandler.SyncPacket packet) {
        Minecraft mc = Minecraft.m_91087_();
        // The sync is applied only when f_91074_ is non-null and its m_19879_() equals the
        // packet's playerId, so packets meant for other players are dropped; if the capability is
        // absent, ifPresent does nothing.
        if (mc.f_91074_ != null && mc.f_91074_.m_19879_() == packet.playerId()) {
            mc.f_91074_.getCapability(CapabilityRegistry.PLAYER_DIFFICULTY).ifPresent(cap -> {
                cap.setDifficulty(packet.difficulty());
            });
        }
    }
}
