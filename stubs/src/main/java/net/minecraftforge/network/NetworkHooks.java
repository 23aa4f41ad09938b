// Stand-in for Forge's NetworkHooks: opens a menu on the server and its copy, with its screen, on the player's client.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import standin.Menus;

import java.util.function.Consumer;

public class NetworkHooks {
    private static int nextContainerId = 1;

    public static void openScreen(ServerPlayer player, MenuProvider provider) {
        openScreen(player, provider, buf -> { });
    }

    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraData) {
        // Forge takes the id from the player's own counter, which wraps after 100; this one is
        // shared by all players and never wraps.
        int id = nextContainerId++;
        AbstractContainerMenu menu = provider.m_7208_(id, player.m_150109_(), player);
        // Forge also closes any open menu, runs initMenu and posts PlayerContainerEvent.Open; this
        // stub only sets the field.
        player.f_36096_ = menu;
        Minecraft client = Minecraft.getInstance();
        if (client == null || client.m_91403_() == null || client.m_91403_().serverPlayer() != player) {
            return;
        }
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        extraData.accept(buf);
        LocalPlayer local = client.f_91074_;
        AbstractContainerMenu clientMenu = menu.m_6772_().create(id, local.m_150109_(), buf);
        local.f_36096_ = clientMenu;
        Menus.sync(player);
        client.m_91152_(MenuScreens.create(clientMenu, local.m_150109_(), provider.m_5446_()));
    }
}
