/*
 * Shows the unlocked spells in a spellbook's active slots as cards and lets the player
 * double-click a card below level 10 to send that slot's index and the hand to the server in a
 * SpellUpgradePacket. Each m_88315_ pass steps the ambient particle pool, then draws in layers:
 * backdrop, particles, panel, runes, title, cards and tooltip. m_94757_ writes hoveredIndex, which
 * the cards, the tooltip and the hover fade all read. The card geometry constants are shared by
 * renderCards, renderTooltipForHovered and getCardAt, so the drawn rows and the hit rows line up.
 * After an upgrade is sent, successTriggered blocks further clicks and hover changes, and a
 * success overlay plays until successAnimTime passes 2.5, when the screen calls m_7379_.
 */
package org.zalnevo.arcaneScroll.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.api.spells.SpellSlot;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.zalnevo.arcaneScroll.network.ModNetworking;
import org.zalnevo.arcaneScroll.network.packet.SpellUpgradePacket;

public class SpellUpgradeScreen extends Screen {

    private static final int SCREEN_WIDTH = 220;
    private static final int SCREEN_HEIGHT = 240;
    private static final int CARD_WIDTH = 200;
    private static final int CARD_HEIGHT = 26;
    private static final int CARD_SPACING = 4;
    /**
     * Cards start 42 px below the panel top, and each row takes CARD_HEIGHT + CARD_SPACING = 30
     * px. That row pitch is computed the same way in drawing, tooltip placement and getCardAt, so
     * a change to any of these constants applies to all three.
     */
    private static final int TOP_PADDING = 42;
    private static final int ICON_SIZE = 16;
    private static final int ICON_X_OFFSET = 8;
    private static final int ICON_Y_OFFSET = 5;
    private static final int TEXT_X_OFFSET = 28;
    private static final int TEXT_Y_OFFSET = 6;
    private static final int LEVEL_X_OFFSET = 164;

    /**
     * Colors are packed ARGB ints with alpha in the top byte, the same layout the code builds
     * elsewhere with (alpha << 24) | rgb.
     */
    private static final int COLOR_BG_FILL = 0xD005050A;
    private static final int COLOR_PANEL_FILL = 0xF00C0610;
    private static final int COLOR_PANEL_BORDER = 0xFF3A1525;
    private static final int COLOR_CARD_FILL = 0xFF151015;
    private static final int COLOR_CARD_BORDER = 0xFF301820;
    private static final int COLOR_CARD_BORDER_HOVER = 0xFFCC3344;
    private static final int COLOR_CARD_FILL_DISABLED = 0xFF0A0808;
    private static final int COLOR_CARD_BORDER_DISABLED = 0xFF1A1212;
    private static final int COLOR_TITLE = 0xFFFF3344;
    private static final int COLOR_NAME_NORMAL = 0xFFDDCCCC;
    private static final int COLOR_NAME_DISABLED = 0xFF554444;
    private static final int COLOR_LEVEL_NORMAL = 0xFFAA8888;
    private static final int COLOR_LEVEL_DISABLED = 0xFF332222;

    /**
     * Compared against differences of System.currentTimeMillis in m_6375_ with a strict less-than.
     * Clicks at 1000 and 1400 ms on one card qualify (400 < 500); clicks at 1000 and 1500 ms do
     * not.
     */
    private static final int DOUBLE_CLICK_THRESHOLD_MS = 500;
    /**
     * updateParticles tops the ambient pool back up to this many before each step, so the count is
     * 55 right after the refill and can be lower after culling.
     */
    private static final int MAX_PARTICLES = 55;

    private final Player player;
    private final ItemStack spellbookStack;
    private final ItemStack scrollStack;
    private final InteractionHand hand;

    /**
     * Row order matches the card order on screen, and the list is filled once from the
     * constructor, so upgrades made while the screen is open don't change it.
     */
    private final List<SpellSlotInfo> spellEntries;
    private final List<ArcaneParticle> particles;
    private final Random random;
    /**
     * -1 means no card. render compares hoveredIndex with previousHoveredIndex to detect a change
     * and restart hoverTransition at 0.
     */
    private int hoveredIndex = -1;
    private int previousHoveredIndex = -1;
    /**
     * Kept in 0..1 by a clamp in render and used as a blend factor for the hover colors, glow and
     * sparks.
     */
    private float hoverTransition = 0;
    /**
     * The index and time of the last qualifying click; together they form the first half of a
     * double click, and both reset after an upgrade fires.
     */
    private long lastClickTime = 0;
    private int lastClickIndex = -1;

    /**
     * Set in m_7856_; getTime measures seconds from it, so every time-driven pulse starts from
     * zero when that method runs.
     */
    private long startTime;

    /**
     * Only grows while successTriggered is set. The overlay's phases are measured against
     * SUCCESS_DURATION (2.0), and the close happens at 2.0 + 0.5 = 2.5.
     */
    private float successAnimTime = 0;
    private static final float SUCCESS_DURATION = 2.0f;
    private static final float SUCCESS_FADE_OUT = 0.5f;
    /**
     * A snapshot of the entry taken before the upgrade, so the overlay shows its stored level plus
     * one instead of re-reading the book.
     */
    private SpellSlotInfo upgradedSpell;
    private final List<ArcaneParticle> successParticles;
    /**
     * Set once in handleSpellUpgrade and never cleared; it stays set until the screen closes.
     */
    private boolean successTriggered;

    /**
     * slotIndex is the container's own slot index, which differs from the card row whenever a
     * locked slot was skipped. isMaxLevel is fixed when the entry is built, from level >= 10.
     */
    private record SpellSlotInfo(
            AbstractSpell spell,
            int level,
            int slotIndex,
            boolean isMaxLevel
    ) {
    }

    /**
     * A mutable particle used by both the ambient pool and the success burst. The removeIf lambdas
     * update its fields in place and decide whether to drop it in the same pass.
     */
    private static class ArcaneParticle {
        float x, y;
        float vx, vy;
        float life, maxLife;
        float size;
        int color;
        float rotation;
        float rotSpeed;

