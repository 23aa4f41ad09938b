/*
 * Copies a server-sent firewall value and set of locked slots into CalamityStarClientData.
 */
package org.zalnevo.bfb.client.network;

import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.zalnevo.bfb.client.CalamityStarClientData;

@OnlyIn(Dist.CLIENT)
public class SyncFirewallClientHandler {
    public static void handle(int firewall, Set<Integer> lockedSlots) {
        CalamityStarClientData.setFirewall(firewall);
        CalamityStarClientData.setLockedSlots(lockedSlots);
        // markSync runs after both setters, so whatever it records follows the new values.
        CalamityStarClientData.markSync(Minecraft.m_91087_().f_91073_);
    }
}
