/*
 * Replaces the drawing of each chapter button in the quest screen's left panel whenever sci-fi
 * mode applies, and leaves the original drawing untouched otherwise. The replacement stacks layers
 * in order: a state-tinted background, a blinking overlay when the chapter has unclaimed rewards,
 * a pulsing left bar, a framed and scaled icon, the title, selection or hover borders, a moving
 * scan line, and finally a black fade-in veil. FTB internals that the draw path needs are reached
 * through reflection handles resolved once at class load. Each accessor swallows failures and
 * returns a neutral default, so a missing member only drops the matching effect.
 */
package org.zalnevo.bfftbquest.mixin;

import dev.ftb.mods.ftblibrary.icon.Color4I;
import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.ui.Button;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.Widget;
import dev.ftb.mods.ftbquests.client.ClientQuestFile;
import dev.ftb.mods.ftbquests.client.gui.quests.ChapterPanel;
import dev.ftb.mods.ftbquests.client.gui.quests.QuestScreen;
import dev.ftb.mods.ftbquests.quest.Chapter;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.TeamData;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.zalnevo.bfftbquest.BFFTBConfig;
import org.zalnevo.bfftbquest.theme.SciFiDrawHelper;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Renders tech-themed chapter buttons in FTB Quest left panel.
 */
@Mixin(value = ChapterPanel.ChapterButton.class, remap = false)
public abstract class ChapterButtonMixin {

    /**
     * Shared by every button. Each lookup has its own try block, so one missing member leaves only
     * its own handle null.
     */
    private static Field chapterField;
    private static Field chapterPanelField;
    private static Field iconField;
    private static Field selectedChapterField;
    private static Field mouseOverField;
    private static Field questScreenFileField;
    private static Field clientQuestFileSelfTeamDataField;
    private static Method hasUnclaimedRewardsRawMethod;

    // Per-chapter unclaimed rewards cache
    private long bfQuest$lastUnclaimedCheck;
    /**
     * These are instance fields, so each button caches its own result. The zero starting timestamp
     * forces a real check on the first draw.
     */
    private boolean bfQuest$cachedHasUnclaimed;

    static {
        try {
            Class<?> btnClass = Class.forName("dev.ftb.mods.ftbquests.client.gui.quests.ChapterPanel$ChapterButton");
            chapterField = btnClass.getDeclaredField("chapter");
            chapterField.setAccessible(true);
        } catch (Exception ignored) {
        }
        try {
            Class<?> listBtnClass = Class.forName("dev.ftb.mods.ftbquests.client.gui.quests.ChapterPanel$ListButton");
            chapterPanelField = listBtnClass.getDeclaredField("chapterPanel");
            chapterPanelField.setAccessible(true);
        } catch (Exception ignored) {
        }
        try {
            iconField = Button.class.getDeclaredField("icon");
            iconField.setAccessible(true);
        } catch (Exception ignored) {
        }
        try {
            selectedChapterField = QuestScreen.class.getDeclaredField("selectedChapter");
            selectedChapterField.setAccessible(true);
        } catch (Exception ignored) {
        }
        try {
            mouseOverField = Widget.class.getDeclaredField("isMouseOver");
            mouseOverField.setAccessible(true);
        } catch (Exception ignored) {
        }
        try {
            questScreenFileField = QuestScreen.class.getDeclaredField("file");
            questScreenFileField.setAccessible(true);
        } catch (Exception ignored) {
        }
        try {
            clientQuestFileSelfTeamDataField = ClientQuestFile.class.getDeclaredField("selfTeamData");
            clientQuestFileSelfTeamDataField.setAccessible(true);
        } catch (Exception ignored) {
        }
        try {
            hasUnclaimedRewardsRawMethod = Quest.class.getDeclaredMethod("hasUnclaimedRewardsRaw", TeamData.class, UUID.class);
            hasUnclaimedRewardsRawMethod.setAccessible(true);
        } catch (Exception ignored) {
        }
    }

