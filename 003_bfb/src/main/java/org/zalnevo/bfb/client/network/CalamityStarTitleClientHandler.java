/*
 * Shows a server-sent Component on the client through f_91065_, doing nothing while f_91074_ is
 * null.
 */
package org.zalnevo.bfb.client.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class CalamityStarTitleClientHandler {
    public static void handle(Component message) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        mc.f_91065_.m_168714_(message);
    }
}
