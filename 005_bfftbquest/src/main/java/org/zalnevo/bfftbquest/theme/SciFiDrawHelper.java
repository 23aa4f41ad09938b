/*
 * Static drawing helpers for a sci-fi quest screen that build backgrounds, frames, a player badge,
 * an animated eye, a cursor reticle, button states, ripples and elbow connector lines from many
 * m_280509_ strips on the GuiGraphics passed in. Two timelines live in static timestamps: the
 * whole screen (650 ms) and the quest side panel (400 ms). Trigger and reset methods set them, and
 * getters turn the clock into 0..1 values read each frame. Most colors pass through argb, alphaMod
 * or alertColor, which remap them to red by luminance while redAlert is set.
 */
package org.zalnevo.bfftbquest.theme;

import com.mojang.authlib.GameProfile;

import dev.ftb.mods.ftblibrary.icon.Color4I;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * 科幻主题绘制工具库. {@link #redAlert} 为 true 时, 所有颜色经 {@link #toRed} 转为红色调.
 */
public final class SciFiDrawHelper {

    /**
     * The only constructor is private and every member is static, so the class is used without
     * instances and all callers share the same animation timestamps and redAlert flag.
     */
    private SciFiDrawHelper() {
    }

    /** 红色警报模式: 为 true 时本类输出的颜色全部转为红色调. */
    public static boolean redAlert = false;

    // ═════════════════════════════════════════════════════════════
    // 屏幕打开动画 — 能量传送入场 (Energy Transport Entrance)
    // ═════════════════════════════════════════════════════════════
    private static long screenOpenTime = -1;
    /**
     * getOpenProgress divides elapsed time by this value, so 325 ms after the trigger the progress
     * is 0.5. getElementFadeIn begins its fades only after this whole span has passed.
     */
    private static final long OPEN_ANIM_DURATION = 650; // 总时长 (ms)

    /** 触发开场动画 (已在进行中则忽略) */
    public static void triggerOpenAnimation() {
        // A value of -1 marks the timeline as idle. After the animation finishes the timestamp
        // stays set, so later triggers do nothing until resetOpenAnimation restores -1.
        if (screenOpenTime < 0) {
            screenOpenTime = System.currentTimeMillis();
        }
    }

    /** 当前动画进度 0.0 (关闭) → 1.0 (完成) */
    public static float getOpenProgress() {
        // With no start recorded the animation counts as finished, so callers draw the full screen
        // at once. Otherwise, for example, 130 ms elapsed gives 130 / 650 = 0.2.
        if (screenOpenTime < 0) return 1f;
        long elapsed = System.currentTimeMillis() - screenOpenTime;
        if (elapsed >= OPEN_ANIM_DURATION) return 1f;
        return (float) elapsed / OPEN_ANIM_DURATION;
    }

    /** 重置动画 */
    public static void resetOpenAnimation() {
        // Back at -1, getOpenProgress and getElementFadeIn both report 1, isExpansionPhase reports
        // false, and the next triggerOpenAnimation call starts a fresh timeline.
        screenOpenTime = -1;
    }

    // 任务面板打开动画 (viewQuest 侧边栏)
    private static long viewQuestOpenTime = -1;
    /**
     * This is the span of the panel frame effect. getViewQuestElementFadeIn starts its fades after
     * it, and the typewriter text starts 80 ms after it ends.
     */
    private static final long VIEW_QUEST_ANIM_DURATION = 400;

    /**
     * Unlike triggerOpenAnimation, this overwrites any running start time, so every call restarts
     * the panel timeline from zero; needsViewQuestOpenTrigger reports whether a start is currently
     * recorded.
     */
    public static void triggerViewQuestOpenAnimation() {
        viewQuestOpenTime = System.currentTimeMillis();
    }

    public static void resetViewQuestOpenAnimation() {
        // Restoring -1 makes the panel progress and fade getters return 1 and getTypewriterChars
        // return the whole text length.
        viewQuestOpenTime = -1;
    }

    /** 检查 viewQuest 打开动画是否尚未启动 */
    public static boolean needsViewQuestOpenTrigger() {
        return viewQuestOpenTime < 0;
    }

    /**
     * 返回当前应显示的字符数 (用于打字机效果的描述文本同步).
     * @param text 完整文本
     * @return 应显示的字符数 (0 到 text.length())
     */
    public static int getTypewriterChars(String text) {
        // With no panel timeline, or with null or empty text, the whole text counts as shown: a
        // null text yields 0, an empty text yields 0 and any other text yields its full length.
        if (viewQuestOpenTime < 0 || text == null || text.isEmpty()) return text != null ? text.length() : 0;
        long elapsed = System.currentTimeMillis() - viewQuestOpenTime;
        // 面板展开动画结束后 (480ms) 才开始打字
        long textStart = 480;
        // Before 480 ms no characters are shown. Example: a 45-character text at 600 ms elapsed
        // has 120 ms of typing at 6 ms per character, giving 20 characters. A 100-character text
        // at the same moment uses 3 ms per character and gives 40.
        if (elapsed < textStart) return 0;
        long textElapsed = elapsed - textStart;
        // 短文本 (<60 字符) 每字 6ms, 长文本每字 3ms
        int charDelay = text.length() < 60 ? 6 : 3;
        // Integer division floors the count, so a character appears only once its full delay has
        // passed. The min keeps the result at or below the text length however long the timeline
        // runs.
        int chars = (int) (textElapsed / charDelay);
        return Math.min(chars, text.length());
    }

    /** viewQuest 面板动画进度 0→1 */
    public static float getViewQuestOpenProgress() {
        // This follows the same pattern as getOpenProgress over 400 ms; for example, 100 ms
        // elapsed gives 0.25.
        if (viewQuestOpenTime < 0) return 1f;
        long elapsed = System.currentTimeMillis() - viewQuestOpenTime;
        if (elapsed >= VIEW_QUEST_ANIM_DURATION) return 1f;
        return (float) elapsed / VIEW_QUEST_ANIM_DURATION;
    }

    /** viewQuest 面板元素入场透明度 */
    public static float getViewQuestElementFadeIn(long delayMs) {
        // The fade starts at 400 ms plus delayMs and lasts 200 ms. Example: with delayMs 100 and
        // 600 ms elapsed, 100 ms of the fade has passed, t is 0.5, and the eased opacity is 0.875.
        if (viewQuestOpenTime < 0) return 1f;
        long elapsed = System.currentTimeMillis() - viewQuestOpenTime;
        long start = VIEW_QUEST_ANIM_DURATION + delayMs; // 动画完成后才开始
        if (elapsed < start) return 0f;
        long duration = 200;
        long elapsedEl = elapsed - start;
        if (elapsedEl >= duration) return 1f;
        float t = (float) elapsedEl / duration;
        return easeOutCubic(t);
    }

    /**
     * viewQuest 面板打开时的边框光效动画.
     * Phase 1 (0-15%): 面板边框亮起并闪光
     * Phase 2 (15-100%): 方形扫描框从中心向外扩散并淡出
     */
    public static void drawPanelOpenEffect(GuiGraphics g, int x, int y, int w, int h) {
        // Progress reads 1 both when the panel timeline is idle and when it has finished, so
        // nothing is drawn in either case.
        float progress = getViewQuestOpenProgress();
        if (progress >= 1f) return; // 动画结束

        int cx = x + w / 2;
        int cy = y + h / 2;

        // The first 15 percent of the 400 ms is 60 ms. Example: progress 0.075 gives enter 0.5 and
        // flash alpha 127 in the top byte; alertColor then recolors the packed value while keeping
        // that alpha.
        if (progress < 0.15f) {
            // ──── Phase 1: 面板边框几乎一瞬间完整显示 + 闪烁 ────
            float enter = progress / 0.15f;
            float flashAlpha = 1f - enter;
            // 四边边框闪烁
            int flashColor = alertColor((Math.min(255, (int)(flashAlpha * 255)) << 24) | 0xAADDFF);
            g.m_280509_(x, y, x + w, y + 1, flashColor);         // 上边
            g.m_280509_(x, y + h - 1, x + w, y + h, flashColor); // 下边
            g.m_280509_(x, y, x + 1, y + h, flashColor);         // 左边
            g.m_280509_(x + w - 1, y, x + w, y + h, flashColor); // 右边
            // Returning here keeps the expanding ring of the next phase out of the flash frames.
            return;
        }

        // ──── Phase 2: 从中央向外扩散的单圈全息扫描线 ────
        float expandProgress = (progress - 0.15f) / 0.85f; // 0→1
        // Progress 0.15..1 is remapped to 0..1 and eased, so the ring grows quickly at first and
        // slows as it nears its final size.
        float expandEnt = easeOutCubic(expandProgress);

        // 方框从中心扩展
        int ringSize = Math.round(expandEnt * Math.max(w, h) * 1.2f);
        float ringAlpha = (1f - expandEnt) * 0.7f; // 越扩越淡

        int ringColor = (Math.min(255, (int)(ringAlpha * 255)) << 24) | alertColor(0x88CCFF);
        // 画一个矩形边框 (从中心向外扩张)
        int rx = cx - ringSize / 2;
        // The ring is a square centered on the panel whatever its aspect, so on a wide panel it
        // passes the top and bottom edges before the sides. Its alpha falls from 0.7 toward 0 as
        // it grows.
        int ry = cy - ringSize / 2;
        int rw = ringSize;
        int rh = ringSize;
        // 用半透明蓝色扫描线
        drawBorderRect(g, rx, ry, rw, rh, 1, 
            new float[]{0.35f, 0.55f, 1.0f, ringAlpha});
    }

    /** 开场动画是否处于展开阶段 (进度 0.12 ~ 0.60) */
    public static boolean isExpansionPhase() {
        // Unlike getOpenProgress, this reports false before any trigger. The window 0.12..0.60 of
        // 650 ms, about 78 to 390 ms, matches the expansion branch of drawScreenBackground.
        if (screenOpenTime < 0) return false;
        float p = getOpenProgress();
        return p >= 0.12f && p < 0.60f;
    }

    /**
     * 返回元素在开场动画后的渐入透明度.
     * @param delayMs 相对于开场动画结束的延迟毫秒数
     * @return 0 (完全透明) 到 1 (完全不透明)
     */
    public static float getElementFadeIn(long delayMs) {
        // Fades here last 300 ms and start after the 650 ms opening plus delayMs. Example: delay 0
        // at 800 ms elapsed is 150 ms into the fade, so t is 0.5 and the opacity is 0.875.
        if (screenOpenTime < 0) return 1f;
        long elapsed = System.currentTimeMillis() - screenOpenTime;
        long fadeStart = OPEN_ANIM_DURATION + delayMs; // 动画结束后才开始
        if (elapsed < fadeStart) return 0f;
        long fadeDuration = 300;
        long elapsedEl = elapsed - fadeStart;
        if (elapsedEl >= fadeDuration) return 1f;
        float t = (float) elapsedEl / fadeDuration;
        return easeOutCubic(t);
    }

    private static float easeOutCubic(float t) {
        // This maps 0..1 onto 0..1 with a fast start and slow finish: t 0.5 gives 0.875 and t 0.8
        // gives 0.992. Inputs above 1 give results above 1.
        return 1f - (1f - t) * (1f - t) * (1f - t);
    }

    // 按亮度将 ARGB int 映射为红色调 (redAlert 模式), 保留 alpha
    private static int toRed(int c) {
        // The unsigned shift reads the alpha byte without sign extension. A color built without an
        // alpha byte stays at alpha 0 after remapping, which is why many callers OR their alpha in
        // after calling alertColor.
        int a = (c >>> 24) & 0xFF;
        int r = (c >> 16) & 0xFF;
        int g = (c >> 8) & 0xFF;
        int b = c & 0xFF;
        float lum = 0.299f * r + 0.587f * g + 0.114f * b;
        // Luminance drives a strong red with faint green and blue. Example: 0x88CCFF has luminance
        // about 189.5, which gives red min(255, 284) = 255, green 23 and blue 19, so the result is
        // 0xFF1713 with the original alpha.
        int nr = Math.min(255, Math.round(lum * 1.5f));
        int ng = Math.min(255, Math.round(lum * 0.12f));
        int nb = Math.min(255, Math.round(lum * 0.10f));
        return (a << 24) | (nr << 16) | (ng << 8) | nb;
    }

    private static int argb(float[] c) {
        // Components are scaled from 0..1 to 0..255 and clamped only from above, so callers must
        // pass values of 0 or more. Example: {0.4, 0.75, 1, 0.5} packs as alpha 127, red 102,
        // green 191 and blue 255.
        int ai = Math.min(255, (int)(c[3] * 255));
        int r = Math.min(255, (int)(c[0] * 255));
        int g = Math.min(255, (int)(c[1] * 255));
        int b = Math.min(255, (int)(c[2] * 255));
        int base = (ai << 24) | (r << 16) | (g << 8) | b;
        // The red remap runs after packing, so float colors and int colors share the same
        // luminance rule.
        return redAlert ? toRed(base) : base;
    }

    /** float[] RGBA → int ARGB, 自动应用 redAlert */
    public static int argbPublic(float[] c) { return argb(c); }

    /** Applies red-alert recoloring to an ARGB color. */
    public static int alertColor(int c) { return redAlert ? toRed(c) : c; }

    /** Text color helper: returns a red tone when alerting, original when not. */
    public static Color4I textColor(Color4I normal) {
        // While alerting, this returns one fixed red for text whatever color it is given, instead
        // of the luminance mapping used for shapes.
        return redAlert ? Color4I.rgb(0xFF4D4D) : normal;
    }

    /** float color with alpha multiplier (0~1) → int, for glow/alpha pulsing */
    private static int alphaMod(float[] c, float alphaMul) {
        // The alpha multiplier scales only the alpha channel, and only alpha is clamped. Example:
        // c[3] 0.8 with multiplier 0.5 gives alpha 102, while the RGB channels stay as given.
        int ai = Math.min(255, (int)(c[3] * alphaMul * 255));
        int r = (int)(c[0] * 255);
        int g = (int)(c[1] * 255);
        int b = (int)(c[2] * 255);
        int base = (ai << 24) | (r << 16) | (g << 8) | b;
        return redAlert ? toRed(base) : base;
    }

    /**
     * 能量传送打开动画 — 屏幕起初仅是一条光线, 随后向上下两侧扩张.
     *
     * Phase 1 (0~0.12):  细线闪光入场
     * Phase 2 (0.12~0.60): 从中线向上下两侧展开
     * Phase 3 (0.60~1.0):  全屏闪光渐隐
     */
    public static void drawScreenBackground(GuiGraphics g, int width, int height, float partialTick) {
        // ── 全屏底色 (始终绘制) ──
        g.m_280509_(0, 0, width, height, argb(SciFiColorPalette.BG_SCREEN));

        // The base fill drawn just above runs on every frame, so the screen stays covered even
        // during the thin-line phase.
        float progress = getOpenProgress();

        // Once the opening ends, the layers are drawn in a fixed order: starfield, 32 px grid,
        // energy wave, frame, then status readouts. Each later layer paints over the earlier ones.
        if (progress >= 1f) {
            // ──── 动画已结束: 渲染完整运行时效果 ────
            drawStarfield(g, width, height, partialTick);
            drawGrid(g, 0, 0, width, height, 32, SciFiColorPalette.GRID_COLOR);
            drawEnergyWave(g, width, height, partialTick);
            drawScreenFrame(g, width, height, partialTick);
            drawStatusReadouts(g, width, height, partialTick);
            return;
        }

        // ──── 动画进行中: 从中线向两侧扩张显示 ────
        int cy = height / 2;

        // This phase covers the first 12 percent, about 78 ms. Example: progress 0.06 gives
        // lineAlpha 0.5, so the 3 px center line gets alpha 100 and the 3 px glow strips above and
        // below it get alpha 60.
        if (progress < 0.12f) {
            // ── Phase 1: 中央细线入场 ──
            float lineAlpha = 1f - (progress / 0.12f);
            int lineCol = alertColor((Math.min(255, (int)(lineAlpha * 200)) << 24) | 0xAADDEE);
            g.m_280509_(0, cy - 1, width, cy + 2, lineCol);
            // 旁侧微弱辉光
            int glowA = (int)(lineAlpha * 120);
            int glowCol = ((Math.min(255, glowA) << 24) | alertColor(0x88CCFF));
            g.m_280509_(0, cy - 4, width, cy - 1, glowCol);
            g.m_280509_(0, cy + 2, width, cy + 5, glowCol);
        } else {
            // ── Phase 2~3: 从中线向上下两侧扩展显示内容 ──
            float expandProgress = (progress - 0.12f) / 0.48f; // 0→1
            // expandProgress is 0 at progress 0.12 and 1 at 0.60. It keeps rising through phase 3,
            // reaching about 1.83 at the end.
            float expandEase = easeOutCubic(expandProgress);

            // 可见区域高度从细缝扩展到全屏 (Easing曲线让开头快后慢)
            int halfH = Math.round(2f + expandEase * (height / 2f + 40));
            // At eased value 1, halfH is 2 + height/2 + 40, so the visible band reaches 40 px past
            // each screen edge. Example: height 240 gives halfH 162, bbTop -42 and bbBot 282.
            int bbTop = cy - halfH;
            int bbBot = cy + halfH;

            // 用 scissor 裁剪可见区域 (展开阶段内之后绘制的内容同样被裁剪)
            g.m_280588_(0, bbTop, width, bbBot);

            // 渲染基础动画内容
            drawStarfield(g, width, height, partialTick);
            drawGrid(g, 0, 0, width, height, 32, SciFiColorPalette.GRID_COLOR);
            drawEnergyWave(g, width, height, partialTick);
            drawScreenFrame(g, width, height, partialTick);
            drawStatusReadouts(g, width, height, partialTick);

            // 裁剪边缘辉光线 (颜色渐淡)
            float edgeAlpha = 1f - expandEase;
            // The two 1 px lines mark the current top and bottom of the visible band and fade as
            // the expansion eases toward full size.
            int edgeCol = ((Math.min(255, (int)(edgeAlpha * 180)) << 24) | alertColor(0x88CCFF));
            g.m_280509_(0, bbTop, width, bbTop + 1, edgeCol);
            g.m_280509_(0, bbBot - 1, width, bbBot, edgeCol);

            // Phase 3: 解除裁剪, 全屏闪光消退
            if (progress > 0.60f) {
                // An IllegalStateException from m_280618_ is swallowed so the settle flash below
                // still draws.
                try {
                    g.m_280618_();
                } catch (IllegalStateException e) {
                    // 裁剪栈已空
                }
                // Progress 0.60..1 maps to settle 0..1, and the overlay alpha is half of what
                // remains. Example: progress 0.80 gives settle 0.5, sa 0.25 and alpha 63.
                float settleProgress = (progress - 0.60f) / 0.40f;
                float flashAlpha = 1f - settleProgress;
                float sa = flashAlpha * 0.5f;
                int fc = ((Math.min(255, (int)(sa * 255)) << 24) | alertColor(0x88CCFF));
                g.m_280509_(0, 0, width, height, fc);
            }
        }
    }

    /** 能量波 — 一条从上到下缓慢扫过屏幕的亮带 (模拟数据流) */
    private static void drawEnergyWave(GuiGraphics g, int w, int h, float partialTick) {
        long t = System.currentTimeMillis();
        // The band center moves 0.015 px per ms and wraps over h + 600, so it starts 300 px above
        // the screen and leaves 300 px below. Example: with h 300 one pass takes 60 seconds.
        double bandY = (t * 0.015) % (h + 600) - 300;

        int glowCol = 25 << 24 | alertColor(0x4488CC);
        for (int offset = -80; offset <= 80; offset += 2) {
            float dist = Math.abs(offset) / 80f;
            // Alpha falls quadratically from 25 at the center. Lines with alpha below 2, those
            // more than about 56 px from the center, are skipped, and rows off screen are not
            // drawn.
            int a = (int)(25 * (1 - dist) * (1 - dist));
            if (a < 2) continue;
            int c = (a << 24) | alertColor(0x4488CC);
            int bandDraw = (int)(bandY + offset);
            if (bandDraw >= 0 && bandDraw < h) {
                g.m_280509_(0, bandDraw, w, bandDraw + 1, c);
            }
        }
    }

    /** 远景星空 (缓慢上移) */
    private static void drawStarfield(GuiGraphics g, int w, int h, float partialTick) {
        long t = System.currentTimeMillis();
        // 固定的 60 颗 "星", 用种子确定位置
        for (int i = 0; i < 60; i++) {
            // Each star's x comes only from its index: the seeded product modulo 100000 is a
            // fraction of the width. Example: i = 1 gives 57473, so on a 400 px width the star
            // sits at x = 229.
            long seed = (long)i * 127L + 31L;
            int sx = (int)(((seed * 7919L) + (long)i * 6271L) % 100000 * w / 100000);
            // Seven speed classes run from 0.05 to 0.23 px per ms. The index term offsets each
            // star's start, and subtracting from h makes the stars rise.
            double speed = 0.05 + (i % 7) * 0.03;
            double raw = (t * speed + i * 137) % h;
            // 反转 Y, 星星自下而上移动, 并在上下边缘渐隐
            double sy = h - raw;
            // Stars fade in over the bottom 30 px and out over the top 50 px, and those below
            // alpha 0.05 are skipped. Brightness is at most 0x82, and every ninth index is drawn 2
            // px square.
            double fadeIn = Math.min(1.0, (h - sy) / 30.0);
            double fadeOut = Math.min(1.0, sy / 50.0);
            double alpha = fadeIn * fadeOut;
            if (alpha < 0.05) continue;
            int brightness = (int)(alpha * 0x82);
            int size = (i % 9 == 0) ? 2 : 1;
            int col = (brightness << 24) | alertColor(0x88BBEE);
            g.m_280509_(sx, (int)sy, sx + size, (int)sy + size, col);
        }
    }

    /** 呼吸动画 — 渲染全局呼吸屏幕边框 */
    public static void drawScreenFrame(GuiGraphics g, int w, int h, float partialTick) {
        long t = System.currentTimeMillis();
        // breath is a 0..1 sine with a period of about 3.5 seconds. It makes bi run 0x32..0x55,
        // and ba, the outer alpha, run 80..115.
        float breath = (float)((Math.sin(t * 0.0018) + 1) / 2.0);
        // 外边框浅蓝色, 呼吸时柔和脉动
        int bi = 0x32 + (int)(breath * 0x23);
        int ba = bi + 0x1E;
        int borderCol = (Math.min(255, ba) << 24) | alertColor(0x5599CC);
        // The straight edges stop 20 px short of each corner. The loop below fills those 20 px
        // with single pixels along both edges, whose alpha falls from ba at the corner pixel to
        // about 5 percent of ba at 19 px.
        int bevel = 20; // 边框反射倒角宽度
        // 上
        g.m_280509_(bevel, 0, w - bevel, 1, borderCol);
        // 下
        g.m_280509_(bevel, h - 1, w - bevel, h, borderCol);
        // 左
        g.m_280509_(0, bevel, 1, h - bevel, borderCol);
        // 右
        g.m_280509_(w - 1, bevel, w, h - bevel, borderCol);
        // 四角反射倒角 — 渐变像素阵列
        for (int i = 0; i < bevel; i++) {
            int ca = (int)(ba * (1f - (float)i / bevel));
            int cc = (Math.min(255, ca) << 24) | alertColor(0x5599CC);
            // 左上角
            g.m_280509_(i, 0, i + 1, 1, cc);
            g.m_280509_(0, i, 1, i + 1, cc);
            // 右上角
            g.m_280509_(w - 1 - i, 0, w - i, 1, cc);
            g.m_280509_(w - 1, i, w, i + 1, cc);
            // 左下角
            g.m_280509_(i, h - 1, i + 1, h, cc);
            g.m_280509_(0, h - 1 - i, 1, h - i, cc);
            // 右下角
            g.m_280509_(w - 1 - i, h - 1, w - i, h, cc);
            g.m_280509_(w - 1, h - 1 - i, w, h - i, cc);
        }

        // 内边缘发光线 (边框内缩 6px)
        int innerBi = 0x23 + (int)(breath * 0x19);
        // The inner line alpha runs 0x23..0x3C with the breath. It sits 6 px inside the screen
        // edge and starts 24 px from each corner, so it stays clear of the corner gradients.
        int innerCol = alertColor((innerBi << 24) | 0x4488BB);
        int margin = 6;
        int inset = bevel + 4; // 内框也要避开边框倒角
        g.m_280509_(inset, margin, w - inset, margin + 1, innerCol); // 上
        g.m_280509_(inset, h - margin - 1, w - inset, h - margin, innerCol); // 下
        g.m_280509_(margin, inset, margin + 1, h - inset, innerCol); // 左
        g.m_280509_(w - margin - 1, inset, w - margin, h - inset, innerCol); // 右

        // 沿四边移动的扫描光带
        int scanLen = 80;
        // Four strips travel round the border: an 80 px strip on the top at 0.04 px per ms, one on
        // the bottom running the other way at 0.037, and 60 px strips on the left and right sides.
        // Each wraps past both ends. Example: w 400 gives a 560 px cycle, about 14 seconds on the
        // top edge.
        double scanX = (t * 0.04) % (w + scanLen * 2) - scanLen;
        int scanCol = 0x3C000000 | alertColor(0x77BBEE);
        g.m_280509_((int)scanX, 0, (int)scanX + scanLen, 1, scanCol);
        double scanX2 = (w + scanLen * 2) - ((t * 0.037) % (w + scanLen * 2)) - scanLen;
        g.m_280509_((int)scanX2, h - 1, (int)scanX2 + scanLen, h, scanCol);
        double scanY = (t * 0.025) % (h + 120) - 60;
        g.m_280509_(0, (int)scanY, 1, (int)scanY + 60, scanCol);
        double scanY2 = (h + 120) - ((t * 0.028) % (h + 120)) - 60;
        g.m_280509_(w - 1, (int)scanY2, w, (int)scanY2 + 60, scanCol);
    }

    /** 状态读数 (左下角闪烁灯, 右下角模式标签) */
    public static void drawStatusReadouts(GuiGraphics g, int w, int h, float partialTick) {
        long t = System.currentTimeMillis();
        // The font comes from the Minecraft instance's f_91062_ field, and its m_92895_ width is
        // used below to right-align the mode label 16 px from the screen edge.
        Font font = Minecraft.m_91087_().f_91062_;

        // 左下角状态闪烁 - 多组闪烁灯
        int blx = 16;
        int bly = h - 24;
        // 状态灯1
        float b1 = (Mth.m_14031_(partialTick * 0.07f) + 1) / 2.0f;
        // 状态灯2 (相位错开)
        float b2 = (Mth.m_14031_(partialTick * 0.11f + 1.5f) + 1) / 2.0f;

        // Lamp brightness depends only on the partialTick argument, not the clock. Each lamp
        // switches between alpha 0xFF and 0x40 at the 0.3 threshold, and the second lamp's sine is
        // offset by 1.5.
        int c1 = alertColor(b1 > 0.3f ? 0xFF88CCFF : 0x4088CCFF);
        g.m_280509_(blx, bly + 3, blx + 4, bly + 7, c1);
        g.m_280488_(font, "SYS", blx + 8, bly, alertColor(0x6699CC));

        int c2 = alertColor(b2 > 0.3f ? 0xFF88CCFF : 0x4088CCFF);
        g.m_280509_(blx, bly + 11, blx + 4, bly + 15, c2);
        g.m_280488_(font, "NET", blx + 8, bly + 8, alertColor(0x6699CC));

        // 右下角模式标签
        String mode = (t / 3000) % 2 == 0 ? "STANDBY" : "ACTIVE";
        // The label and its color alternate every 3 seconds; both use the same parity test, so the
        // text and its color always change together.
        int modeCol = alertColor(((t / 3000) % 2 == 0) ? 0x5588AA : 0x88CCFF);
        int mw = font.m_92895_(mode);
        g.m_280488_(font, mode, w - mw - 16, h - 14, modeCol);

        // 底部分隔线
        int sepA = 0x28 + (int)(Math.sin(t * 0.002) * 0x14);
        // The separator alpha swings from 20 to 60 around 0x28 with a sine of the clock. It sits
        // one row above the top edge of the status lamps.
        int sepC = (Math.min(255, sepA) << 24) | alertColor(0x5599CC);
        g.m_280509_(12, h - 28, w - 12, h - 27, sepC);
    }

    // ═════════════════════════════════════════════════════════════
    // 玩家信息 (右下角头像 + 用户名)
    // ═════════════════════════════════════════════════════════════

    /**
     * 渲染右下角玩家信息面板.
     * 科技感信息框，带扫描光效和发光边框.
     */
    public static void drawPlayerInfo(GuiGraphics g, int screenW, int screenH, float partialTick) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // With no local player the badge is skipped entirely, since both the skin and the name
        // come from it.
        if (player == null) return;

        long t = System.currentTimeMillis();
        Font font = mc.f_91062_;

        float pulse = (Mth.m_14031_(partialTick * 0.06f) + 1) / 2.0f;

        // ── 信息面板底框 ──
        int panelW = 125;
        int panelH = 30;
        // The 125 by 30 badge is anchored 16 px from the right edge and 18 px from the bottom. It
        // sits above the mode label that drawStatusReadouts draws 14 px from the bottom.
        int px = screenW - panelW - 16;
        int py = screenH - panelH - 18;

        float[] panelBg = {0.12f, 0.20f, 0.34f, 0.55f + pulse * 0.08f};
        g.m_280509_(px, py, px + panelW, py + panelH, argb(panelBg));

        float[] panelBorder = {0.28f, 0.48f, 0.78f, 0.55f + pulse * 0.25f};
        drawBorderRect(g, px, py, panelW, panelH, 1, panelBorder);

        // ── 四角切角装饰 ──
        int brLen = 6;
        float[] brC = {0.4f, 0.6f, 1.0f, 0.55f + pulse * 0.35f};
        // Only the alpha of brC is used, 0.55..0.90 giving 140..229, and it is combined with the
        // fixed RGB 0x6699FF. The eight strips form L shapes with 6 px arms at each corner.
        int brCol = alertColor((Math.min(255, (int)(brC[3] * 255)) << 24) | 0x6699FF);
        g.m_280509_(px, py, px + brLen, py + 1, brCol);
        g.m_280509_(px, py, px + 1, py + brLen, brCol);
        g.m_280509_(px + panelW - brLen, py, px + panelW, py + 1, brCol);
        g.m_280509_(px + panelW - 1, py, px + panelW, py + brLen, brCol);
        g.m_280509_(px, py + panelH - 1, px + brLen, py + panelH, brCol);
        g.m_280509_(px, py + panelH - brLen, px + 1, py + panelH, brCol);
        g.m_280509_(px + panelW - brLen, py + panelH - 1, px + panelW, py + panelH, brCol);
        g.m_280509_(px + panelW - 1, py + panelH - brLen, px + panelW, py + panelH, brCol);

        // ── 玩家头像 (内部嵌入面板) ──
        int headSize = 16;
        int headX = px + 7;
        // The 16 px head is centered vertically: (30 - 16) / 2 = 7 px below the panel top, with a
        // 1 px frame drawn around it just above.
        int headY = py + (panelH - headSize) / 2;

        float[] faceBorder = {0.35f, 0.55f, 0.90f, 0.5f + pulse * 0.3f};
        drawBorderRect(g, headX - 1, headY - 1, headSize + 2, headSize + 2, 1, faceBorder);

        GameProfile profile = player.m_36316_();
        // The default skin is kept unless there is a profile and the lookup on it returns a
        // non-null location.
        ResourceLocation skinLoc = DefaultPlayerSkin.m_118626_();
        if (profile != null) {
            ResourceLocation fetched = mc.m_91109_().m_240306_(profile);
            if (fetched != null) skinLoc = fetched;
        }

        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(headX, headY, 0);
        // s = 16 / 8 = 2, so the 8 by 8 source regions at u 8 and u 40 of the 64 by 64 texture
        // fill the 16 px head box. The second region is layered over the first. The calls on
        // m_280168_() before and after bracket the translate and scale.
        float s = (float) headSize / 8.0f;
        g.m_280168_().m_85841_(s, s, 1.0f);
        // In alert mode, the shader color call with 1, 0.28, 0.28 comes before both head draws and
        // the all-ones call after them, so only the head is tinted.
        if (redAlert) g.m_280246_(1.0f, 0.28f, 0.28f, 1.0f);
        g.m_280163_(skinLoc, 0, 0, 8.0f, 8.0f, 8, 8, 64, 64);
        g.m_280163_(skinLoc, 0, 0, 40.0f, 8.0f, 8, 8, 64, 64);
        if (redAlert) g.m_280246_(1.0f, 1.0f, 1.0f, 1.0f); // 恢复 shader 颜色状态
        g.m_280168_().m_85849_();

        // ── 玩家名字 (面板内, 头像右侧, 浅蓝白色) ──
        String name = player.m_7755_().getString();
        int nameX = headX + headSize + 7;
        // The name is centered vertically by font.f_92710_ and starts 7 px right of the head.
        int nameY = py + (panelH - font.f_92710_) / 2;
        int nameColor = alertColor(0xFFBBDDFF);
        g.m_280488_(font, name, nameX, nameY, nameColor);

        // 名字后面加个科技感小指示灯
        float blinkPulse = (Mth.m_14031_(partialTick * 0.09f + 0.7f) + 1) / 2.0f;
        int dotA = 0x50 + (int)(blinkPulse * 0x50);
        int dotC = (Math.min(255, dotA) << 24) | alertColor(0x88CCFF);
        // The indicator dot sits 5 px after the measured end of the name, so it moves with the
        // name's length. Its alpha pulses from 0x50 to 0xA0.
        int dotX = nameX + font.m_92895_(name) + 5;
        int dotY = py + panelH / 2 - 1;
        g.m_280509_(dotX, dotY, dotX + 4, dotY + 4, dotC);

        // ── 扫描光效 (在面板内缓慢移动) ──
        double scanY2 = (t * 0.018) % (panelH + 200) - 100;
        int scanRow = py + (int)scanY2;
        if (scanRow > py + 2 && scanRow < py + panelH - 2) {
            g.m_280509_(px + 2, scanRow, px + panelW - 2, scanRow + 1, alertColor(0x180088CC));
        }
    }

    // ═════════════════════════════════════════════════════════════
    // 机械哨兵之眼 (护目镜)
    // 外层装甲带 = 眼睑, 内部眼窝随眨眼压扁, 光点 = 瞳孔
    // 定时眨眼
    // ═════════════════════════════════════════════════════════════

    /**
     * 渲染屏幕顶部中央的机械哨兵之眼, 瞳孔朝鼠标方向偏移.
     * @param mouseX 鼠标X位置 → 瞳孔水平偏移
     * @param mouseY 鼠标Y位置 → 瞳孔垂直偏移
     */
    public static void drawSentinelEye(GuiGraphics g, int screenW, int screenH, int mouseX, int mouseY, float partialTick) {
        long t = System.currentTimeMillis();
        int eyeCx = screenW / 2;
        int eyeCy = 27; // 眼睛中心距屏幕顶端
        // The eye is centered horizontally at a fixed 27 px from the top. Its pulse comes from
        // partialTick, and its blinking comes from the clock.
        float pulse = (Mth.m_14031_(partialTick * 0.04f) + 1) / 2.0f;

        // ── 眨眼动画: 每周期一次完整眨眼, 随后一次轻微余颤 ──
        // 眨眼周期 5.2 秒, 闭合+睁开共约 300ms
        long blinkPeriod = 5200;
        long blinkDur = 300;
        // In each 5.2 second cycle, blinkAlpha follows a sine from 0 up to 1 at 150 ms and back to
        // 0 at 300 ms. A 40 ms twitch then rises to 0.3, after which the eye snaps fully open for
        // the rest of the cycle.
        long blinkPhase = t % blinkPeriod;
        float blinkAlpha; // 1=完全闭合, 0=完全睁开
        if (blinkPhase < blinkDur) {
            // 正弦曲线: 前半闭合, 后半睁开
            float bp = (float) blinkPhase / blinkDur;
            blinkAlpha = Mth.m_14031_(bp * (float) Math.PI);
        } else if (blinkPhase < blinkDur + 80) { // 眨眼后的短促余颤
            blinkAlpha = blinkPhase - blinkDur < 40
                    ? 0.3f * Mth.m_14031_((blinkPhase - blinkDur) / 80f * (float) Math.PI) : 0f;
        } else {
            blinkAlpha = 0f;
        }

        // ── 眼窝 (随眨眼压扁) ──
        int pupilW = 28;
        int pupilH = 14;
        int baseSockH = 22;
        // The socket height shrinks to 12 percent at full closure. Examples: open gives 22 px,
        // blinkAlpha 0.5 gives round(12.32) = 12, and fully closed gives round(2.64) = 3.
        int sockH = Math.round(baseSockH * (1f - blinkAlpha * 0.88f));
        int sockW = 66;
        int sockX = eyeCx - sockW / 2;
        int sockY = eyeCy - sockH / 2;

        // ── 上下眼睑装甲带 (随眼窝开合) ──
        int lidGap = sockH / 2 + 2;
        // The lids sit 2 px outside the socket. Example: when open, lidGap is 13, so the bars lie
        // at y 14 and 38; when closed, lidGap is 3, so they lie at y 24 and 28.
        int lidTopY = eyeCy - lidGap;
        int lidBotY = eyeCy + lidGap - 2;
        int frameW = 90;
        int frameH = 2;
        float[] frameBase = {0.28f, 0.48f, 0.88f, 0.45f + pulse * 0.30f};
        // 上横
        g.m_280509_(eyeCx - frameW / 2, lidTopY, eyeCx + frameW / 2, lidTopY + frameH, argb(frameBase));
        // 下横
        g.m_280509_(eyeCx - frameW / 2, lidBotY, eyeCx + frameW / 2, lidBotY + frameH, argb(frameBase));

        // 四角装甲括号
        int brLen = 7;
        float[] brC = {0.42f, 0.62f, 1.0f, 0.48f + pulse * 0.38f};
        // The brackets sit 2 px outside the 90 px lid bars and follow the lid rows as they move,
        // so the whole frame closes along with the blink.
        int brL = eyeCx - frameW / 2 - 2;
        int brR = eyeCx + frameW / 2 + 2;
        // 左上角
        g.m_280509_(brL, lidTopY - 1, brL + brLen, lidTopY, argb(brC));
        g.m_280509_(brL, lidTopY - 1, brL + 1, lidTopY + brLen, argb(brC));
        // 右上角
        g.m_280509_(brR - brLen, lidTopY - 1, brR, lidTopY, argb(brC));
        g.m_280509_(brR - 1, lidTopY - 1, brR, lidTopY + brLen, argb(brC));
        // 左下角
        g.m_280509_(brL, lidBotY + frameH, brL + brLen, lidBotY + frameH + 1, argb(brC));
        g.m_280509_(brL, lidBotY + frameH - brLen, brL + 1, lidBotY + frameH + 1, argb(brC));
        // 右下角
        g.m_280509_(brR - brLen, lidBotY + frameH, brR, lidBotY + frameH + 1, argb(brC));
        g.m_280509_(brR - 1, lidBotY + frameH - brLen, brR, lidBotY + frameH + 1, argb(brC));

        // 眼窝边框
        float[] sockC = {0.32f, 0.52f, 0.92f, 0.38f + pulse * 0.25f};
        drawBorderRect(g, sockX, sockY, sockW, sockH, 1, sockC);
        // 眼窝内两侧的竖向快门条
        if (sockH > 6) {
            int al = 0x32 + (int)(pulse * 0x1E);
            int shutterC = alertColor((Math.min(255, al) << 24) | 0x5588BB);
            g.m_280509_(sockX + 3, sockY + 2, sockX + 4, sockY + sockH - 2, shutterC);
            g.m_280509_(sockX + sockW - 4, sockY + 2, sockX + sockW - 3, sockY + sockH - 2, shutterC);
        }

        // 眨眼时虹膜与瞳孔比眼窝更快淡出
        float layerAlpha = 1f - blinkAlpha * 1.4f;
        // Scaling by 1.4 makes the iris layers reach zero at blinkAlpha of about 0.71, before the
        // socket is flat. They are skipped at alpha 0.05 or below, or when the socket is 4 px or
        // less.
        if (layerAlpha < 0) layerAlpha = 0;
        if (layerAlpha > 0.05f && sockH > 4) {
            // 虹膜框
            int irisW = pupilW;
            // The iris flattens more slowly than the socket, to 30 percent at full closure, and
            // never drops below 2 px so its border stays visible.
            int irisH = Math.round(pupilH * (1f - blinkAlpha * 0.7f));
            if (irisH < 2) irisH = 2;
            int irisX = eyeCx - irisW / 2;
            int irisY = eyeCy - irisH / 2;
            float[] irisC = {0.38f, 0.58f, 1.0f, (0.4f + pulse * 0.2f) * layerAlpha};
            drawBorderRect(g, irisX, irisY, irisW, irisH, 1, irisC);
            // 虹膜两侧的眼白带
            int scleraA = (int)((0x1E + pulse * 0x0F) * layerAlpha);
            // Sclera alpha is 30..45 scaled by layerAlpha, and the bands are skipped at 3 or
            // below. They fill the space from 5 px inside the socket to 1 px short of the iris on
            // each side.
            if (scleraA > 3) {
                int scleraC = alertColor((Math.min(255, scleraA) << 24) | 0x446688);
                int scH = Math.round(5 * (1f - blinkAlpha * 0.5f));
                if (scH > 0) {
                    g.m_280509_(sockX + 5, eyeCy - scH, irisX - 1, eyeCy + scH, scleraC);
                    g.m_280509_(irisX + irisW + 1, eyeCy - scH, sockX + sockW - 5, eyeCy + scH, scleraC);
                }
            }

            // ── 瞳孔 (朝鼠标方向偏移, 限制在眼窝内) ──
            int dotSize = 8;
            // The pupil offset follows the mouse but is capped per axis. Example: with the socket
            // open, maxOffX is 33 - 4 - 4 = 25 and maxOffY is 11 - 4 - 2 = 5, so a mouse 100 px
            // right and 17 px above the center moves the pupil 25 px right and 5 px up.
            int maxOffX = sockW / 2 - dotSize / 2 - 4;
            int maxOffY = sockH / 2 - dotSize / 2 - 2;
            if (maxOffY < 1) maxOffY = 1; // 保证始终有 1px 偏移空间
            int offX = mouseX - eyeCx;
            int offY = mouseY - eyeCy;
            if (Math.abs(offX) > maxOffX) offX = (int)(Math.signum(offX) * maxOffX);
            if (Math.abs(offY) > maxOffY) offY = (int)(Math.signum(offY) * maxOffY);
            int dx = eyeCx + offX - dotSize / 2;
            int dy = eyeCy + offY - dotSize / 2;

            // The pupil is a 2 px halo, then an 8 px core whose alpha runs 190..255 scaled by
            // layerAlpha, then a 4 px center that appears only while layerAlpha exceeds 0.5.
            int glowAlpha = (int)((0x23 + pulse * 0x19) * layerAlpha);
            g.m_280509_(dx - 2, dy - 2, dx + dotSize + 2, dy + dotSize + 2, (Math.min(255,glowAlpha)<<24)|alertColor(0x88CCFF));
            int coreAlpha = (int)((0xBE + pulse * 0x41) * layerAlpha);
            g.m_280509_(dx, dy, dx + dotSize, dy + dotSize, alertColor((Math.min(255,coreAlpha)<<24)|0xAAEEFF));
            if (layerAlpha > 0.5f) g.m_280509_(dx + 2, dy + 2, dx + dotSize - 2, dy + dotSize - 2, alertColor(0xDDFFFF));
        }
    }

    // ═════════════════════════════════════════════════════════════
    // 鼠标光标 — 小瞄准镜
    // ═════════════════════════════════════════════════════════════

    /**
     * 渲染蓝色半透明瞄准镜光标.
     */
    public static void drawCursorReticle(GuiGraphics g, int cx, int cy, float partialTick) {
        // All reticle alphas pulse with this one partialTick sine. Each arm is 14 px long and
        // starts 4 px from the center, with a 5 px bright cross-cap at its outer end.
        float pulse = (Mth.m_14031_(partialTick * 0.07f) + 1) / 2.0f;

        // 瞄准镜主体颜色 (半透明)
        int mainA = 0x5A + (int)(pulse * 0x28); // 90~130 透明度
        int brightA = 0x8C + (int)(pulse * 0x3C); // 140~200
        int mainC = (Math.min(255, mainA) << 24) | alertColor(0x6699CC);
        int brightC = (Math.min(255, brightA) << 24) | alertColor(0x99CCFF);

        // 四方向线段 (中心间隙)
        int gap = 4;
        int lineLen = 14;
        int lw = 1; // 线宽
        // 左
        g.m_280509_(cx - gap - lineLen, cy, cx - gap, cy + lw, mainC);
        g.m_280509_(cx - gap - lineLen, cy - 2, cx - gap - lineLen + 1, cy + 3, brightC);
        // 右
        g.m_280509_(cx + gap, cy, cx + gap + lineLen, cy + lw, mainC);
        g.m_280509_(cx + gap + lineLen - 1, cy - 2, cx + gap + lineLen, cy + 3, brightC);
        // 上
        g.m_280509_(cx, cy - gap - lineLen, cx + lw, cy - gap, mainC);
        g.m_280509_(cx - 2, cy - gap - lineLen, cx + 3, cy - gap - lineLen + 1, brightC);
        // 下
        g.m_280509_(cx, cy + gap, cx + lw, cy + gap + lineLen, mainC);
        g.m_280509_(cx - 2, cy + gap + lineLen - 1, cx + 3, cy + gap + lineLen, brightC);

        // 中心点 (高亮)
        int centerA = Math.min(255, 0xB4 + (int)(pulse * 0x4B));
        // The center alpha runs 180..255 and is capped at 255. A 3 by 3 square carries the pulsing
        // alpha, and its middle pixel is overdrawn with a fixed color.
        int centerC = (centerA << 24) | alertColor(0xCCEEFF);
        g.m_280509_(cx - 1, cy - 1, cx + 2, cy + 2, centerC);
        g.m_280509_(cx, cy, cx + 1, cy + 1, alertColor(0xEEFFFF)); // 白心

        // 四角小点 (外边, 更淡)
        int bracketOff = 8;
        // The four single-pixel corner marks sit at plus and minus 8 px from the center, so they
        // lie just inside the 18 px reach of the arms. Their alpha runs 70..105.
        int bracketA = 0x46 + (int)(pulse * 0x23);
        int bracketC = alertColor((Math.min(255, bracketA) << 24) | 0x88BBEE);
        // 左上
        g.m_280509_(cx - bracketOff, cy - bracketOff, cx - bracketOff + 1, cy - bracketOff + 1, bracketC);
        // 右上
        g.m_280509_(cx + bracketOff - 1, cy - bracketOff, cx + bracketOff, cy - bracketOff + 1, bracketC);
        // 左下
        g.m_280509_(cx - bracketOff, cy + bracketOff - 1, cx - bracketOff + 1, cy + bracketOff, bracketC);
        // 右下
        g.m_280509_(cx + bracketOff - 1, cy + bracketOff - 1, cx + bracketOff, cy + bracketOff, bracketC);
    }

    // ═════════════════════════════════════════════════════════════
    // 面板
    // ═════════════════════════════════════════════════════════════

    /** 呼吸动画边框 — 蓝色, 轻柔脉动 */
    public static void drawBreathingBorder(GuiGraphics g, int x, int y, int w, int h, float partialTick) {
        // The palette border is drawn 2 px thick, and a 1 px inner ring just inside it takes the
        // same RGB with alpha pulsing 0..0.35.
        drawBorderRect(g, x, y, w, h, 2, SciFiColorPalette.BORDER_BREATH);
        float pulse = (Mth.m_14031_(partialTick * 0.05f) + 1) / 2.0f;
        float alpha = pulse * 0.35f;
        drawBorderRect(g, x + 2, y + 2, w - 4, h - 4, 1,
                new float[]{SciFiColorPalette.BORDER_BREATH[0], SciFiColorPalette.BORDER_BREATH[1], SciFiColorPalette.BORDER_BREATH[2], alpha});
    }

    public static void drawHeaderDivider(GuiGraphics g, int x, int y, int w, int headerH) {
        // The header fill comes first, then the 1 px divider row at headerH. The 2 px border then
        // wraps both, which is why its height is headerH + 1.
        g.m_280509_(x, y, x + w, y + headerH, argb(SciFiColorPalette.BG_HEADER));
        g.m_280509_(x, y + headerH, x + w, y + headerH + 1, argb(SciFiColorPalette.DIVIDER));
        drawBorderRect(g, x, y, w, headerH + 1, 2, SciFiColorPalette.BORDER_PANEL);
    }

    // ═════════════════════════════════════════════════════════════
    // 按钮
    // ═════════════════════════════════════════════════════════════

    public static void drawWireButton(GuiGraphics g, int x, int y, int w, int h,
                                       boolean hover, boolean enabled, boolean selected, boolean completed, boolean locked,
                                       float partialTick, float scale) {
        // Checks run in order: disabled, then locked, and each returns before any other state is
        // drawn. A completed button then gets its glow layers before the background branch below.
        if (!enabled) {
            g.m_280509_(x, y, x + w, y + h, argb(SciFiColorPalette.BG_DISABLED));
            drawBorderRect(g, x, y, w, h, 1, SciFiColorPalette.DISABLED);
            return;
        }

        // ── 锁定 = 暗淡框 ──
        if (locked) {
            drawLockedQuest(g, x, y, w, h, hover, partialTick, scale);
            return;
        }

        // ── 已完成 = 明亮蓝色脉冲框 ──
        if (completed) {
            float pulse = (Mth.m_14031_(partialTick * 0.06f) + 1) / 2.0f;
            // At scale 1, gwo is round(2.5) = 3, so the inner glow is 3 px thick from x - 1. The
            // background fills that follow are drawn over the part of these layers inside the
            // button.
            int gwo = Math.round(2.5f * scale);
            drawBorderRect(g, x - 3, y - 3, w + 6, h + 6, Math.round(2 * scale), new float[]{0.4f, 0.75f, 1f, 0.45f + pulse * 0.3f});
            drawBorderRect(g, x - 1, y - 1, w + 2, h + 2, Math.max(2, gwo), new float[]{0.5f, 0.85f, 1f, 0.8f + pulse * 0.2f});
            drawCornerBrackets(g, x, y, w, h, Math.round(10 * scale), Math.round(2f * scale),
                    new float[]{0.55f, 0.9f, 1f, 0.85f + pulse * 0.15f});
        }

        // Hover and selected share the hover fill. A completed button that is hovered gets this
        // fill rather than the completed fill.
        if (hover || selected) {
            g.m_280509_(x, y, x + w, y + h, argb(SciFiColorPalette.BG_HOVER));
            // ── 选中状态 = 多层扩散高亮框 ──
            if (selected) {
                float pulse = (Mth.m_14031_(partialTick * 0.08f) + 1) / 2.0f;
                // The outer selected frame is round(3 * scale) thick with alpha 0.5..1. The middle
                // ring spreads 0..6 * scale px, and its alpha moves opposite to the spread, from
                // 0.5 when tight to 0.2 when widest.
                int base = Math.round(3 * scale);
                // 外层
                drawBorderRect(g, x - 2, y - 2, w + 4, h + 4, base, new float[]{
                    SciFiColorPalette.ACCENT_HIGHLIGHT[0], SciFiColorPalette.ACCENT_HIGHLIGHT[1],
                    SciFiColorPalette.ACCENT_HIGHLIGHT[2], 0.5f + pulse * 0.5f
                });
                // 中层脉冲圈 (向外扩散然后淡出)
                float breathSpread = (Mth.m_14031_(partialTick * 0.06f) + 1) / 2.0f;
                int iw = Math.round(breathSpread * 6 * scale);
                drawBorderRect(g, x - iw, y - iw, w + iw * 2, h + iw * 2, Math.round(1.5f * scale), new float[]{
                    SciFiColorPalette.ACCENT_HIGHLIGHT[0], SciFiColorPalette.ACCENT_HIGHLIGHT[1],
                    SciFiColorPalette.ACCENT_HIGHLIGHT[2], 0.2f + (1f - breathSpread) * 0.3f
                });
            }
            drawBorderRect(g, x, y, w, h, Math.round(2 * scale), SciFiColorPalette.BORDER_HOVER);
            drawCornerBrackets(g, x, y, w, h, Math.round(8 * scale), Math.round(2 * scale), SciFiColorPalette.ACCENT_GLOW);
        } else if (completed) {
            // The completed fill is the strongest of the idle backgrounds. It draws no border here
            // because the glow layers above already frame the button.
            float[] completedBG = {0.22f, 0.44f, 0.70f, 0.52f};
            g.m_280509_(x, y, x + w, y + h, argb(completedBG));
        } else {
            // Buttons that are enabled, unlocked, not completed and not hovered or selected get a
            // faint fill with a 1 px border.
            float[] chamferBG = {0.09f, 0.16f, 0.30f, 0.28f};
            g.m_280509_(x, y, x + w, y + h, argb(chamferBG));
            drawBorderRect(g, x, y, w, h, 1, new float[]{0.14f, 0.24f, 0.42f, 0.70f});
        }
    }

    /** 锁定任务 = 深蓝色暗框, 无悬停/选中状态 */
    private static void drawLockedQuest(GuiGraphics g, int x, int y, int w, int h,
                                         boolean hover, float partialTick, float scale) {
        // 极淡蓝灰背景 (透明)
        g.m_280509_(x, y, x + w, y + h, argb(new float[]{0.06f, 0.10f, 0.18f, 0.35f}));
        // 深蓝暗边框
        drawBorderRect(g, x, y, w, h, 1, new float[]{0.10f, 0.16f, 0.26f, 0.40f});
    }

    // ═════════════════════════════════════════════════════════════
    // 悬停特效
    // ═════════════════════════════════════════════════════════════

    public static void drawHoverEffects(GuiGraphics g, int x, int y, int w, int h, float partialTick, float scale) {
        // Effect sizes use the scale but never less than 0.5. The 1 px halo's alpha breathes from
        // 0.25 to 0.75.
        float ag = Math.max(scale, 0.5f);
        long t = System.currentTimeMillis();
        float breath = (Mth.m_14031_(partialTick * 0.10f) + 1) / 2.0f;
        drawBorderRect(g, x - 1, y - 1, w + 2, h + 2, 1, new float[]{
            SciFiColorPalette.ACCENT_GLOW[0], SciFiColorPalette.ACCENT_GLOW[1], SciFiColorPalette.ACCENT_GLOW[2],
            0.25f + breath * 0.50f
        });
        // One ring expands over each 2 seconds to 14 * ag px while fading from 0.35. It is drawn
        // only once it is more than 2 px out. Example: at scale 1, 1000 ms into the cycle gives a
        // 7 px spread at alpha 0.175.
        float ringOffset = (float)(t % 2000) / 2000f;
        float ringSpread = ringOffset * 14 * ag;
        float ringAlpha = (1f - ringOffset) * 0.35f;
        if (ringAlpha > 0.02f && ringSpread > 2f) {
            int ro = Math.round(ringSpread);
            drawBorderRect(g, x - ro, y - ro, w + ro * 2, h + ro * 2, Math.round(1.5f * ag), new float[]{
                SciFiColorPalette.ACCENT_GLOW[0], SciFiColorPalette.ACCENT_GLOW[1],
                SciFiColorPalette.ACCENT_GLOW[2], ringAlpha
            });
        }
        float cBreath = (Mth.m_14031_(partialTick * 0.12f) + 1) / 2.0f;
        int clen = Math.round(10 * ag);
        // The corner L shapes sit 1 px inside the box, with arms of round(10 * ag) and thickness
        // round(2 * ag). Their alpha runs 150..230.
        int ca = (int)(0x96 + cBreath * 0x50);
        int cc = (Math.min(255, ca) << 24) | alertColor(0x88CCFF);
        int ct = Math.round(2 * ag);
        g.m_280509_(x + 1, y + 1, x + 1 + clen, y + 1 + ct, cc);
        g.m_280509_(x + 1, y + 1, x + 1 + ct, y + 1 + clen, cc);
        g.m_280509_(x + w - 1 - clen, y + 1, x + w - 1, y + 1 + ct, cc);
        g.m_280509_(x + w - 1 - ct, y + 1, x + w - 1, y + 1 + clen, cc);
        g.m_280509_(x + 1, y + h - 1 - ct, x + 1 + clen, y + h - 1, cc);
        g.m_280509_(x + 1, y + h - 1 - clen, x + 1 + ct, y + h - 1, cc);
        g.m_280509_(x + w - 1 - clen, y + h - 1 - ct, x + w - 1, y + h - 1, cc);
        g.m_280509_(x + w - 1 - ct, y + h - 1 - clen, x + w - 1, y + h - 1, cc);
        // The scan row moves 0.02 px per ms over h + 400 starting 200 px above. It is drawn only
        // while strictly inside the box, so it shows for under h / (h + 400) of each cycle.
        double scanY = (t * 0.020) % (h + 400) - 200;
        int sy = y + (int)scanY;
        if (sy > y && sy < y + h) g.m_280509_(x + 2, sy, x + w - 2, sy + 1, alertColor(0x180088CC));
    }

    // ═════════════════════════════════════════════════════════════
    // 扫描线 — 细密水平扫描
    // ═════════════════════════════════════════════════════════════

    public static void drawScanLine(GuiGraphics g, int x, int y, int w, int h) {
        long ms = System.currentTimeMillis();
        // The line crosses the area once every 4 seconds. Because progress stays below 1 it always
        // lands inside for h above 0; with h 0 the check fails and nothing is drawn.
        float progress = (ms % 4000) / 4000.0f;
        int scanY = y + (int) (progress * h);
        if (scanY >= y && scanY < y + h) {
            g.m_280509_(x, scanY, x + w, scanY + 1, alertColor(0x280088CC));
        }
    }

    // ═════════════════════════════════════════════════════════════
    // 扫描强调 — 从上到下缓慢扫过, 带拖尾
    // ═════════════════════════════════════════════════════════════

    public static void drawSweepHighlight(GuiGraphics g, int x, int y, int w, int h, float partialTick) {
        long t = System.currentTimeMillis();
        float period = 3500f;
        float progress = (t % (long)period) / period;
        float sweepY = y + progress * h;

        int baseAlpha = 0x28 + (int)(0x1E * Mth.m_14031_(progress * (float) Math.PI)); // 40~70

        // 主光带 (亮蓝高光)
        if (sweepY >= y && sweepY < y + h) {
            g.m_280509_(x + 2, (int)sweepY, x + w - 2, (int)sweepY + 2,
                    (Math.min(255, baseAlpha) << 24) | alertColor(0x88CCFF));
        }

        // 拖尾 (逐级变淡)
        for (int i = 1; i <= 3; i++) {
            float trailY = sweepY - i * 7;
            // Trails above the top of the area are skipped, as are any below alpha 5, so at the
            // start of a sweep only the main band and the leading line show.
            if (trailY < y) continue;
            int trailA = baseAlpha - i * 10;
            if (trailA < 5) continue;
            int tc = (Math.min(255, trailA) << 24) | alertColor(0x6699CC);
            g.m_280509_(x + 4, (int)trailY, x + w - 4, (int)trailY + 1, tc);
        }

        // 前沿浅蓝细线 (扫描前方预示)
        float frontY = sweepY + 3;
        if (frontY >= y && frontY < y + h) {
            int frontA = baseAlpha + 20;
            g.m_280509_(x + 2, (int)frontY, x + w - 2, (int)frontY + 1,
                    (Math.min(255, frontA) << 24) | alertColor(0x99CCFF));
        }
    }

    // ═════════════════════════════════════════════════════════════
    // 涟漪特效
    // ═════════════════════════════════════════════════════════════

    /**
     * 正方形涟漪 — 同心矩形框从节点边界向外扩展并淡出.
     * @param scale 缩放 (最小按 0.5 计), 影响扩散距离与线宽
     */
    public static void drawSquareRipple(GuiGraphics g, int x, int y, int w, int h, float partialTick, float scale) {
        // Four rings run on one 2 second cycle offset by quarter phases, so one starts every 500
        // ms. Example at scale 1 and phase 0.5: spread 11 px, alpha 0.25, thickness round(1.65) =
        // 2. Rings past phase 0.94 fall below alpha 0.03 and are skipped.
        float ag = Math.max(scale, 0.5f);
        long ms = System.currentTimeMillis();
        float basePhase = (ms % 2000) / 2000f;

        for (int i = 0; i < 4; i++) {
            float phase = (basePhase + i / 4f) % 1f;
            float spread = phase * 22 * ag;
            float alpha = (1f - phase) * 0.50f;
            if (alpha < 0.03f) continue;

            int rx = Math.round(x - spread);
            int ry = Math.round(y - spread);
            int rw = Math.round(w + spread * 2);
            int rh = Math.round(h + spread * 2);
            int t = Math.max(1, Math.round(2.2f * ag * (1f - phase * 0.5f)));

            drawBorderRect(g, rx, ry, rw, rh, t, new float[]{
                SciFiColorPalette.ACCENT_GLOW[0], SciFiColorPalette.ACCENT_GLOW[1],
                SciFiColorPalette.ACCENT_GLOW[2], alpha
            });
        }
    }

    /**
     * 按形状涟漪 — 根据节点形状切换正方形/圆形/菱形涟漪.
     * @param scale 缩放 (最小按 0.5 计), 影响扩散距离与线宽
     */
    public static void drawShapeRipple(GuiGraphics g, int x, int y, int w, int h,
                                       String shapeId, float partialTick, float scale) {
        // Here three rings are offset by thirds, spread up to 14 * ag, and start at alpha 0.55. A
        // ring is skipped past phase of about 0.91.
        float ag = Math.max(scale, 0.5f);
        long ms = System.currentTimeMillis();
        float basePhase = (ms % 2000) / 2000f;

        for (int i = 0; i < 3; i++) {
            float phase = (basePhase + i / 3f) % 1f;
            float spread = phase * 14 * ag;
            float alpha = (1f - phase) * 0.55f;
            if (alpha < 0.05f) continue;

            int rx = Math.round(x - spread);
            int ry = Math.round(y - spread);
            int rw = Math.round(w + spread * 2);
            int rh = Math.round(h + spread * 2);
            int t = Math.max(1, Math.round(1.8f * ag * (1f - phase * 0.6f)));

            // The packed color already has the red remap applied and is used by the circle and
            // diamond paths. The square path passes the floats to drawBorderRect, which packs them
            // again.
            int rippleColorF = argb(new float[]{
                SciFiColorPalette.ACCENT_GLOW[0], SciFiColorPalette.ACCENT_GLOW[1],
                SciFiColorPalette.ACCENT_GLOW[2], alpha
            });

            // A null or unrecognized shapeId falls through to the square ring, since equals is
            // called on the literals.
            if ("circle".equals(shapeId)) {
                drawCircleBorder(g, rx, ry, rw, rh, t, rippleColorF);
            } else if ("diamond".equals(shapeId)) {
                drawDiamondBorder(g, rx, ry, rw, rh, t, rippleColorF);
            } else {
                // square / fallback
                drawBorderRect(g, rx, ry, rw, rh, t, new float[]{
                    SciFiColorPalette.ACCENT_GLOW[0], SciFiColorPalette.ACCENT_GLOW[1],
                    SciFiColorPalette.ACCENT_GLOW[2], alpha
                });
            }
        }
    }

    /** 绘制矩形边框 */
    public static void drawBorderRect(GuiGraphics g, int x, int y, int w, int h, int t, float[] color) {
        // A thickness below 1 is raised to 1. The four strips overlap at the corners, and if w or
        // h is under 2 * t the opposite strips overlap.
        int c = argb(color);
        if (t < 1) t = 1;
        g.m_280509_(x, y, x + w, y + t, c);
        g.m_280509_(x, y + h - t, x + w, y + h, c);
        g.m_280509_(x, y, x + t, y + h, c);
        g.m_280509_(x + w - t, y, x + w, y + h, c);
    }

    public static void drawRightAngleDataLine(GuiGraphics g, float fromX, float fromY, float fromW, float fromH,
                                               float toX, float toY, float toW, float toH,
                                               boolean highlighted, float partialTick, float scale, float alpha) {
        if (alpha <= 0f) return;
        // The line joins the two box centers. Equal x gives one vertical segment and equal y one
        // horizontal; a target to the right runs horizontal then vertical, and one to the left
        // runs vertical then horizontal.
        int x1 = Math.round(fromX + fromW / 2);
        int y1 = Math.round(fromY + fromH / 2);
        int x2 = Math.round(toX + toW / 2);
        int y2 = Math.round(toY + toH / 2);
        // The scale floor here is 0.35, not 0.5. Example: at that floor a highlighted line is
        // round(1.05) = 1 px and a normal one is round(0.7) = 1 px.
        float ag = Math.max(scale, 0.35f);
        int lw = highlighted ? Math.round(3 * ag) : Math.round(2 * ag);
        if (lw < 1) lw = 1;

        int lineColor, dotColor;
        if (highlighted) {
            lineColor = alphaMod(SciFiColorPalette.LINE_GLOW, alpha);
            dotColor = alphaMod(SciFiColorPalette.LINE_GLOW, alpha);
        } else {
            lineColor = alphaMod(SciFiColorPalette.LINE_NORMAL, alpha);
            dotColor = alphaMod(SciFiColorPalette.ACCENT_GLOW, alpha);
        }

        int cornerX = 0, cornerY = 0;
        boolean hasCorner = false;
        int[][] segments;

        if (x1 == x2) {
            segments = new int[][]{{x1, y1, x1, y2}};
        } else if (y1 == y2) {
            segments = new int[][]{{x1, y1, x2, y1}};
        } else if (x2 > x1) {
            // Example: centers (10, 10) to (50, 40) give segments (10,10)-(50,10) and
            // (50,10)-(50,40), with the corner at (50, 10).
            cornerX = x2; cornerY = y1; hasCorner = true;
            segments = new int[][]{{x1, y1, x2, y1}, {x2, y1, x2, y2}};
        } else {
            cornerX = x1; cornerY = y2; hasCorner = true;
            segments = new int[][]{{x1, y1, x1, y2}, {x1, y2, x2, y2}};
        }

        for (int[] seg : segments) {
            if (seg[0] == seg[2]) {
                // Each segment is a strip of width lw centered on its axis using integer lw / 2.
                // Example: lw 3 on x 50 covers 49 to 51.
                g.m_280509_(seg[0] - lw / 2, Math.min(seg[1], seg[3]),
                        seg[0] - lw / 2 + lw, Math.max(seg[1], seg[3]), lineColor);
            } else {
                g.m_280509_(Math.min(seg[0], seg[2]), seg[1] - lw / 2,
                        Math.max(seg[0], seg[2]), seg[1] - lw / 2 + lw, lineColor);
            }
        }
        if (hasCorner) {
            // The corner square fills the joint where the two strips meet.
            g.m_280509_(cornerX - lw / 2, cornerY - lw / 2,
                    cornerX - lw / 2 + lw, cornerY - lw / 2 + lw, lineColor);
        }

        double totalLen = 0;
        for (int[] seg : segments) {
            totalLen += Math.abs(seg[2] - seg[0]) + Math.abs(seg[3] - seg[1]);
        }
        // totalLen is the sum of the segment lengths; it is zero only when both centers coincide,
        // and then the dots are skipped, which also avoids a modulo by zero below.
        if (totalLen <= 0) return;

        // 沿折线流动的数据光点
        double speed = 0.04;
        int dotSpacing = 16;
        int dotCount = 3;
        int dotSize = Math.round(3 * ag);
        if (dotSize < 2) dotSize = 2;
        long time = System.currentTimeMillis();

        for (int d = 0; d < dotCount; d++) {
            // Three dots 16 px apart move at 40 px per second and wrap around the path. Example:
            // with segments of 40 and 30 and time * speed equal to 1000, the distances are 20, 36
            // and 52, so the last is 12 px into the vertical segment, at (50, 22).
            double dist = ((time * speed + d * dotSpacing) % totalLen);
            if (dist < 0) dist += totalLen;
            double remaining = dist;
            int px = 0, py = 0;
            for (int[] seg : segments) {
                double segLen = Math.abs(seg[2] - seg[0]) + Math.abs(seg[3] - seg[1]);
                // The walk subtracts each segment length until the distance fits, and the test
                // uses less-or-equal, so a dot on a joint is placed at the end of the earlier
                // segment.
                if (remaining <= segLen) {
                    if (seg[2] != seg[0]) {
                        double frac = segLen > 0 ? remaining / segLen : 0;
                        px = seg[0] + (int)((seg[2] - seg[0]) * frac);
                        py = seg[1];
                    } else {
                        double frac = segLen > 0 ? remaining / segLen : 0;
                        px = seg[0];
                        py = seg[1] + (int)((seg[3] - seg[1]) * frac);
                    }
                    break;
                }
                remaining -= segLen;
            }
            int ds = dotSize;
            g.m_280509_(px - ds / 2, py - ds / 2, px - ds / 2 + ds, py - ds / 2 + ds, dotColor);
        }
    }

    /** 四角括号装饰 */
    private static void drawCornerBrackets(GuiGraphics g, int x, int y, int w, int h, int len, int t, float[] color) {
        // Zero or negative len and t are raised to 1. Each corner gets two strips of length len
        // and thickness t, forming an L that starts at the box edge.
        int c = argb(color);
        if (len < 1) len = 1;
        if (t < 1) t = 1;
        g.m_280509_(x, y, x + len, y + t, c);
        g.m_280509_(x, y, x + t, y + len, c);
        g.m_280509_(x + w - len, y, x + w, y + t, c);
        g.m_280509_(x + w - t, y, x + w, y + len, c);
        g.m_280509_(x, y + h - t, x + len, y + h, c);
        g.m_280509_(x, y + h - len, x + t, y + h, c);
        g.m_280509_(x + w - len, y + h - t, x + w, y + h, c);
        g.m_280509_(x + w - t, y + h - len, x + w, y + h, c);
    }

    /** 电路网格线 */
    private static void drawGrid(GuiGraphics g, int x, int y, int w, int h, float gridSize, float[] gridColor) {
        // Lines start one step in from x and y, so none falls on the left or top edge. Example: w
        // 100 with step 32 gives lines at 32, 64 and 96.
        int c = argb(gridColor);
        for (float gx = x + gridSize; gx < x + w; gx += gridSize) {
            int ipX = (int)gx;
            g.m_280509_(ipX, y, ipX + 1, y + h, c);
        }
        for (float gy = y + gridSize; gy < y + h; gy += gridSize) {
            int ipY = (int)gy;
            g.m_280509_(x, ipY, x + w, ipY + 1, c);
        }
    }

    /** 画线段 (水平/垂直精确, 任意角度用采样) */
    private static void drawLine(GuiGraphics g, float x1, float y1, float x2, float y2,
                                  float thickness, int r, int gr, int b, int a) {
        // The color is packed straight from the given components with no red remap, so callers
        // pass an already remapped color.
        int color = (a << 24) | (r << 16) | (gr << 8) | b;
        float ht = thickness / 2.0f;
        // Half thickness is at least 0.5, so even a zero thickness yields a 1 px line.
        if (ht < 0.5f) ht = 0.5f;

        if (Math.abs(y2 - y1) < 0.1f) {
            // 水平线
            int minX = Math.round(Math.min(x1, x2));
            int maxX = Math.round(Math.max(x1, x2));
            int top = Math.round(y1 - ht);
            int bottom = Math.round(y1 + ht);
            // If rounding makes top equal bottom, bottom is pushed 1 px down so the line still has
            // one row; the vertical branch does the same with its columns.
            if (top >= bottom) bottom = top + 1;
            g.m_280509_(minX, top, maxX, bottom, color);
        } else if (Math.abs(x2 - x1) < 0.1f) {
            // 垂直线
            int minY = Math.round(Math.min(y1, y2));
            int maxY = Math.round(Math.max(y1, y2));
            int left = Math.round(x1 - ht);
            int right = Math.round(x1 + ht);
            if (left >= right) right = left + 1;
            g.m_280509_(left, minY, right, maxY, color);
        } else {
            // 对角线: 沿线采样小方块
            float dx = x2 - x1;
            float dy = y2 - y1;
            float len = Mth.m_14116_(dx * dx + dy * dy);
            // Diagonals are stamped as steps + 1 squares about half a pixel apart, at least 5.
            // Example: (0, 0) to (3, 4) has length 5, giving 10 steps and 11 squares.
            int steps = Math.round(len * 2.0f);
            if (steps < 4) steps = 4;
            for (int i = 0; i <= steps; i++) {
                float frac = (float) i / steps;
                float px = x1 + dx * frac;
                float py = y1 + dy * frac;
                int left = Math.round(px - ht);
                int right = Math.round(px + ht);
                int top = Math.round(py - ht);
                int bottom = Math.round(py + ht);
                g.m_280509_(left, top, right, bottom, color);
            }
        }
    }

    /** 绘制圆形边框 (中心空心) */
    private static void drawCircleBorder(GuiGraphics g, int x, int y, int w, int h, int t, int color) {
        float cx = x + w / 2.0f;
        float cy = y + h / 2.0f;
        float rx = w / 2.0f;
        float ry = h / 2.0f;
        // 沿椭圆等角采样, 每个采样点画一个 t×t 小方块
        int steps = Math.max(36, Math.round((float)(Math.PI * Math.max(rx, ry))));
        float ht = t / 2.0f;
        for (int i = 0; i < steps; i++) {
            float a1 = (float)(2.0 * Math.PI * i / steps);
            float px = cx + rx * Mth.m_14089_(a1) - ht;
            float py = cy + ry * Mth.m_14031_(a1) - ht;
            g.m_280509_(Math.round(px), Math.round(py), Math.round(px + t), Math.round(py + t), color);
        }
    }

    /** 绘制菱形边框 */
    private static void drawDiamondBorder(GuiGraphics g, int x, int y, int w, int h, int t, int color) {
        float cx = x + w / 2.0f;
        float cy = y + h / 2.0f;
        // 四边: 上→右→下→左
        int r = (color >> 16) & 0xFF;
        int gr = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        int a = (color >> 24) & 0xFF;
        drawLine(g, cx, y, x + w, cy, t, r, gr, b, a);         // 上→右
        drawLine(g, x + w, cy, cx, y + h, t, r, gr, b, a);     // 右→下
        drawLine(g, cx, y + h, x, cy, t, r, gr, b, a);         // 下→左
        drawLine(g, x, cy, cx, y, t, r, gr, b, a);              // 左→上
    }

}
