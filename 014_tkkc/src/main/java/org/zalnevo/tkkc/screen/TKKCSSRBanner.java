/*
 * Shows queued SSR draw announcements one at a time as an animated banner near the top of the
 * screen. enqueue only appends a player and item name. render is called each frame: it takes the
 * next entry when none is showing, and times it against the wall clock through enter, hold and
 * exit phases. It then draws an outlined box, a moving highlight, rising sparks and the centred
 * text. All state is static and shared by both methods, and the spark list and highlight position
 * are reset whenever a new entry starts.
 */
package org.zalnevo.tkkc.screen;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.sounds.SoundEvents;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/** SSR 抽卡横幅：屏幕顶部金色滑入动画 + 文字 + 像素粒子火星 */
@OnlyIn(Dist.CLIENT)
public class TKKCSSRBanner {

    /**
     * Entries wait here in arrival order; render polls one only after the current banner's full
     * run has ended.
     */
    private static final Queue<BannerEntry> queue = new ArrayDeque<>();
    private static BannerEntry current = null;
    private static long startTime = 0;

    private static final long ENTER_MS  = 400;
    private static final long DISPLAY_MS = 5000;
    private static final long EXIT_MS   = 400;
    /**
     * 400 + 5000 + 400 = 5800 ms per banner.
     */
    private static final long TOTAL_MS  = ENTER_MS + DISPLAY_MS + EXIT_MS;

    private static final int BANNER_W = 440;
    private static final int BANNER_H = 36;

    private static final Random RANDOM = new Random();
    private static final List<Spark> sparks = new ArrayList<>();

    // 扫光动画位置（相对横幅宽度的比例）
    private static float shinePos = 0f;
    private static long lastTime = System.currentTimeMillis();

    public static void enqueue(String playerName, String itemName) {
        queue.add(new BannerEntry(playerName, itemName));
    }

    public static void render(GuiGraphics g, int screenWidth, int screenHeight, float partialTick) {
        // A new banner starts only when none is active, so a burst of enqueues plays back to back
        // instead of overlapping; the SoundEvents cue is issued only when that client field is
        // set.
        if (current == null && !queue.isEmpty()) {
            current = queue.poll();
            startTime = System.currentTimeMillis();
            sparks.clear();
            shinePos = -0.5f; // 从左侧外开始扫光
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ != null)
                mc.f_91074_.m_5496_(SoundEvents.f_12496_, 0.7f, 1.0f);
        }
        if (current == null) return;

        long elapsed = System.currentTimeMillis() - startTime;
        // Once 5800 ms have passed, the slot is cleared and this call draws nothing; the next
        // queued entry starts on the following call.
        if (elapsed >= TOTAL_MS) { current = null; startTime = 0; sparks.clear(); return; }

        float alpha, offsetY;
        float t = elapsed / 1000f;
        float enterT = ENTER_MS / 1000f, displayT = DISPLAY_MS / 1000f, exitT = EXIT_MS / 1000f;

        if (t < enterT) {
            float p = (t * 1000f) / ENTER_MS;
            // Ease-out curve: at 200 ms p is 0.5 and eased is 0.75, so the banner sits 12.5 px
            // above its rest position at 75% opacity.
            float eased = 1f - (1f - p) * (1f - p);
            offsetY = (1f - eased) * -50f;
            alpha = eased;
        } else if (t < enterT + displayT) {
            offsetY = 0f; alpha = 1f;
        } else {
            // Exit fades quadratically while drifting up: at 5600 ms p is 0.5, giving offsetY -15
            // and alpha 0.75; p reaches 1 only at the 5800 ms cutoff.
            float p = (t - (enterT + displayT)) / exitT;
            offsetY = p * -30f;
            alpha = 1f - p * p;
        }

        int x = (screenWidth - BANNER_W) / 2;
        // Rest position is 10 px from the top; during entry y can be negative, e.g. -2 at 200 ms,
        // which puts the box partly off-screen.
        int y = (int) (10f + offsetY);
        int endX = x + BANNER_W, endY = y + BANNER_H;

        // ── 扫光推进 ──
        shinePos += 0.018f;
        // The highlight moves by a fixed step per render call, not by elapsed time, so one sweep
        // from -0.5 to 1.5 takes about 111 calls and repeats during a banner.
        if (shinePos > 1.5f) shinePos = -0.5f; // 重新开始

        // ── 生成火星粒子 ──
        if (t >= enterT && t < enterT + displayT && sparks.size() < 30 && RANDOM.nextFloat() < 0.35f) {
            sparks.add(new Spark(x + RANDOM.nextInt(BANNER_W), endY, RANDOM));
        }
        for (Spark s : sparks) s.update();
        // Removal follows the update, so each spark lasts 46 updates (1 / 0.022 ≈ 45.5).
        sparks.removeIf(s -> s.life <= 0f);

        // Each colour packs the faded alpha into the top byte over a 24-bit RGB; alpha 0.5 gives
        // 127 << 24.
        int alpha8 = (int)(alpha * 255);

