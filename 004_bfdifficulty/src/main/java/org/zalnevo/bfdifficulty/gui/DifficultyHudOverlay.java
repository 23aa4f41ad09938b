/*
 * Registers, on the client-only mod event bus, an overlay named difficulty_hud that is drawn above
 * all others. On each frame it reads the difficulty from the player capability (falling back to 0
 * when the capability is missing) and draws the translated label followed by the number,
 * right-aligned near the top of the screen. The value shown is whatever ClientNetworkHandler last
 * stored from a sync packet.
 */
package org.zalnevo.bfdifficulty.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.zalnevo.bfdifficulty.capability.CapabilityRegistry;
import org.zalnevo.bfdifficulty.capability.DifficultyCapability;

@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "bf_difficulty", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class DifficultyHudOverlay {

    @SubscribeEvent
    public static void onRegisterGuiOverlays(RegisterGuiOverlaysEvent event) {
        event.registerAboveAll("difficulty_hud", (ForgeGui gui, GuiGraphics guiGraphics,
                                                   float partialTick, int screenWidth, int screenHeight) -> {
            Minecraft mc = Minecraft.m_91087_();
            // The null check on f_91074_ must run before the capability lookup below; drawing is
            // also skipped whenever f_91066_.f_92062_ is true.
            if (mc.f_91066_.f_92062_ || mc.f_91074_ == null) return;

            // 从 Capability 读取当前难度值（由服务端同步）
            int difficulty = mc.f_91074_.getCapability(CapabilityRegistry.PLAYER_DIFFICULTY)
                    .map(DifficultyCapability.IDifficulty::getDifficulty).orElse(0);

            // 使用翻译键显示 "难度: 64"
            Component label = Component.m_237115_("bf_difficulty.name");
            String text = label.getString() + ": " + difficulty;

            int textWidth = mc.f_91062_.m_92895_(text);
            // Right-aligns the text with a 6-pixel gap to the screen edge; for example, with a
            // width of 427 and a text width of 50, x = 371.
            int x = screenWidth - textWidth - 6;
            int y = 4;

            guiGraphics.m_280488_(mc.f_91062_, text, x, y, 0xFFFFAA00);
        });
    }
}
