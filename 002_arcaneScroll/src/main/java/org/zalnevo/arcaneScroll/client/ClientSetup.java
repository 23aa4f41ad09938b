/*
 * Once client setup fires on the mod bus, installs the callback ArcaneScrollItem uses to show the
 * spell upgrade screen for a player, book, scroll and hand.
 */
package org.zalnevo.arcaneScroll.client;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import org.zalnevo.arcaneScroll.ArcaneScrollMod;
import org.zalnevo.arcaneScroll.client.gui.SpellUpgradeScreen;
import org.zalnevo.arcaneScroll.item.ArcaneScrollItem;

/**
 * Client-only setup: gives the scroll its screen hook, so common code never loads the screen.
 */
@Mod.EventBusSubscriber(modid = ArcaneScrollMod.MOD_ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class ClientSetup {
    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Assigned here so the screen class is referenced only from client code. Each call
        // replaces the whole hook.
        ArcaneScrollItem.screenOpener = (player, book, scroll, hand) ->
                Minecraft.m_91087_().m_91152_(new SpellUpgradeScreen(player, book, scroll, hand));
    }
}