        // ── 四层描边 ──
        // 最外层：大范围金色光晕（比下面宽 3px，细细一圈）
        g.m_280509_(x - 3, y - 3, endX + 3, endY + 3, ((int)(alpha * 80) << 24) | 0xD4A017);
        int bgA = (int)(alpha * 190);
        g.m_280509_(x, y, endX, endY, (bgA << 24) | 0x00060615);
        // 顶部深色条
        g.m_280509_(x, y, endX, y + 2, ((int)(alpha*100) << 24) | 0x001a1a3a);
        // 金色上下边框
        g.m_280509_(x, y,       endX, y + 1, (int)(alpha*240) << 24 | 0x00FFD700);
        g.m_280509_(x, endY - 1, endX, endY, (int)(alpha*240) << 24 | 0x00FFD700);
        // 四角亮点
        g.m_280509_(x,       y,       x+4,    y+1,    (int)(alpha*240) << 24 | 0x00FFFFAA);
        g.m_280509_(endX-4,  y,       endX,   y+1,    (int)(alpha*240) << 24 | 0x00FFFFAA);

        // ── 扫光条（白色高亮从左扫到右）──
        int shineX = x + (int)(shinePos * BANNER_W);
        int shineW = 70;
        for (int sx = shineX; sx < shineX + shineW && sx < endX; sx += 3) {
            if (sx < x) continue;
            // dist is 0 at the band centre and 1 at its edges, so strip opacity peaks at 55 times
            // alpha and falls to zero at both sides.
            float dist = Math.abs(sx - shineX - shineW / 2f) / (shineW / 2f);
            int sa = (int)(alpha * 55 * (1f - dist));
            if (sa > 0) g.m_280509_(sx, y + 1, sx + 3, endY - 1, (sa << 24) | 0x00FFFFFF);
        }

        // ── 火星粒子 ──
        for (Spark s : sparks) {
            int sa = (int)(alpha * s.life * 220);
            if (sa <= 0) continue;
            // Colour shifts from gold to orange to red-orange as life drops past 0.7 and then 0.3.
            int sc = s.life > 0.7f ? 0x00FFD700 : s.life > 0.3f ? 0x00FFAA00 : 0x00FF6600;
            g.m_280509_((int)s.x, (int)s.y, (int)s.x + 2, (int)s.y + 2, (sa << 24) | sc);
        }

        // ── 文字 ──
        Minecraft mc = Minecraft.m_91087_();
        // Without this field the box and sparks are still drawn, but no text.
        if (mc.f_91062_ == null) return;

        String name = current.playerName;
        String item = current.itemName;
        String sep  = " 抽到了 SSR ";
        int nameW = mc.f_91062_.m_92895_(name), itemW = mc.f_91062_.m_92895_(item), sepW = mc.f_91062_.m_92895_(sep);
        int starW = mc.f_91062_.m_92895_("✦ ");
        int totalTextW = starW + nameW + sepW + itemW + starW;

        // Centres the whole line in the box; text wider than 440 px makes the offset negative,
        // e.g. 500 px starts 30 px left of x.
        int textX = x + (BANNER_W - totalTextW) / 2;
        int textY = y + 14;
        int curX = textX;

        mc.f_91062_.m_271703_("✦", curX, textY, (alpha8<<24)|0x00FFD700, false, g.m_280168_().m_85850_().m_252922_(), g.m_280091_(), Font.DisplayMode.NORMAL, 0, 15728880);
        curX += starW;
        mc.f_91062_.m_271703_(name, curX, textY, (alpha8<<24)|0x00FFFFFF, false, g.m_280168_().m_85850_().m_252922_(), g.m_280091_(), Font.DisplayMode.NORMAL, 0, 15728880);
        curX += nameW;
        mc.f_91062_.m_271703_(sep, curX, textY, (alpha8<<24)|0x00FFEEAA, false, g.m_280168_().m_85850_().m_252922_(), g.m_280091_(), Font.DisplayMode.NORMAL, 0, 15728880);
        curX += sepW;
        // The item name is drawn twice: a faint black copy one pixel down-right at 70/255 of
        // alpha, then the orange text over it.
        mc.f_91062_.m_271703_(item, curX+1, textY+1, (int)(alpha*70)<<24 | 0x000000, false, g.m_280168_().m_85850_().m_252922_(), g.m_280091_(), Font.DisplayMode.NORMAL, 0, 15728880);
        mc.f_91062_.m_271703_(item, curX,   textY,   (alpha8<<24)|0x00FF8800, false, g.m_280168_().m_85850_().m_252922_(), g.m_280091_(), Font.DisplayMode.NORMAL, 0, 15728880);
        curX += itemW;
        mc.f_91062_.m_271703_("✦", curX, textY, (alpha8<<24)|0x00FFD700, false, g.m_280168_().m_85850_().m_252922_(), g.m_280091_(), Font.DisplayMode.NORMAL, 0, 15728880);
    }

    private static class BannerEntry {
        final String playerName, itemName;
        BannerEntry(String p, String i) { playerName=p; itemName=i; }
    }

    private static class Spark {
        float x, y, vx, vy, life;
        /**
         * vx starts in [-0.7, 0.7) and vy in (-3.2, -1.0], so every spark begins moving upward.
         */
        Spark(int x, int y, Random r) {
            this.x = x; this.y = y;
            vx = (r.nextFloat() - 0.5f) * 1.4f;
            vy = -(r.nextFloat()) * 2.2f - 1f;
            life = 1f;
        }
        /**
         * Subtracting from vy makes sparks accelerate upward as they fade instead of falling back.
         */
        void update() { x += vx; y += vy; vy -= 0.010f; life -= 0.022f; }
    }
}
