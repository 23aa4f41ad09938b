/*
 * Draws a custom boss bar for a boss event when BOSSES maps that event's key to an integer that
 * the client level resolves to a CalamityStarEntity. render makes that check and, on a match,
 * draws the styled name and then the health bar at the same y, returning true; in every other case
 * it draws nothing and returns false. The name and health parts fetch the font and window from
 * Minecraft.m_91087_() on each call and share no state besides the two texture locations.
 */
package org.zalnevo.bfb.client.gui;

import com.mojang.blaze3d.platform.Window;

import java.awt.Color;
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

import org.zalnevo.bfb.entity.calamity_star.CalamityStarEntity;

public class CalamityStarBossBar {

    /**
     * Keyed by the same value bossEvent.m_18860_() yields; the Integer is the id passed to m_6815_
     * to find the boss. render only reads this map.
     */
    public static final Map<UUID, Integer> BOSSES = new HashMap<>();

    private static final ResourceLocation BAR_BG =
            ResourceLocation.fromNamespaceAndPath("bfb",
                    "textures/gui/calamity_star_bar_bg.png");

    private static final ResourceLocation BAR_HEALTH =
            ResourceLocation.fromNamespaceAndPath("bfb",
                    "textures/gui/calamity_star_bar_health.png");

    @OnlyIn(Dist.CLIENT)
    public static boolean render(GuiGraphics guiGraphics,
                                 LerpingBossEvent bossEvent,
                                 int x, int y) {

        // Fast exit: with no entries no event can match, so the level lookup is skipped.
        if (BOSSES.isEmpty()) return false;

        Entity boss = null;

        // The f_91073_ null check guards the lookup; when it is null, or the key is absent, boss
        // stays null.
        if (BOSSES.containsKey(bossEvent.m_18860_())
                && Minecraft.m_91087_().f_91073_ != null) {

            boss = Minecraft.m_91087_().f_91073_
                    .m_6815_(BOSSES.get(bossEvent.m_18860_()));
        }

        // instanceof is false for null, so a missing entity, or one of another type under that id,
        // falls through to false.
        if (boss instanceof CalamityStarEntity) {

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

        // The int constructor ignores bits above the low 24 and sets full alpha, so getRGB() gives
        // 0xFFFF4444 for both the style and the draw colour.
        Color color = new Color(0xFF4444);

        Style nameStyle = Style.f_131099_
                .m_178520_(color.getRGB())
                .m_131136_(true);

        Component nameComponent =
                bossEvent.m_18861_()
                        .m_6881_()
                        .m_130948_(nameStyle);

        int nameWidth = font.m_92852_(nameComponent);
        // Centres the name: with m_85445_() at 400 and a name 60 wide, nameX is (400 - 60) / 2 =
        // 170.
        int nameX = (window.m_85445_() - nameWidth) / 2;
        int nameY = y;

        guiGraphics.m_280614_(
                font,
                nameComponent,
                nameX,
                nameY,
                color.getRGB(),
                true
        );
    }

    // =========================
    // HEALTH
    // =========================

    @OnlyIn(Dist.CLIENT)
    private static void drawHealth(GuiGraphics guiGraphics,
                                   int y,
                                   LerpingBossEvent event) {

        Window window = Minecraft.m_91087_().m_91268_();
        // Left edge of the 256-wide bar: for m_85445_() of 427, 427 / 2F is 213.5, truncated to
        // 213, so barX is 85. Background and fill share this x and y, and the fill is drawn second
        // so it sits over the background.
        int barX = (int) (window.m_85445_() / 2F) - (256 / 2);

        // background
        guiGraphics.m_280411_(BAR_BG,
                barX, y,
                256, 32,
                0, 0,
                256, 32,
                256, 32);

        // health fill
        guiGraphics.m_280411_(BAR_HEALTH,
                barX, y,
                Mth.m_269140_(event.m_142717_(), 0, 256), 32,
                0, 0,
                Mth.m_269140_(event.m_142717_(), 0, 256), 32,
                256, 32);
    }
}
