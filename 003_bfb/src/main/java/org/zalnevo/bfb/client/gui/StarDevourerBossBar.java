/*
 * Draws a custom boss bar for a StarDevourerHeadEntity entirely inside render: after resolving the
 * event through BOSSES and the client level, it draws the frame, a narrower health fill offset
 * inside it and the name above it, then returns true. Any event that does not resolve to that type
 * returns false with nothing drawn.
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

import org.zalnevo.bfb.entity.star_devourer.StarDevourerHeadEntity;

public class StarDevourerBossBar {

    public static final Map<UUID, Integer> BOSSES = new HashMap<>();

    private static final ResourceLocation BAR =
            ResourceLocation.fromNamespaceAndPath("bfb",
                    "textures/gui/star_devourer_bar_bg.png");

    private static final ResourceLocation HEALTH =
            ResourceLocation.fromNamespaceAndPath("bfb",
                    "textures/gui/star_devourer_bar_health.png");

    @OnlyIn(Dist.CLIENT)
    public static boolean render(GuiGraphics guiGraphics,
                                 LerpingBossEvent bossEvent,
                                 int x, int y) {

        // Fast exit: with no entries no event can match.
        if (BOSSES.isEmpty()) return false;

        Entity boss = null;

        if (BOSSES.containsKey(bossEvent.m_18860_())
                && Minecraft.m_91087_().f_91073_ != null) {

            boss = Minecraft.m_91087_().f_91073_
                    .m_6815_(BOSSES.get(bossEvent.m_18860_()));
        }

        // Covers a missing key, a null f_91073_ and an entity of another type, since boss is null
        // or mismatched in each.
        if (!(boss instanceof StarDevourerHeadEntity))
            return false;

        Window window = Minecraft.m_91087_().m_91268_();
        int screenWidth = window.m_85445_();

        // Integer halving, so for a width of 427 barX is 213 - 128 = 85.
        int barX = (screenWidth / 2) - 128;

        guiGraphics.m_280411_(
                BAR,
                barX, y,
                256, 32,
                0, 0,
                256, 32,
                256, 32
        );

        // Upper bound 218, matching the texture width given for HEALTH rather than the frame's
        // 256.
        int healthW =
                Mth.m_269140_(bossEvent.m_142717_(), 0, 218);

        // The fill starts 19 right of the frame and 1 above it, so at its full 218 width it ends
        // at barX + 237, inside the 256-wide frame.
        guiGraphics.m_280411_(
                HEALTH,
                barX + 19, y - 1,
                healthW, 32,
                0, 0,
                healthW, 32,
                218, 32
        );

        Font font = Minecraft.m_91087_().f_91062_;

        Component name =
                bossEvent.m_18861_()
                        .m_6881_()
                        .m_130948_(Style.f_131099_.m_178520_(0x8B0000).m_131136_(true));

        int nameWidth = font.m_92852_(name);

        // Centred, then shifted 1 right; the name is drawn at y - 9, above the frame's top edge,
        // and after both textures so it sits over them.
        int nameX = (screenWidth - nameWidth) / 2 + 1;

        guiGraphics.m_280614_(
                font,
                name,
                nameX,
                y - 9,
                0x8B0000,
                true
        );

        return true;
    }
}