    @Inject(method = "draw", at = @At("HEAD"), cancellable = true, remap = false)
    private void onDraw(GuiGraphics graphics, Theme theme, int x, int y, int w, int h,
                        CallbackInfo ci) {
        Widget self = (Widget)(Object) this;
        Widget gui = self.getGui();

        if (!(gui instanceof QuestScreen)) {
            return;
        }
        if (!BFFTBConfig.shouldApplySciFi()) return;

        int bx = self.getX(), by = self.getY(), bw = self.getWidth(), bh = self.getHeight();

        // Cancelling happens before the fade check, so a button whose fade-in is still at zero
        // draws nothing at all.
        ci.cancel();

        // Approximates the row index from the y position so rows appear staggered. For example, by
        // 60 and bh 20 give row 3 and a delay of 200 + 99 = 299 ms.
        int chIdx = bh > 0 ? by / bh : 0;
        float fadeIn = SciFiDrawHelper.getElementFadeIn(200L + chIdx * 33L);
        if (fadeIn <= 0) return;

        boolean hovered = isMouseOver();
        boolean selected = isSelectedChapter();
        float pt = Minecraft.m_91087_().getPartialTick();
        long t = System.currentTimeMillis();

        // === Background ===
        float[] bgTop;
        if (selected) {
            bgTop = new float[]{0.12f, 0.22f, 0.42f, 0.50f};
        } else if (hovered) {
            bgTop = new float[]{0.10f, 0.17f, 0.32f, 0.40f};
        } else {
            bgTop = new float[]{0.06f, 0.10f, 0.20f, 0.22f};
        }

        graphics.m_280509_(bx, by, bx + bw, by + bh, SciFiDrawHelper.argbPublic(bgTop));

        // Flash for unclaimed quest rewards in this chapter
        if (hasChapterUnclaimedRewards()) {
            // The period is 700 ms, and (value + 1) / 2 turns the wave into blink. With blink
            // between 0 and 1, flashAlpha runs from 25 to 65.
            float blink = (Mth.m_14031_((System.currentTimeMillis() % 700L) / 700.0f * 3.1415927f * 2) + 1.0f) / 2.0f;
            int flashAlpha = (int)(25 + 40f * blink);
            // Math.min keeps the alpha within one byte before it is shifted into the top 8 bits of
            // the ARGB value.
            int flashColor = (Math.min(255, flashAlpha) << 24) | SciFiDrawHelper.alertColor(0xCCEEFF);
            graphics.m_280509_(bx, by, bx + bw, by + bh, flashColor);
        }

        // === Left edge accent bar ===
        float pulse = (Mth.m_14031_(pt * 0.07f) + 1.0f) / 2.0f;
        int barBase;
        // The pulse range narrows by state: selected gives alpha 180 to 255, hovered 120 to 180,
        // and idle 50 to 80.
        if (selected) barBase = 180 + (int)(75 * pulse);
        else if (hovered) barBase = 120 + (int)(60 * pulse);
        else barBase = 50 + (int)(30 * pulse);

        int barColor = (Math.min(255, barBase) << 24) | SciFiDrawHelper.alertColor(0x88CCFF);
        graphics.m_280509_(bx, by + 3, bx + 3, by + bh - 3, barColor);

        if (hovered || selected) {
            int glowAlpha = selected ? 40 + (int)(25 * pulse) : 20 + (int)(15 * pulse);
            int glowColor = (Math.min(255, glowAlpha) << 24) | SciFiDrawHelper.alertColor(0x88CCFF);
            graphics.m_280509_(bx + 3, by + 2, bx + 10, by + bh - 2, glowColor);
        }

        // === Icon with tech-frame ===
        int iconBoxSize = bh - 6;
        int iconL = bx + 10;
        int iconT = by + (bh - iconBoxSize) / 2;

        float[] iconFrameColor = selected
                ? new float[]{0.50f, 0.70f, 1.00f, 0.60f + pulse * 0.30f}
                : new float[]{0.30f, 0.50f, 0.75f, 0.35f};
        SciFiDrawHelper.drawBorderRect(graphics, iconL, iconT, iconBoxSize, iconBoxSize, 1, iconFrameColor);

        Icon icon = getIcon();
        if (icon != null && !icon.isEmpty()) {
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(iconL + 1, iconT + 1, 0);
            // This maps the 16 px icon onto the box interior inside the 1 px frame. With bh 20 the
            // scale is 12 / 16 = 0.75.
            float scale = (iconBoxSize - 2) / 16f;
            graphics.m_280168_().m_85841_(scale, scale, 1f);
            icon.draw(graphics, 0, 0, 16, 16);
            graphics.m_280168_().m_85849_();
        }

        // === Title text ===
        Button btn = (Button)(Object) this;
        Component title = btn.getTitle();
        if (title != null) {
            // The title starts 6 px after the icon box and is centred vertically using the theme's
            // font height.
            int textX = iconL + iconBoxSize + 6;
            int textY = by + (bh - theme.getFontHeight()) / 2;
            theme.drawString(graphics, title, textX, textY,
                    SciFiDrawHelper.textColor(Color4I.WHITE), 0);
        }

        // === Selected: tech-target highlight ===
        if (selected) {
            float targetPulse = (Mth.m_14031_(pt * 0.08f) + 1.0f) / 2.0f;
            SciFiDrawHelper.drawBorderRect(graphics, bx, by, bw, bh, 1,
                    new float[]{0.40f, 0.65f, 1.00f, 0.55f + targetPulse * 0.40f});

            // The marks grow from 6 to 10 px with the pulse. Only the top-left and top-right
            // corners get the L-shaped marks.
            int cLen = Math.round(6 + targetPulse * 4);
            int cAlpha = (int)(100 + 80 * targetPulse);
            int cColor = (Math.min(255, cAlpha) << 24) | SciFiDrawHelper.alertColor(0x88CCFF);
            graphics.m_280509_(bx, by, bx + cLen, by + 1, cColor);
            graphics.m_280509_(bx, by, bx + 1, by + cLen, cColor);
            graphics.m_280509_(bx + bw - cLen, by, bx + bw, by + 1, cColor);
            graphics.m_280509_(bx + bw - 1, by, bx + bw, by + cLen, cColor);
        } else if (hovered) {
            SciFiDrawHelper.drawBorderRect(graphics, bx, by, bw, bh, 1,
                    new float[]{0.30f, 0.50f, 0.90f, 0.45f});
        }

        // === Holographic flicker ===
        if (hovered || selected) {
            // The phase moves 15 units per second and runs from -150 to bh + 150. With bh 20, the
            // line crosses the button for about 1.3 s out of a 21.3 s cycle.
            double flickPhase = (t * 0.015) % (bh + 300) - 150;
            int flickY = by + (int) flickPhase;
            // The strict bounds skip the exact top row, so the line never overlaps the 1 px top
            // border.
            if (flickY > by && flickY < by + bh) {
                int fa = selected ? 25 : 15;
                graphics.m_280509_(bx + 3, flickY, bx + bw, flickY + 1,
                        (fa << 24) | SciFiDrawHelper.alertColor(0x88CCFF));
            }
        }

        if (fadeIn < 1.0f) {
            // The black veil hides what was just drawn in proportion to how far the fade still has
            // to go. For example, fadeIn 0.4 gives alpha 153.
            int fadeA = (int)((1.0f - fadeIn) * 255);
            graphics.m_280509_(bx, by, bx + bw, by + bh, (Math.min(255, fadeA) << 24) | 0x000000);
        }
    }