        ArcaneParticle(float x, float y, float size, int color, Random rand) {
            this.x = x;
            this.y = y;
            this.size = size;
            this.color = color;
            // maxLife falls in 2..6, and life starts at a random point below it, so one refill
            // batch expires at staggered times. A particle created with life under 0.05 is removed
            // on its first step.
            this.maxLife = 2.0f + rand.nextFloat() * 4.0f;
            this.life = rand.nextFloat() * maxLife;
            float angle = rand.nextFloat() * (float) Math.PI * 2;
            // speed (3..18) only scales vx. vy is always negative, between -8 and -28, independent
            // of the angle; the success burst later overwrites both.
            float speed = 3.0f + rand.nextFloat() * 15.0f;
            this.vx = Mth.m_14089_(angle) * speed;
            this.vy = -8.0f - rand.nextFloat() * 20.0f;
            this.rotation = rand.nextFloat() * (float) Math.PI * 2;
            this.rotSpeed = (rand.nextFloat() - 0.5f) * 2.0f;
        }
    }

    /**
     * The entries are built before any drawing, from the spellbook stack passed in. The title key
     * here is the same one renderTitle draws.
     */
    public SpellUpgradeScreen(Player player, ItemStack spellbookStack, ItemStack scrollStack, InteractionHand hand) {
        super(Component.m_237115_("gui.arcane_scroll.spell_upgrade_title"));
        this.player = player;
        this.spellbookStack = spellbookStack;
        this.scrollStack = scrollStack;
        this.hand = hand;
        this.spellEntries = new ArrayList<>();
        this.particles = new ArrayList<>();
        this.successParticles = new ArrayList<>();
        this.random = new Random();
        this.successTriggered = false;
        this.successAnimTime = 0;
        buildSpellEntries();
    }

    /**
     * If ISpellContainer.get yields null, the list stays empty: no cards are drawn and getCardAt
     * returns -1 for every point.
     */
    private void buildSpellEntries() {
        ISpellContainer container = ISpellContainer.get(spellbookStack);
        if (container != null) {
            for (SpellSlot slot : container.getActiveSpells()) {
                SpellData data = slot.spellData();
                // Locked slots are skipped. For example, active slots 0, 2 and 3 with slot 2
                // locked give card rows 0 and 1 holding slotIndex 0 and 3.
                if (!data.isLocked()) {
                    AbstractSpell spell = data.getSpell();
                    int level = data.getLevel();
                    spellEntries.add(new SpellSlotInfo(spell, level, slot.index(), level >= 10));
                }
            }
        }
    }

    /**
     * Resets startTime, so getTime starts near 0 when this runs, then starts a sound through the
     * client's sound manager.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        startTime = System.currentTimeMillis();
        Minecraft.m_91087_().m_91106_().m_120367_(
                SimpleSoundInstance.m_119755_(SoundEvents.f_11887_, 1.0f, 0.7f));
    }

    /**
     * Milliseconds since startTime divided by 1000 as a float; 1500 ms gives 1.5.
     */
    private float getTime() {
        return (System.currentTimeMillis() - startTime) / 1000.0f;
    }

    /**
     * Order matters here. Particles are stepped before they are drawn, the panel covers the
     * backdrop, the tooltip is drawn after the cards, and the success overlay comes after
     * everything so its darkening covers the cards.
     */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        float time = getTime();

        // The step size is a fixed 0.05 per call, so ambient motion depends on how often this
        // runs, not on the time value.
        updateParticles(time);

        if (hoveredIndex != previousHoveredIndex) {
            hoverTransition = 0;
            previousHoveredIndex = hoveredIndex;
        }
        // Grows by partialTick * 4 per pass. With partialTick 0.1 it rises by 0.4 each pass and
        // reaches the clamp at 1 on the third pass.
        hoverTransition = Mth.m_14036_(hoverTransition + partialTick * 4.0f, 0.0f, 1.0f);

        this.m_280039_(graphics);

        renderAnimatedBackground(graphics, time, mouseX, mouseY);

        renderParticles(graphics, partialTick);

        // The panel is centered. A 400 px wide screen gives (400 - 220) / 2 = 90 as the left edge.
        int panelLeft = (this.f_96543_ - SCREEN_WIDTH) / 2;
        int panelTop = (this.f_96544_ - SCREEN_HEIGHT) / 2;

        renderPanel(graphics, panelLeft, panelTop, time);

        renderRuneDecorations(graphics, panelLeft, panelTop, time);

        renderTitle(graphics, panelLeft, panelTop, time);

        renderCards(graphics, panelLeft, panelTop, mouseX, mouseY, time);

        renderTooltipForHovered(graphics, mouseX, mouseY, panelTop);

        if (successTriggered) {
            // Advances by partialTick / 20 per pass; a partialTick of 0.5 adds 0.025.
            successAnimTime += partialTick / 20.0f;
            updateSuccessParticles(partialTick);
            renderSuccessOverlay(graphics, time, partialTick);
            // Once the total reaches 2.5, the screen calls m_7379_ from inside the render pass.
            if (successAnimTime >= SUCCESS_DURATION + SUCCESS_FADE_OUT) {
                this.m_7379_();
            }
        }

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Draws a full-screen tinted fill, two centered glow rings, a ring around the pointer, and
     * horizontal stripes whose alpha moves with time.
     */
    private void renderAnimatedBackground(GuiGraphics graphics, float time, int mouseX, int mouseY) {
        graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, COLOR_BG_FILL);

        float pulse1 = Mth.m_14031_(time * 0.6f) * 0.15f + 0.85f;
        float pulse2 = Mth.m_14031_(time * 0.9f + 1.5f) * 0.12f + 0.88f;

        int centerX = this.f_96543_ / 2;
        int centerY = this.f_96544_ / 2;

        // Both radii scale with the larger screen dimension: 0.7 and 0.5 times it, each multiplied
        // by its own pulse.
        int glowRadius1 = (int) (Math.max(this.f_96543_, this.f_96544_) * 0.7f * pulse1);
        int glowRadius2 = (int) (Math.max(this.f_96543_, this.f_96544_) * 0.5f * pulse2);

        drawGlowCircle(graphics, centerX, centerY, glowRadius1, 0x0AFF2233, 0x00FF2233);
        drawGlowCircle(graphics, centerX, centerY, glowRadius2, 0x08CC2244, 0x00CC2244);

        // Extra glow that follows the cursor
        if (mouseX >= 0 && mouseY >= 0) {
            // dx and dy are the pointer's offset from the center divided by the center
            // coordinates, so the screen edges sit at about ±1.
            float dx = (float) (mouseX - centerX) / centerX;
            float dy = (float) (mouseY - centerY) / centerY;
            float dist = Mth.m_14116_(dx * dx + dy * dy) * 0.3f;
            int mxGlow = (int) (40 + dist * 20);
            drawGlowCircle(graphics, mouseX, mouseY, mxGlow, 0x08FF4444, 0x00FF4444);
        }

