/*
 * Draws a custom boss bar for a KingFoxEntity and, below its name, a timed message for that
 * entity. render resolves the event through BOSSES to an entity in the client level; on a match it
 * draws the name, the health bar and then any message stored under the entity's m_19879_() value,
 * and returns true. MESSAGES and MESSAGE_TIMES must both hold an entry under the same key for a
 * message to appear, and drawMessage deletes both once the message is older than three seconds.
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

import org.zalnevo.bfb.entity.king_fox.KingFoxEntity;

public class KingFoxBossBar {

    public static final Map<UUID, Integer> BOSSES = new HashMap<>();
    /**
     * Keyed by boss.m_19879_(), not by the event key; drawMessage shows an entry only while
     * MESSAGE_TIMES holds a timestamp under the same key.
     */
    public static final Map<Integer, net.minecraft.network.chat.Component> MESSAGES = new java.util.HashMap<>();
    /**
     * Time each message was stored, in System.currentTimeMillis() units, compared against
     * MESSAGE_DURATION_MS.
     */
    public static final Map<Integer, Long> MESSAGE_TIMES = new java.util.HashMap<>();
    private static final long MESSAGE_DURATION_MS = 3000L;

    private static final ResourceLocation BAR_BG =
            ResourceLocation.fromNamespaceAndPath("bfb",
                    "textures/gui/king_fox_bar_bg.png");

    private static final ResourceLocation BAR_HEALTH =
            ResourceLocation.fromNamespaceAndPath("bfb",
                    "textures/gui/king_fox_bar_health.png");

    @OnlyIn(Dist.CLIENT)
    public static boolean render(GuiGraphics guiGraphics,
                                 LerpingBossEvent bossEvent,
                                 int x, int y) {

        // Fast exit: with no entries no event can match, so the level lookup is skipped.
        if (BOSSES.isEmpty()) return false;

        Entity boss = null;

        // A missing key or a null f_91073_ leaves boss null, and null fails the instanceof below.
        if (BOSSES.containsKey(bossEvent.m_18860_())
                && Minecraft.m_91087_().f_91073_ != null) {

            boss = Minecraft.m_91087_().f_91073_
                    .m_6815_(BOSSES.get(bossEvent.m_18860_()));
        }

        if (boss instanceof KingFoxEntity) {

            drawName(guiGraphics, y, bossEvent);
            drawHealth(guiGraphics, y, bossEvent);

            // Drawn last, so the message sits over anything the bar textures put at y + 23.
            drawMessage(guiGraphics, y, boss.m_19879_());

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

        // getRGB() adds full alpha, giving 0xFFC87800, used for both the style colour and the draw
        // call.
        Color color = new Color(200, 120, 0);

        Style nameStyle = Style.f_131099_
                .m_178520_(color.getRGB())
                .m_131136_(true);

        Component nameComponent =
                bossEvent.m_18861_()
                        .m_6881_()
                        .m_130948_(nameStyle);

        int nameWidth = font.m_92852_(nameComponent);
        int nameX = (window.m_85445_() - nameWidth) / 2;
        int nameY = y;

        guiGraphics.m_280614_(font, nameComponent, nameX, nameY, color.getRGB(), true);
    }

    // =========================
    // MESSAGES
    // =========================

    @OnlyIn(Dist.CLIENT)
    private static void drawMessage(GuiGraphics guiGraphics, int y, int entityId) {
        net.minecraft.network.chat.Component msg = MESSAGES.get(entityId);
        Long timestamp = MESSAGE_TIMES.get(entityId);
        
        // Either map lacking the key means no message; a lone entry in the other map is left as
        // is.
        if (msg == null || timestamp == null) return;
        
        // Check if message expired
        if (System.currentTimeMillis() - timestamp > MESSAGE_DURATION_MS) {
            MESSAGES.remove(entityId);
            MESSAGE_TIMES.remove(entityId);
            return;
        }
        
        Font font = Minecraft.m_91087_().f_91062_;
        Window window = Minecraft.m_91087_().m_91268_();
        
        int msgWidth = font.m_92852_(msg);
        // Centred like the name: a 120-wide message with m_85445_() at 400 starts at x 140.
        int msgX = (window.m_85445_() - msgWidth) / 2;
        int msgY = y + 23; // Below the name
        
        guiGraphics.m_280614_(font, msg, msgX, msgY, 0xFFFF55, true);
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

        // healthX repeats the barX formula, so the fill lines up with the background; the same
        // clamped width is passed as both the drawn and the source width.
        guiGraphics.m_280411_(BAR_HEALTH,
                healthX, y,
                Mth.m_269140_(event.m_142717_(), 0, 256), 32,
                0, 0,
                Mth.m_269140_(event.m_142717_(), 0, 256), 32,
                256, 32);
    }
}