    // === Reflection accessors ===

    private boolean isMouseOver() {
        try {
            return (boolean) mouseOverField.get(this);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The button counts as selected when its chapter id equals the id of the chapter stored in the
     * owning QuestScreen. Any null, cast or reflection failure returns false.
     */
    private boolean isSelectedChapter() {
        try {
            Object cp = chapterPanelField.get(this);
            if (cp == null) return false;
            Widget chapterPanel = (Widget) cp;
            QuestScreen qs = (QuestScreen) chapterPanel.getGui();
            if (qs == null || selectedChapterField == null) return false;
            Chapter selChapter = (Chapter) selectedChapterField.get(qs);
            if (selChapter == null) return false;
            var chapter = (Chapter) chapterField.get(this);
            return chapter != null && chapter.id == selChapter.id;
        } catch (Exception e) {
            return false;
        }
    }

    private Icon getIcon() {
        try {
            return (Icon) iconField.get(this);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Checks the chapter's quests for unclaimed rewards for the local player, at most once per
     * second per button, and stops at the first quest that has one.
     */
    private boolean hasChapterUnclaimedRewards() {
        try {
            long now = System.currentTimeMillis();
            if (now - bfQuest$lastUnclaimedCheck < 1000) {
                return bfQuest$cachedHasUnclaimed;
            }
            // The timestamp and the false default are stored before the lookup. A lookup that
            // bails out early is therefore also cached as false for the next second.
            bfQuest$lastUnclaimedCheck = now;
            bfQuest$cachedHasUnclaimed = false;

            Object cp = chapterPanelField.get(this);
            if (cp == null) return false;
            Widget chapterPanel = (Widget) cp;
            QuestScreen qs = (QuestScreen) chapterPanel.getGui();
            if (qs == null) return false;

            Object file = questScreenFileField.get(qs);
            if (file == null) return false;
            Object teamData = clientQuestFileSelfTeamDataField.get(file);
            if (teamData == null) return false;

            var chapter = (Chapter) chapterField.get(this);
            if (chapter == null || hasUnclaimedRewardsRawMethod == null) return false;

            LocalPlayer player = Minecraft.m_91087_().f_91074_;
            if (player == null) return false;
            UUID uuid = player.m_20148_();

            for (var quest : chapter.getQuests()) {
                // The raw check takes the team data read from the screen's quest file and the
                // local player's UUID.
                Boolean hasUnclaimed = (Boolean) hasUnclaimedRewardsRawMethod.invoke(quest, teamData, uuid);
                if (hasUnclaimed) {
                    bfQuest$cachedHasUnclaimed = true;
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