        // One stripe every 4 px, each 1 px tall, with only the red channel (0x33) set under the
        // computed alpha.
        for (int y = 0; y < this.f_96544_; y += 4) {
            float scanAlpha = 0.015f + Mth.m_14031_(y * 0.05f + time * 1.2f) * 0.008f;
            // When the time term is 0, scanAlpha is 0.015 and alpha is (int) 3.825 = 3.
            int alpha = (int) (scanAlpha * 255);
            graphics.m_280509_(0, y, this.f_96543_, y + 1, (alpha << 24) | 0x330000);
        }
    }

    /**
     * Splits both ARGB colors into channels, then builds one triangle strip that alternates a
     * vertex at 30% of the radius (inner color) and one at the full radius (outer color). A radius
     * of 100 gives an inner edge at 30 px. Blending is enabled only around this batch.
     */
    private void drawGlowCircle(GuiGraphics graphics, int cx, int cy, int radius,
                                int innerColor, int outerColor) {
        int steps = 32;
        float a1 = (innerColor >> 24) & 0xFF;
        float r1 = (innerColor >> 16) & 0xFF;
        float g1 = (innerColor >> 8) & 0xFF;
        float b1 = innerColor & 0xFF;

        float a2 = (outerColor >> 24) & 0xFF;
        float r2 = (outerColor >> 16) & 0xFF;
        float g2 = (outerColor >> 8) & 0xFF;
        float b2 = outerColor & 0xFF;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);

        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder builder = tess.m_85915_();
        builder.m_166779_(VertexFormat.Mode.TRIANGLE_STRIP, DefaultVertexFormat.f_85815_);

        // Ring from 30% of the radius (inner color) out to the full radius (outer color)
        for (int i = 0; i <= steps; i++) {
            // i runs up to steps inclusive, so 33 vertex pairs are emitted and the last pair lands
            // on the same angle as the first, closing the ring.
            float angle = (float) i / steps * (float) Math.PI * 2;
            float cos = Mth.m_14089_(angle);
            float sin = Mth.m_14031_(angle);
            float innerR = radius * 0.3f;
            builder.m_5483_(cx + cos * innerR, cy + sin * innerR, 0.0)
                    .m_85950_(r1 / 255f, g1 / 255f, b1 / 255f, a1 / 255f).m_5752_();
            builder.m_5483_(cx + cos * radius, cy + sin * radius, 0.0)
                    .m_85950_(r2 / 255f, g2 / 255f, b2 / 255f, a2 / 255f).m_5752_();
        }

        tess.m_85914_();
        RenderSystem.disableBlend();
    }

    /**
     * Layers a fill, a 1 px frame just outside the panel bounds, 12 px corner marks, and an inner
     * frame inset by 2 px. borderGlow drives two alphas: at 0.7 the outer frame gets (int) 56.0 =
     * 56 and the inner frame gets 80 + 28 = 108.
     */
    private void renderPanel(GuiGraphics graphics, int left, int top, float time) {
        graphics.m_280509_(left, top, left + SCREEN_WIDTH, top + SCREEN_HEIGHT, COLOR_PANEL_FILL);

        float borderGlow = Mth.m_14031_(time * 2.5f) * 0.3f + 0.7f;
        int borderAlpha = (int) (borderGlow * 80);
        int glowColor = (borderAlpha << 24) | 0x00CC2233;

        // The top and bottom frame rows extend one extra pixel at each end to cover the corners;
        // the side columns span only the panel height.
        graphics.m_280509_(left - 1, top - 1, left + SCREEN_WIDTH + 1, top, glowColor);
        graphics.m_280509_(left - 1, top + SCREEN_HEIGHT, left + SCREEN_WIDTH + 1, top + SCREEN_HEIGHT + 1, glowColor);
        graphics.m_280509_(left - 1, top, left, top + SCREEN_HEIGHT, glowColor);
        graphics.m_280509_(left + SCREEN_WIDTH, top, left + SCREEN_WIDTH + 1, top + SCREEN_HEIGHT, glowColor);

        int cornerSize = 12;
        float cornerPulse = Mth.m_14031_(time * 3.0f) * 0.4f + 0.6f;
        int cornerAlpha = (int) (cornerPulse * 120);
        int cornerColor = (cornerAlpha << 24) | 0x00FF3344;

        // Each corner gets two 1 px strips, one horizontal and one vertical, each 12 px long and
        // flush with the panel edge.
        graphics.m_280509_(left, top, left + cornerSize, top + 1, cornerColor);
        graphics.m_280509_(left, top, left + 1, top + cornerSize, cornerColor);
        graphics.m_280509_(left + SCREEN_WIDTH - cornerSize, top, left + SCREEN_WIDTH, top + 1, cornerColor);
        graphics.m_280509_(left + SCREEN_WIDTH - 1, top, left + SCREEN_WIDTH, top + cornerSize, cornerColor);
        graphics.m_280509_(left, top + SCREEN_HEIGHT - 1, left + cornerSize, top + SCREEN_HEIGHT, cornerColor);
        graphics.m_280509_(left, top + SCREEN_HEIGHT - cornerSize, left + 1, top + SCREEN_HEIGHT, cornerColor);
        graphics.m_280509_(left + SCREEN_WIDTH - cornerSize, top + SCREEN_HEIGHT - 1, left + SCREEN_WIDTH, top + SCREEN_HEIGHT, cornerColor);
        graphics.m_280509_(left + SCREEN_WIDTH - 1, top + SCREEN_HEIGHT - cornerSize, left + SCREEN_WIDTH, top + SCREEN_HEIGHT, cornerColor);

        int innerAlpha = (int) (80 + borderGlow * 40);
        int innerBorderColor = (innerAlpha << 24) | 0x00883344;
        graphics.m_280509_(left + 2, top + 2, left + SCREEN_WIDTH - 2, top + 3, innerBorderColor);
        graphics.m_280509_(left + 2, top + SCREEN_HEIGHT - 3, left + SCREEN_WIDTH - 2, top + SCREEN_HEIGHT - 2, innerBorderColor);
        graphics.m_280509_(left + 2, top + 2, left + 3, top + SCREEN_HEIGHT - 2, innerBorderColor);
        graphics.m_280509_(left + SCREEN_WIDTH - 3, top + 2, left + SCREEN_WIDTH - 2, top + SCREEN_HEIGHT - 2, innerBorderColor);
    }

    /**
     * Draws a glyph near each of the four panel corners, each offset by 4 px on its own phase,
     * then two rings around a point 20 px below the panel's top center.
     */
    private void renderRuneDecorations(GuiGraphics graphics, int panelLeft, int panelTop, float time) {
        Font font = Minecraft.m_91087_().f_91062_;

        float rotation = time * 20.0f;
        float alpha = Mth.m_14031_(time * 1.5f) * 0.25f + 0.4f;

        String[] runes = {"⸜", "⸝", "⸞", "⸟", "✦", "✹"};
        int[] runeColors = {0xFFFF3344, 0xFFCC2244, 0xFFFF4466, 0xFFAA1133, 0xFFDD3355, 0xFFCC2255};

        // One rune circling slightly in each panel corner
        for (int i = 0; i < 4; i++) {
            float rAlpha = alpha + Mth.m_14031_(time * 2.0f + i) * 0.15f;
            int rColor = runeColors[i];
            // The color's own alpha (0xFF) is scaled by rAlpha and repacked with the original RGB;
            // an rAlpha of 0.4 gives (int) 102.0 = 102.
            int ra = (int) (((rColor >> 24) & 0xFF) * rAlpha);
            int argb = (ra << 24) | (rColor & 0x00FFFFFF);

            float angle = time * 60.0f + i * (float) Math.PI / 2;
            float orbitR = 25.0f;

            float rx, ry;

            // Anchors sit 14 px in from the sides, and 18 px below the top or 14 px above the
            // bottom. Phase offsets of 0, π, π/2 and -π/2 keep the four glyphs out of step.
            switch (i) {
                case 0:
                    rx = panelLeft + 14 + Mth.m_14089_(angle * 0.017453292f) * 4.0f;
                    ry = panelTop + 18 + Mth.m_14031_(angle * 0.017453292f) * 4.0f;
                    break;
                case 1:
                    rx = panelLeft + SCREEN_WIDTH - 14 + Mth.m_14089_(angle * 0.017453292f + (float) Math.PI) * 4.0f;
                    ry = panelTop + 18 + Mth.m_14031_(angle * 0.017453292f + (float) Math.PI) * 4.0f;
                    break;
                case 2:
                    rx = panelLeft + 14 + Mth.m_14089_(angle * 0.017453292f + (float) Math.PI / 2) * 4.0f;
                    ry = panelTop + SCREEN_HEIGHT - 14 + Mth.m_14031_(angle * 0.017453292f + (float) Math.PI / 2) * 4.0f;
                    break;
                default:
                    rx = panelLeft + SCREEN_WIDTH - 14 + Mth.m_14089_(angle * 0.017453292f - (float) Math.PI / 2) * 4.0f;
                    ry = panelTop + SCREEN_HEIGHT - 14 + Mth.m_14031_(angle * 0.017453292f - (float) Math.PI / 2) * 4.0f;
                    break;
            }

            graphics.m_280137_(font, runes[i], (int) rx, (int) ry, argb);
        }

        // Two line strips of 25 vertices each (24 segments plus a closing vertex): radius 28 with
        // the angle rising by time * 0.5, and radius 16.8 with the angle falling by time * 0.8, so
        // they turn in opposite directions.
        int titleCircleX = panelLeft + SCREEN_WIDTH / 2;
        int titleCircleY = panelTop + 20;
        int circleRadius = 28;
        int circleSegments = 24;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);
        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder builder = tess.m_85915_();
        builder.m_166779_(VertexFormat.Mode.DEBUG_LINE_STRIP, DefaultVertexFormat.f_85815_);

        float circleAlpha = Mth.m_14031_(time * 2.0f) * 0.15f + 0.35f;
        for (int i = 0; i <= circleSegments; i++) {
            float a = (float) i / circleSegments * (float) Math.PI * 2 + time * 0.5f;
            float cx = titleCircleX + Mth.m_14089_(a) * circleRadius;
            float cy = titleCircleY + Mth.m_14031_(a) * circleRadius;

            float pulseR = circleAlpha + Mth.m_14031_(a * 3.0f + time) * 0.1f;
            builder.m_5483_(cx, cy, 0).m_85950_(0.8f, 0.1f, 0.15f, pulseR).m_5752_();
        }
        tess.m_85914_();

        // The builder has to be started again because the first strip's batch was already ended by
        // tess.m_85914_.
        builder.m_166779_(VertexFormat.Mode.DEBUG_LINE_STRIP, DefaultVertexFormat.f_85815_);
        for (int i = 0; i <= circleSegments; i++) {
            float a = (float) i / circleSegments * (float) Math.PI * 2 - time * 0.8f;
            float cx = titleCircleX + Mth.m_14089_(a) * (circleRadius * 0.6f);
            float cy = titleCircleY + Mth.m_14031_(a) * (circleRadius * 0.6f);
            builder.m_5483_(cx, cy, 0).m_85950_(0.9f, 0.15f, 0.2f, circleAlpha * 0.7f).m_5752_();
        }
        tess.m_85914_();

        RenderSystem.disableBlend();
    }

    /**
     * Draws the title four times per loop step at diagonal offsets of ±(i - 1) before the solid
     * title, then a wavy two-row underline under it.
     */
    private void renderTitle(GuiGraphics graphics, int panelLeft, int panelTop, float time) {
        Font font = Minecraft.m_91087_().f_91062_;
        Component title = Component.m_237115_("gui.arcane_scroll.spell_upgrade_title");

        float glowPulse = Mth.m_14031_(time * 3.0f) * 0.3f + 0.7f;

        int titleX = this.f_96543_ / 2;
        int titleY = panelTop + 12;

        // The loop runs from i = 3 down to 0, so the widest copies go first and are then
        // overdrawn. Alpha is glowPulse * (20 + 8i): 44 * glowPulse at i = 3 and 20 * glowPulse at
        // i = 0.
        for (int i = 3; i >= 0; i--) {
            int ga = (int) (glowPulse * (20 + i * 8));
            int glowC = (ga << 24) | 0x00FF2233;
            graphics.m_280653_(font, title, titleX + i - 1, titleY + i - 1, glowC);
            graphics.m_280653_(font, title, titleX - i + 1, titleY + i - 1, glowC);
            graphics.m_280653_(font, title, titleX + i - 1, titleY - i + 1, glowC);
            graphics.m_280653_(font, title, titleX - i + 1, titleY - i + 1, glowC);
        }

        graphics.m_280653_(font, title, titleX, titleY, COLOR_TITLE);

        int underlineY = titleY + font.f_92710_ + 1;
        // underlineLen is half of font.m_92852_(title), and x runs from titleX - underlineLen to
        // titleX + underlineLen in 20 steps. A value of 120 gives 60 px on each side and 6 px per
        // step.
        int underlineLen = font.m_92852_(title) / 2;
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);
        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder builder = tess.m_85915_();
        int segs = 20;

        builder.m_166779_(VertexFormat.Mode.TRIANGLE_STRIP, DefaultVertexFormat.f_85815_);
        for (int i = 0; i <= segs; i++) {
            float t = (float) i / segs;
            float x = titleX - underlineLen + t * underlineLen * 2;
            float wave = Mth.m_14031_(t * (float) Math.PI + time * 4.0f) * 2.5f;
            float a = glowPulse * Mth.m_14031_(t * (float) Math.PI) * 0.8f;
            builder.m_5483_(x, underlineY + wave, 0).m_85950_(0.9f, 0.1f, 0.2f, a).m_5752_();
            builder.m_5483_(x, underlineY + wave + 1.5f, 0).m_85950_(0.9f, 0.1f, 0.2f, a * 0.3f).m_5752_();
        }
        tess.m_85914_();
        RenderSystem.disableBlend();
    }

    /**
     * Row i sits at panelTop + 42 + 30i, and rows outside the visible band are skipped.
     */
    private void renderCards(GuiGraphics graphics, int panelLeft, int panelTop,
                             int mouseX, int mouseY, float time) {
        Font font = Minecraft.m_91087_().f_91062_;

        int xBase = panelLeft + 10;

        int totalCardsHeight = spellEntries.size() * (CARD_HEIGHT + CARD_SPACING);
        // 240 - 42 - 15 = 183. A row is drawn while 30i <= 183, so rows 0 through 6 (seven cards)
        // are drawn.
        int maxVisibleHeight = SCREEN_HEIGHT - TOP_PADDING - 15;
        int scrollOffset = 0;

        int yBase = panelTop + TOP_PADDING;
        for (int i = 0; i < spellEntries.size(); i++) {
            SpellSlotInfo info = spellEntries.get(i);
            int cardY = yBase + i * (CARD_HEIGHT + CARD_SPACING) - scrollOffset;

            if (cardY + CARD_HEIGHT < yBase || cardY > yBase + maxVisibleHeight) {
                continue;
            }

            boolean isHovered = (i == hoveredIndex);
            renderSingleCard(graphics, font, xBase, cardY, info, isHovered, time, i);
        }
    }

    /**
     * cardAnimTime is shifted by 0.1 s per row, so neighboring cards pulse out of step. Cards at
     * max level skip every animated effect and use the disabled colors.
     */
    private void renderSingleCard(GuiGraphics graphics, Font font,
                                  int x, int y, SpellSlotInfo info,
                                  boolean isHovered, float time, int index) {
        float cardAnimTime = time + index * 0.1f;

        int fillColor = info.isMaxLevel ? COLOR_CARD_FILL_DISABLED : COLOR_CARD_FILL;

        if (!info.isMaxLevel) {
            float fillPulse = Mth.m_14031_(cardAnimTime * 1.5f) * 0.04f + 0.96f;
            int r = (int) (0x15 * fillPulse);
            int g = (int) (0x10 * fillPulse);
            int b = (int) (0x15 * fillPulse);
            fillColor = 0xFF000000 | (r << 16) | (g << 8) | b;
        }

        // The hover fill overrides the pulsing fill. At hoverTransition 1 it becomes red 0x35,
        // green 0x15 and blue 0x1D.
        if (isHovered && !info.isMaxLevel) {
            int hoverR = (int) (0x15 + hoverTransition * 0x20);
            int hoverG = (int) (0x10 + hoverTransition * 0x05);
            int hoverB = (int) (0x15 + hoverTransition * 0x08);
            fillColor = 0xFF000000 | (hoverR << 16) | (hoverG << 8) | hoverB;
        }

        graphics.m_280509_(x, y, x + CARD_WIDTH, y + CARD_HEIGHT, fillColor);

        // Cards below max level get the animated two-tone border; max-level cards get a static
        // outline drawn with m_280637_ in the disabled border color.
        if (!info.isMaxLevel) {
            renderAnimatedCardBorder(graphics, x, y, info, cardAnimTime, isHovered);
        } else {
            graphics.m_280637_(x, y, CARD_WIDTH, CARD_HEIGHT, COLOR_CARD_BORDER_DISABLED);
        }

        if (!info.isMaxLevel) {
            float scanPos = (Mth.m_14031_(cardAnimTime * 0.7f + index * 0.4f) * 0.5f + 0.5f) * CARD_HEIGHT;
            graphics.m_280509_(x + 1, y + (int) scanPos,
                    x + CARD_WIDTH - 1, y + (int) scanPos + 1,
                    0x0AFF4455);
        }

        ResourceLocation iconLoc = info.spell.getSpellIconResource();
        graphics.m_280163_(iconLoc, x + ICON_X_OFFSET, y + ICON_Y_OFFSET,
                0, 0, ICON_SIZE, ICON_SIZE, ICON_SIZE, ICON_SIZE);

        if (isHovered && !info.isMaxLevel) {
            // Drawn after the icon, 1 px larger on each side, with alpha up to 60 at full
            // hoverTransition.
            int iconGlowAlpha = (int) (hoverTransition * 60);
            graphics.m_280509_(
                    x + ICON_X_OFFSET - 1, y + ICON_Y_OFFSET - 1,
                    x + ICON_X_OFFSET + ICON_SIZE + 1, y + ICON_Y_OFFSET + ICON_SIZE + 1,
                    (iconGlowAlpha << 24) | 0x00FF4455);
        }

        int nameColor = info.isMaxLevel ? COLOR_NAME_DISABLED : COLOR_NAME_NORMAL;
        if (isHovered && !info.isMaxLevel) {
            // Each channel is raised by hoverTransition and clamped to 0..1 before scaling to
            // 0..255. At full transition red reaches about 0xFF and green and blue about 0xDD.
            float nr = 0xDD / 255f + hoverTransition * 0x22 / 255f;
            float ng = 0xCC / 255f + hoverTransition * 0x11 / 255f;
            float nb = 0xCC / 255f + hoverTransition * 0x11 / 255f;
            int na = (int) (Mth.m_14036_(nr, 0f, 1f) * 255);
            int nng = (int) (Mth.m_14036_(ng, 0f, 1f) * 255);
            int nnb = (int) (Mth.m_14036_(nb, 0f, 1f) * 255);
            nameColor = 0xFF000000 | (na << 16) | (nng << 8) | nnb;
        }

        Component spellName = info.spell.getDisplayName(player);
        graphics.m_280614_(font, spellName,
                x + TEXT_X_OFFSET, y + TEXT_Y_OFFSET, nameColor, false);

        // A level of 4 shows as "Lv.4"; entries flagged as max level show "MAX" whatever their
        // stored level.
        String levelText = info.isMaxLevel ? "MAX" : "Lv." + info.level;
        int levelColor = info.isMaxLevel ? COLOR_LEVEL_DISABLED : COLOR_LEVEL_NORMAL;
        if (isHovered && !info.isMaxLevel) {
            levelColor = 0xFFFFCCCC;
        }
        graphics.m_280056_(font, levelText, x + LEVEL_X_OFFSET, y + TEXT_Y_OFFSET, levelColor, false);

        // On each draw of the hovered card there is a 30% chance of one 1 px spark. Its x offset
        // is nextInt(196) + 2 (2..197), its y offset is nextInt(24) + 1 (1..24), and its alpha is
        // hoverTransition times 60..139.
        if (isHovered && !info.isMaxLevel && random.nextFloat() < 0.3f) {
            int sparkX = x + random.nextInt(CARD_WIDTH - 4) + 2;
            int sparkY = y + random.nextInt(CARD_HEIGHT - 2) + 1;
            int sparkAlpha = (int) (hoverTransition * (60 + random.nextInt(80)));
            graphics.m_280509_(sparkX, sparkY, sparkX + 1, sparkY + 1, (sparkAlpha << 24) | 0x00FFCCDD);
        }
    }

    /**
     * The top and left edges use borderColor; the bottom and right edges use a darker red with
     * glow * 80 alpha. Hover adds up to 0.4 to glow.
     */
    private void renderAnimatedCardBorder(GuiGraphics graphics, int x, int y,
                                          SpellSlotInfo info, float time,
                                          boolean isHovered) {
        float glow = Mth.m_14031_(time * 2.0f) * 0.2f + 0.6f;

        if (isHovered) {
            glow += hoverTransition * 0.4f;
        }

        // With glow 0.6 and no hover, the alphas are 72 and 48; at glow 1.0 they become 120 and
        // 80.
        int borderAlpha = (int) (glow * 120);
        int borderColor = (borderAlpha << 24) | 0x00CC3344;

        graphics.m_280509_(x, y, x + CARD_WIDTH, y + 1, borderColor);
        int bottomAlpha = (int) (glow * 80);
        graphics.m_280509_(x, y + CARD_HEIGHT - 1, x + CARD_WIDTH, y + CARD_HEIGHT, (bottomAlpha << 24) | 0x00882233);
        graphics.m_280509_(x, y, x + 1, y + CARD_HEIGHT, borderColor);
        graphics.m_280509_(x + CARD_WIDTH - 1, y, x + CARD_WIDTH, y + CARD_HEIGHT, (bottomAlpha << 24) | 0x00882233);
    }

    /**
     * The bounds check guards the list lookup, since hoveredIndex can be -1. Max-level cards can
     * still be hovered, so the tooltip switches between the max-level text and the double-click
     * hint.
     */
    private void renderTooltipForHovered(GuiGraphics graphics, int mouseX, int mouseY, int panelTop) {
        if (hoveredIndex < 0 || hoveredIndex >= spellEntries.size()) return;

        Font font = Minecraft.m_91087_().f_91062_;
        SpellSlotInfo info = spellEntries.get(hoveredIndex);

        int xBase = (this.f_96543_ - SCREEN_WIDTH) / 2 + 10;
        // The same row formula as getCardAt. The tooltip only shows while the pointer is inside
        // that row's vertical band, because hoveredIndex reflects the last move event.
        int cardY = panelTop + TOP_PADDING + hoveredIndex * (CARD_HEIGHT + CARD_SPACING);

        if (mouseY >= cardY && mouseY < cardY + CARD_HEIGHT) {
            if (info.isMaxLevel) {
                graphics.m_280557_(font,
                        Component.m_237115_("tooltip.arcane_scroll.max_level"),
                        mouseX, mouseY);
            } else {
                graphics.m_280557_(font,
                        Component.m_237115_("gui.arcane_scroll.double_click_hint"),
                        mouseX, mouseY);
            }
        }
    }

    /**
     * Refills the pool first, then steps and culls every particle in one removeIf pass.
     */
    private void updateParticles(float time) {
        // Refill the pool with particles spawned on a random screen edge
        while (particles.size() < MAX_PARTICLES) {
            int edge = random.nextInt(4);
            float px, py;
            // Edge 0 spawns on the bottom row, 1 on the top row, 2 on the left column and 3 on the
            // right column.
            switch (edge) {
                case 0:
                    px = random.nextFloat() * this.f_96543_;
                    py = this.f_96544_;
                    break;
                case 1:
                    px = random.nextFloat() * this.f_96543_;
                    py = 0;
                    break;
                case 2:
                    px = 0;
                    py = random.nextFloat() * this.f_96544_;
                    break;
                default:
                    px = this.f_96543_;
                    py = random.nextFloat() * this.f_96544_;
                    break;
            }
            int color;
            // About half the particles get the first color and a quarter each get the other two.
            // renderParticles reads only the RGB bytes, so the alpha byte here has no visible
            // effect.
            int ci = random.nextBoolean() ? 0x88FF3344 : (random.nextBoolean() ? 0x66CC2244 : 0x55441133);
            color = ci;

            float size = 1.0f + random.nextFloat() * 2.5f;
            particles.add(new ArcaneParticle(px, py, size, color, random));
        }

        // Each call subtracts 0.05 of life, moves by velocity * 0.05 and adds 0.15 to vy.
        float dt = 0.05f;
        particles.removeIf(p -> {
            p.life -= dt;
            p.x += p.vx * dt;
            p.y += p.vy * dt;
            p.vy += 3.0f * dt;
            p.rotation += p.rotSpeed * dt;
            // Particles are removed once life runs out or they drift more than 50 px past any
            // screen edge. A bottom spawn at y = height starts inside that margin.
            return p.life <= 0 || p.x < -50 || p.x > this.f_96543_ + 50 ||
                    p.y < -50 || p.y > this.f_96544_ + 50;
        });
    }

    /**
     * Emits one QUADS batch with an axis-aligned square of side size centered on each particle.
     * Alpha is life / maxLife * 0.5, so life 3 of maxLife 6 gives 0.25.
     */
    private void renderParticles(GuiGraphics graphics, float partialTick) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);
        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder builder = tess.m_85915_();
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

        for (ArcaneParticle p : particles) {
            float lifeRatio = p.life / p.maxLife;
            float alpha = lifeRatio * 0.5f;
            float r = ((p.color >> 16) & 0xFF) / 255f;
            float g = ((p.color >> 8) & 0xFF) / 255f;
            float b = (p.color & 0xFF) / 255f;
            float hs = p.size * 0.5f;
            builder.m_5483_(p.x - hs, p.y - hs, 0).m_85950_(r, g, b, alpha).m_5752_();
            builder.m_5483_(p.x - hs, p.y + hs, 0).m_85950_(r, g, b, alpha).m_5752_();
            builder.m_5483_(p.x + hs, p.y + hs, 0).m_85950_(r, g, b, alpha).m_5752_();
            builder.m_5483_(p.x + hs, p.y - hs, 0).m_85950_(r, g, b, alpha).m_5752_();
        }
        tess.m_85914_();
        RenderSystem.disableBlend();
    }

    /**
     * Spawns a burst while successAnimTime is still tiny, then steps and culls the burst
     * particles.
     */
    private void updateSuccessParticles(float partialTick) {
        // Burst from the screen center at the very start of the success animation
        if (successAnimTime < 0.05f) {
            int cx = this.f_96543_ / 2;
            int cy = this.f_96544_ / 2;
            for (int i = 0; i < 80; i++) {
                float angle = random.nextFloat() * (float) Math.PI * 2;
                float speed = 30 + random.nextFloat() * 120;
                float size = 1.5f + random.nextFloat() * 3.0f;
                int color;
                int ci = random.nextBoolean() ? (random.nextBoolean() ? 0xFFFF5566 : 0xFFFF3344) : 0xFFFFCC44;
                color = ci;
                ArcaneParticle p = new ArcaneParticle(cx, cy, size, color, random);
                // These overwrite the constructor's motion: each particle moves outward from the
                // center at 30..150 along its angle, with full life of 1.5..3.5.
                p.vx = Mth.m_14089_(angle) * speed;
                p.vy = Mth.m_14031_(angle) * speed;
                p.maxLife = 1.5f + random.nextFloat() * 2.0f;
                p.life = p.maxLife;
                successParticles.add(p);
            }
        }

        // Same 0.05 step as the ambient pool. Removal depends only on life, with no screen-bounds
        // check.
        float dt = 0.05f;
        successParticles.removeIf(p -> {
            p.life -= dt;
            p.x += p.vx * dt;
            p.y += p.vy * dt;
            // Velocity shrinks by 4% per call, and vy also loses 0.1 per call.
            p.vx *= 0.96f;
            p.vy *= 0.96f;
            p.vy -= 2.0f * dt;
            return p.life <= 0;
        });
    }

    /**
     * progress is successAnimTime / 2, and each layer keys its fade to a different multiple of it.
     */
    private void renderSuccessOverlay(GuiGraphics graphics, float time, float partialTick) {
        float progress = successAnimTime / SUCCESS_DURATION;
        Font font = Minecraft.m_91087_().f_91062_;

        // Darkening reaches its full 200 alpha at progress 0.5 (successAnimTime 1.0). At
        // successAnimTime 0.5 it is 0.5 * 200 = 100.
        int darken = (int) (Mth.m_14036_(progress * 2.0f, 0.0f, 1.0f) * 200);
        graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, darken << 24);

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);
        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder builder = tess.m_85915_();
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        for (ArcaneParticle p : successParticles) {
            float lifeRatio = p.life / p.maxLife;
            float alpha = lifeRatio * 0.7f;
            float r = ((p.color >> 16) & 0xFF) / 255f;
            float g = ((p.color >> 8) & 0xFF) / 255f;
            float b = (p.color & 0xFF) / 255f;
            float hs = p.size * 0.5f;
            builder.m_5483_(p.x - hs, p.y - hs, 0).m_85950_(r, g, b, alpha).m_5752_();
            builder.m_5483_(p.x - hs, p.y + hs, 0).m_85950_(r, g, b, alpha).m_5752_();
            builder.m_5483_(p.x + hs, p.y + hs, 0).m_85950_(r, g, b, alpha).m_5752_();
            builder.m_5483_(p.x + hs, p.y - hs, 0).m_85950_(r, g, b, alpha).m_5752_();
        }
        tess.m_85914_();
        RenderSystem.disableBlend();

        // Reaches 1 at progress 0.2 (successAnimTime 0.4). The 0.01 threshold skips the box until
        // progress passes 0.002.
        float boxFadeIn = Mth.m_14036_(progress * 5.0f, 0.0f, 1.0f);
        if (boxFadeIn > 0.01f) {
            int boxW = 180;
            int boxH = 60;
            int bx = (this.f_96543_ - boxW) / 2;
            int by = (this.f_96544_ - boxH) / 2;

            float glowPulse = Mth.m_14031_(progress * 10.0f) * 0.3f + 0.7f;
            int glowAlpha = (int) (boxFadeIn * glowPulse * 80);
            int glowW = 3;
            // Three rectangles grow outward by 0, 1 and 2 px with alpha at 100%, 66% and 33% of
            // glowAlpha.
            for (int i = 0; i < glowW; i++) {
                int ga = (int) (glowAlpha * (1.0f - (float) i / glowW));
                graphics.m_280509_(bx - i, by - i, bx + boxW + i, by + boxH + i, (ga << 24) | 0x00CC2233);
            }

            int boxFill = (int) (boxFadeIn * 220);
            graphics.m_280509_(bx, by, bx + boxW, by + boxH, (boxFill << 24) | 0x000C0610);

            int borderA = (int) (boxFadeIn * glowPulse * 150);
            int borderC = (borderA << 24) | 0x00FF3344;
            graphics.m_280509_(bx + 1, by + 1, bx + boxW - 1, by + 2, borderC);
            graphics.m_280509_(bx + 1, by + boxH - 2, bx + boxW - 1, by + boxH - 1, (int) (borderA * 0.5) << 24 | 0x00882233);
            graphics.m_280509_(bx + 1, by + 1, bx + 2, by + boxH - 1, borderC);
            graphics.m_280509_(bx + boxW - 2, by + 1, bx + boxW - 1, by + boxH - 1, (int) (borderA * 0.5) << 24 | 0x00882233);

            int cornerS = 8;
            int cornerA = (int) (boxFadeIn * glowPulse * 200);
            int cornerC = (cornerA << 24) | 0x00FF4455;
            graphics.m_280509_(bx, by, bx + cornerS, by + 1, cornerC);
            graphics.m_280509_(bx, by, bx + 1, by + cornerS, cornerC);
            graphics.m_280509_(bx + boxW - cornerS, by, bx + boxW, by + 1, cornerC);
            graphics.m_280509_(bx + boxW - 1, by, bx + boxW, by + cornerS, cornerC);
            graphics.m_280509_(bx, by + boxH - 1, bx + cornerS, by + boxH, cornerC);
            graphics.m_280509_(bx, by + boxH - cornerS, bx + 1, by + boxH, cornerC);
            graphics.m_280509_(bx + boxW - cornerS, by + boxH - 1, bx + boxW, by + boxH, cornerC);
            graphics.m_280509_(bx + boxW - 1, by + boxH - cornerS, bx + boxW, by + boxH, cornerC);

            Component successTitle = Component.m_237115_("gui.arcane_scroll.upgrade_success_title");
            // The wobble term is damped by 1 - clamp(progress * 3 - 2), which stays 1 until
            // progress 2/3 and drops to 0 at progress 1, so the scale settles at 1.0 when
            // successAnimTime reaches 2.0.
            float titleScale = 1.0f + Mth.m_14031_(progress * 12.0f) * 0.05f * (1.0f - Mth.m_14036_(progress * 3.0f - 2.0f, 0f, 1f));
            int titleAlpha = (int) (boxFadeIn * 255);
            int titleColor = (titleAlpha << 24) | 0x00FFCC33;

            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(bx + boxW / 2f, by + 16, 0);
            graphics.m_280168_().m_85841_(titleScale, titleScale, 1f);
            graphics.m_280653_(font, successTitle, 0, 0, titleColor);
            graphics.m_280168_().m_85849_();

            // handleSpellUpgrade stores upgradedSpell before setting successTriggered, so this is
            // filled whenever the overlay runs. The null check only matters if that order changes.
            if (upgradedSpell != null) {
                Component spellDisplayName = upgradedSpell.spell.getDisplayName(player);
                String spellName = spellDisplayName.getString();
                // Uses the snapshot's level plus one, so a stored level of 3 shows 4 regardless of
                // what the server did.
                int newLevel = upgradedSpell.level + 1;
                Component detail = Component.m_237110_("gui.arcane_scroll.upgrade_success_detail",
                        spellName, newLevel);
                graphics.m_280653_(font, detail,
                        this.f_96543_ / 2, by + 32,
                        (int) (boxFadeIn * 200) << 24 | 0xFFCCCCCC);
            }
        }

        // Squared fade over the last 0.5. At 2.25 the raw value is 0.5, squared 0.25, giving alpha
        // 60; at 2.5 it reaches 240.
        if (successAnimTime > SUCCESS_DURATION) {
            float fadeProgress = (successAnimTime - SUCCESS_DURATION) / SUCCESS_FADE_OUT;
            fadeProgress = Mth.m_14036_(fadeProgress * fadeProgress, 0.0f, 1.0f);
            int fadeAlpha = (int) (fadeProgress * 240);
            graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, fadeAlpha << 24);
        }
    }

    /**
     * While the success animation runs, every press is consumed. Only button 0 on a card below max
     * level takes part in double-click tracking; everything else falls through to super.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (successTriggered) return true;
        if (button == 0) {
            int clickedIndex = getCardAt(mouseX, mouseY);
            // Max-level cards are filtered out here, so pressing them never records a first click.
            if (clickedIndex >= 0 && !spellEntries.get(clickedIndex).isMaxLevel) {
                long now = System.currentTimeMillis();
                // A second click on the same card within the threshold triggers the upgrade
                if (clickedIndex == lastClickIndex && (now - lastClickTime) < DOUBLE_CLICK_THRESHOLD_MS) {
                    handleSpellUpgrade(clickedIndex);
                    // Clearing the pair means a third quick click has to start a new pair instead
                    // of firing a second upgrade.
                    lastClickIndex = -1;
                    lastClickTime = 0;
                    return true;
                }
                // A click on a different card, or one after the threshold, becomes the new first
                // click.
                lastClickIndex = clickedIndex;
                lastClickTime = now;
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Hover is frozen during the success animation so the cards under the overlay keep their last
     * state.
     */
    @Override
    public void m_94757_(double mouseX, double mouseY) {
        if (successTriggered) return;
        hoveredIndex = getCardAt(mouseX, mouseY);
    }

    /**
     * Maps a pointer position to a row using the same geometry as renderCards. Returns -1 outside
     * the card column, above the first row, in the 4 px gaps between rows, or past the last entry.
     */
    private int getCardAt(double mouseX, double mouseY) {
        int panelLeft = (this.f_96543_ - SCREEN_WIDTH) / 2;
        int xBase = panelLeft + 10;

        // Both column bounds are inclusive, so x = xBase + 200 still counts.
        if (mouseX < xBase || mouseX > xBase + CARD_WIDTH) return -1;

        int panelTop = (this.f_96544_ - SCREEN_HEIGHT) / 2;
        // (int) truncates the fractional mouseY before subtracting the panel top and padding.
        int relY = (int) mouseY - panelTop - TOP_PADDING;

        if (relY < 0) return -1;

        // On a 400 x 300 screen, panelTop is 30. mouseY 125 gives relY 53, row 1 and offset 23 <
        // 26, so it hits card 1. mouseY 131 gives relY 59 and offset 29, which falls in the gap
        // and returns -1.
        int index = relY / (CARD_HEIGHT + CARD_SPACING);
        int cardY = index * (CARD_HEIGHT + CARD_SPACING);
        int offsetInCard = relY - cardY;

        // Clicks in the spacing between cards hit nothing
        if (index >= 0 && index < spellEntries.size() && offsetInCard < CARD_HEIGHT) {
            return index;
        }
        return -1;
    }

    /**
     * The max-level check repeats the caller's filter. State is set before the packet is sent, so
     * the next render already shows the overlay and blocks input.
     */
    private void handleSpellUpgrade(int cardIndex) {
        SpellSlotInfo info = spellEntries.get(cardIndex);
        if (info.isMaxLevel) return;

        upgradedSpell = info;
        successTriggered = true;
        successAnimTime = 0;

        // Sends the container's slot index, not the card row, together with the hand the screen
        // was opened with.
        ModNetworking.sendToServer(new SpellUpgradePacket(info.slotIndex, hand));

        Minecraft.m_91087_().m_91106_().m_120367_(
                SimpleSoundInstance.m_119755_(SoundEvents.f_12275_, 1.0f, 1.2f));
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_7379_() {
        super.m_7379_();
    }
}
