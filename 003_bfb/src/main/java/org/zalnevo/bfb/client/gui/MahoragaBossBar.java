/*
 * Draws a four-layer custom boss bar for a MahoragaEntity. render resolves the event through
 * BOSSES and a lookup in the client level; on a match it draws the name and the layered bar at the
 * same y and returns true, otherwise it draws nothing and returns false. drawHealth stacks L3, L2,
 * the health-dependent L1 and finally L0, all at one position, so each later layer covers the ones
 * before it.
 */
package org.zalnevo.bfb.client.gui;

import com.mojang.blaze3d.platform.Window;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.LerpingBossEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.zalnevo.bfb.entity.mahoraga.MahoragaEntity;

public class MahoragaBossBar {

    /**
     * Event key to the Integer entity id passed to m_6815_; render only reads it and returns false
     * at once while it is empty.
     */
    public static final Map<UUID, Integer> BOSSES = new HashMap<>();

    private static final ResourceLocation BAR_L3 =
            ResourceLocation.fromNamespaceAndPath("bfb",
                    "textures/gui/mahoraga_bar_l3.png");

    private static final ResourceLocation BAR_L2 =
            ResourceLocation.fromNamespaceAndPath("bfb",
                    "textures/gui/mahoraga_bar_l2.png");

    private static final ResourceLocation BAR_L1 =
            ResourceLocation.fromNamespaceAndPath("bfb",
                    "textures/gui/mahoraga_bar_l1.png");

    private static final ResourceLocation BAR_L0 =
            ResourceLocation.fromNamespaceAndPath("bfb",
                    "textures/gui/mahoraga_bar_l0.png");

    @OnlyIn(Dist.CLIENT)
    public static boolean render(GuiGraphics guiGraphics,
                                 LerpingBossEvent bossEvent,
                                 int x, int y) {

        if (BOSSES.isEmpty()) return false;

        Entity boss = null;

        // A missing key or a null f_91073_ leaves boss null.
        if (BOSSES.containsKey(bossEvent.m_18860_())
                && Minecraft.m_91087_().f_91073_ != null) {

            boss = Minecraft.m_91087_().f_91073_
                    .m_6815_(BOSSES.get(bossEvent.m_18860_()));
        }

        // null and entities of other types both fail here and fall through to false.
        if (boss instanceof MahoragaEntity) {

            drawName(guiGraphics, y, bossEvent);
            drawHealth(guiGraphics, y, bossEvent);

            return true; // handled
        }

        return false;
    }

    // =========================
    // NAME
    // =========================

    @OnlyIn(Dist.CLIENT)
    private static void drawName(GuiGraphics guiGraphics, int y,
                                 LerpingBossEvent bossEvent) {

        Font font = Minecraft.m_91087_().f_91062_;
        Window window = Minecraft.m_91087_().m_91268_();

        // 0xFFFFFF carries no alpha bits, unlike the Color.getRGB() values used by the other bars;
        // the same value goes to the draw call.
        Style nameStyle = Style.f_131099_
                .m_178520_(0xFFFFFF)
                .m_131136_(true);

        Component nameComponent =
                bossEvent.m_18861_()
                        .m_6881_()
                        .m_130948_(nameStyle);

        int nameWidth = font.m_92852_(nameComponent);
        // Centred: with m_85445_() at 400 and a name 80 wide, nameX is (400 - 80) / 2 = 160.
        int nameX = (window.m_85445_() - nameWidth) / 2;
        int nameY = y;

        guiGraphics.m_280614_(font, nameComponent, nameX, nameY, 0xFFFFFF, true);
    }

    // =========================
    // HEALTH
    // =========================

    @OnlyIn(Dist.CLIENT)
    private static void drawHealth(GuiGraphics guiGraphics,
                                   int y,
                                   LerpingBossEvent event) {

        Window window = Minecraft.m_91087_().m_91268_();
        // For m_85445_() of 320, 320 / 2F is 160, so barX is 32; all four layers use this x and y.
        int barX = (int) (window.m_85445_() / 2F) - (256 / 2);

        // layers drawn back to front, only L1 follows the health
        guiGraphics.m_280411_(BAR_L3,
                barX, y,
                256, 32,
                0, 0,
                256, 32,
                256, 32);

        guiGraphics.m_280411_(BAR_L2,
                barX, y,
                256, 32,
                0, 0,
                256, 32,
                256, 32);

        // Computed once and used as both the drawn and the source width of L1, so only L1's left
        // part is drawn; L3, L2 and L0 always use the full 256.
        int healthWidth =
                Mth.m_269140_(event.m_142717_(), 0, 256);

        guiGraphics.m_280411_(BAR_L1,
                barX, y,
                healthWidth, 32,
                0, 0,
                healthWidth, 32,
                256, 32);

        // Drawn after L1, so L0 sits on top of the fill; drawing it earlier would let L1 cover it.
        guiGraphics.m_280411_(BAR_L0,
                barX, y,
                256, 32,
                0, 0,
                256, 32,
                256, 32);
    }
}
