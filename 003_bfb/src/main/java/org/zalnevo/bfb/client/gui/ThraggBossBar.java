/*
 * Draws a custom boss bar for a ThraggEntity. render resolves the event through BOSSES to an
 * entity in the client level and, on a match, draws a name and a two-layer health bar at the same
 * y and returns true; otherwise it draws nothing and returns false. Unlike the event-based bars,
 * the name comes from the entity itself through m_5446_(), so drawName is passed the resolved boss
 * rather than the event.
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

import org.zalnevo.bfb.entity.thragg.ThraggEntity;

public class ThraggBossBar {

    /**
     * Event key to the Integer entity id passed to m_6815_; render only reads it.
     */
    public static final Map<UUID, Integer> BOSSES = new HashMap<>();

    private static final ResourceLocation BAR_BG =
            ResourceLocation.fromNamespaceAndPath("bfb",
                    "textures/gui/thragg_bar_bg.png");

    private static final ResourceLocation BAR_HEALTH =
            ResourceLocation.fromNamespaceAndPath("bfb",
                    "textures/gui/thragg_bar_health.png");

    @OnlyIn(Dist.CLIENT)
    public static boolean render(GuiGraphics guiGraphics,
                                 LerpingBossEvent bossEvent,
                                 int x, int y) {

        // Fast exit: with no entries no event can match, so the level lookup is skipped.
        if (BOSSES.isEmpty()) return false;

        Entity boss = null;

        // A missing key or a null f_91073_ leaves boss null, which the instanceof below rejects.
        if (BOSSES.containsKey(bossEvent.m_18860_())
                && Minecraft.m_91087_().f_91073_ != null) {

            boss = Minecraft.m_91087_().f_91073_
                    .m_6815_(BOSSES.get(bossEvent.m_18860_()));
        }

        // Only a ThraggEntity passes, so boss is non-null inside this branch, which drawName
        // relies on.
        if (boss instanceof ThraggEntity) {

            drawName(guiGraphics, y, boss);
            drawHealth(guiGraphics, y, bossEvent);

            return true; // handled
        }

        return false;
    }

    // =========================
    // NAME (uses the entity's display name)
    // =========================

    @OnlyIn(Dist.CLIENT)
    private static void drawName(GuiGraphics guiGraphics, int y,
                                 Entity boss) {

        Font font = Minecraft.m_91087_().f_91062_;
        Window window = Minecraft.m_91087_().m_91268_();

        // getRGB() adds full alpha, giving 0xFF900000 for both the style and the draw colour.
        Color color = new Color(144, 0, 0);

        Style nameStyle = Style.f_131099_
                .m_178520_(color.getRGB())
                .m_131136_(true);

        // Taken from boss, not from the event, so the text is whatever m_5446_() returns for the
        // entity.
        Component nameComponent =
                boss.m_5446_()
                        .m_6881_()
                        .m_130948_(nameStyle);

        int nameWidth = font.m_92852_(nameComponent);
        // Centred: with m_85445_() at 400 and a name 100 wide, nameX is 150.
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
        // For m_85445_() of 427, (int) 213.5 is 213, so the bar starts at 85.
        int barX = (int) (window.m_85445_() / 2F) - (256 / 2);

        // background
        guiGraphics.m_280411_(BAR_BG,
                barX, y,
                256, 32,
                0, 0,
                256, 32,
                256, 32);

        // health fill
        int healthX = (int) (window.m_85445_() / 2F) - (256 / 2);

        // healthX repeats the barX formula, so the fill starts at the background's left edge; the
        // background is drawn first so the fill covers it.
        guiGraphics.m_280411_(BAR_HEALTH,
                healthX, y,
                Mth.m_269140_(event.m_142717_(), 0, 256), 32,
                0, 0,
                Mth.m_269140_(event.m_142717_(), 0, 256), 32,
                256, 32);
    }
}
