/*
 * Draws the coin total right-aligned near the top of the HUD and eases the shown number toward
 * each new target. setTarget records the target and where the animation starts. The overlay
 * callback recomputes displayValue from the elapsed time, but only when it draws.
 */
package org.zalnevo.bfs.cosmiccoin;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 右上角显示宇宙币总量。
 * 动画：数值变化时平滑过渡，持续滚动。
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "bf_shop", bus = Mod.EventBusSubscriber.Bus.MOD)
public class CosmicCoinOverlay {

    private static final long ANIM_DURATION_MS = 1200; // 动画总时长

    private static long targetValue = 0;
    private static double displayValue = 0;
    private static double animStartValue = 0;
    private static long animStartTime = 0;
    private static boolean animating = false;
    private static boolean everSet = false;

    public static void setTarget(long newTarget) {
        // The first value is shown at once; only later changes animate.
        if (!everSet) {
            // 第一次设置：直接显示，不做动画
            displayValue = newTarget;
            targetValue = newTarget;
            everSet = true;
            animating = false;
            return;
        }
        if (newTarget != targetValue) {
            // Starting from the currently shown value lets a new target arriving mid-animation
            // carry on without a jump.
            animStartValue = displayValue;
            targetValue = newTarget;
            animStartTime = Util.m_137550_();
            animating = true;
        }
    }

    @SubscribeEvent
    public static void onRegisterOverlays(RegisterGuiOverlaysEvent event) {
        event.registerAboveAll("cosmic_coins", (gui, guiGraphics, partialTick, screenWidth, screenHeight) -> {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ == null || mc.f_91066_.f_92062_) return;

            // 更新动画值
            if (animating) {
                long elapsed = Util.m_137550_() - animStartTime;
                float t = Math.min(1.0f, (float) elapsed / ANIM_DURATION_MS);
                // ease-out
                t = 1.0f - (1.0f - t) * (1.0f - t);
                displayValue = animStartValue + (targetValue - animStartValue) * t;
                if (elapsed >= ANIM_DURATION_MS) {
                    // Snaps to the exact target at the end, since the interpolated double may not
                    // land on it.
                    displayValue = (double) targetValue;
                    animating = false;
                }
            }

            long display = Math.round(displayValue);
            String text = "宇宙币：" + CosmicCoinHUD.formatFull(display);
            // Right-aligned, with a 4-pixel gap from the screen edge.
            int x = screenWidth - mc.f_91062_.m_92895_(text) - 4;
            int y = 9 + 5;

            guiGraphics.m_280056_(mc.f_91062_, text, x, y, -1, false);
        });
    }
}
