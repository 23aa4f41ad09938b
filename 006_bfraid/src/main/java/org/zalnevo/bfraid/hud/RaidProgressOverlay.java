/*
 * Draws the raid HUD on the client: a centred progress bar with a title above it, a wave line
 * inside it, and status and hint lines below it. The overlay is registered on the mod bus above
 * the vanilla boss-bar layer. On each frame, render looks up the local player's cached snapshot by
 * UUID through SyncRaidStatePacket.getClientState. It draws nothing when there is no player or no
 * active raid. Every value shown comes from that snapshot, and the overlay keeps no state of its
 * own beyond its colour constants.
 */
package org.zalnevo.bfraid.hud;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.zalnevo.bfraid.network.SyncRaidStatePacket;

@Mod.EventBusSubscriber(modid = "bf_raid", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class RaidProgressOverlay {

    /**
     * Colours are packed ARGB ints. BAR_FILL is reused for both the one-pixel border and the fill,
     * and TEXT_BLUE for the corner marks and the title.
     */
    private static final int BAR_BG = 0xCC0D1B2A;
    private static final int BAR_FILL = 0xFF4FC3F7;
    private static final int BAR_GLOW = 0x4487CEEB;
    private static final int TEXT_WHITE = 0xFFFFFFFF;
    private static final int TEXT_BLUE = 0xFF87CEEB;
    private static final int TEXT_DIM = 0xFF668899;
    private static final int TEXT_RED = 0xFFE57373;

    @SubscribeEvent
    public static void registerOverlay(RegisterGuiOverlaysEvent event) {
        // The lambda drops the gui and partial tick, because the drawing depends only on screen
        // size and the cached state.
        event.registerAbove(VanillaGuiOverlay.BOSS_EVENT_PROGRESS.id(), "raid_progress",
                (gui, graphics, partialTick, width, height) -> render(graphics, width, height));
    }

    private static void render(GuiGraphics g, int sw, int sh) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // player is null before a world is joined, so nothing is drawn then.
        if (player == null) return;

        var state = SyncRaidStatePacket.getClientState(player.m_20148_());
        // getClientState returns NO_RAID rather than null when nothing is cached or the snapshot
        // is stale, so state is never null here.
        if (!state.hasActiveRaid()) return;

        int barW = 220;
        int barH = 28;
        // Centres the bar horizontally: on a 480-wide screen x = (480 - 220) / 2 = 130.
        int x = (sw - barW) / 2;
        int y = 12;

        // Clamps the server-sent progress into [0, 1] so the fill never overruns the bar or goes
        // negative; 1.3 becomes 1.0.
        float progress = Math.min(1.0f, Math.max(0.0f, state.progress()));

        // 外阴影
        g.m_280509_(x + 2, y + 2, x + barW + 2, y + barH + 2, 0x44000000);
        // 背景
        g.m_280509_(x, y, x + barW, y + barH, BAR_BG);
        // 边框
        g.m_280509_(x, y, x + barW, y + 1, BAR_FILL);
        // Each edge is a one-pixel strip drawn over the background, so the outline sits inside the
        // 220x28 box.
        g.m_280509_(x, y, x + 1, y + barH, BAR_FILL);
        g.m_280509_(x, y + barH - 1, x + barW, y + barH, BAR_FILL);
        g.m_280509_(x + barW - 1, y, x + barW, y + barH, BAR_FILL);

        // 角落装饰（蓝色L形线条）
        int cl = 8;
        // Each corner gets two 8-pixel strokes, 1 pixel thick and inset 2 pixels from the edge,
        // forming an L pointing into that corner.
        g.m_280509_(x + 2, y + 2, x + 2 + cl, y + 3, TEXT_BLUE);
        g.m_280509_(x + 2, y + 2, x + 3, y + 2 + cl, TEXT_BLUE);
        g.m_280509_(x + barW - 2 - cl, y + 2, x + barW - 2, y + 3, TEXT_BLUE);
        g.m_280509_(x + barW - 3, y + 2, x + barW - 2, y + 2 + cl, TEXT_BLUE);
        g.m_280509_(x + 2, y + barH - 3, x + 2 + cl, y + barH - 2, TEXT_BLUE);
        g.m_280509_(x + 2, y + barH - 2 - cl, x + 3, y + barH - 2, TEXT_BLUE);
        g.m_280509_(x + barW - 2 - cl, y + barH - 3, x + barW - 2, y + barH - 2, TEXT_BLUE);
        g.m_280509_(x + barW - 3, y + barH - 2 - cl, x + barW - 2, y + barH - 2, TEXT_BLUE);

        // 进度填充
        int fillW = (int) ((barW - 8) * progress);
        // The fill spans the 212-pixel inner width (4 pixels inset on each side) scaled by
        // progress and truncated. At 0.5 it is 106 pixels; below about 0.005 it truncates to 0 and
        // the whole fill block, glow included, is skipped.
        if (fillW > 0) {
            int fx = x + 4;
            int fy = y + 4;
            int fh = barH - 8;
            // 发光
            g.m_280509_(fx - 1, fy - 1, fx + fillW + 1, fy + fh + 1, BAR_GLOW);
            // The glow rectangle is drawn first and reaches one pixel past the fill on every side,
            // so only that rim of it stays visible.
            g.m_280509_(fx, fy, fx + fillW, fy + fh, BAR_FILL);
            // 顶部高光
            g.m_280509_(fx, fy, fx + fillW, fy + 2, 0x88FFFFFF);
        }

        // 无尽模式显示
        boolean endless = "endless".equals(state.raidDisplayName());
        // A raid whose display name is exactly "endless" gets a fixed endless-mode title instead
        // of its raw name; other names are shown as sent.
        String title = endless ? "无尽模式" : state.raidDisplayName();
        // Text is centred by subtracting its measured width from the bar width, and sits 12 pixels
        // above the bar.
        g.m_280056_(mc.f_91062_, title, x + (barW - mc.f_91062_.m_92895_(title)) / 2, y - 12, TEXT_BLUE, false);

        String wave;
        if (endless) {
            // currentWave is shown one-based, and the endless form leaves out the total; the wave
            // line sits 5 pixels into the bar, over the fill.
            wave = "波次 " + (state.currentWave() + 1);
        } else {
            wave = "WAVE " + (state.currentWave() + 1) + "/" + state.totalWaves();
        }
        g.m_280056_(mc.f_91062_, wave, x + (barW - mc.f_91062_.m_92895_(wave)) / 2, y + 5, TEXT_WHITE, false);

        // 状态文字
        String stateText;
        int stateColor;
        if (state.stateName().equals("PREPARING")) {
            // getEffectiveWaveTimer counts down locally between packets, and dividing ticks by 20
            // gives seconds, so 130 ticks shows as 6.50.
            float secs = state.getEffectiveWaveTimer() / 20.0f;
            stateText = ">>> 准备中... " + String.format("%.2f", secs) + "秒 <<<";
            stateColor = TEXT_DIM;
        } else if (state.stateName().equals("SPAWNING")) {
            stateText = "[ 生成中: " + state.aliveMobs() + " ]";
            stateColor = TEXT_WHITE;
        } else if (state.stateName().equals("ACTIVE")) {
            stateText = "[ 剩余: " + state.aliveMobs() + " ]";
            stateColor = TEXT_WHITE;
        } else if (state.stateName().equals("SUCCESS")) {
            stateText = "/// 袭击成功 ///";
            stateColor = TEXT_BLUE;
        } else if (state.stateName().equals("FAILED")) {
            stateText = "/// 袭击失败 ///";
            stateColor = TEXT_RED;
        } else {
            stateText = "";
            stateColor = TEXT_WHITE;
        }
        // An unrecognised state name leaves stateText empty, which draws nothing; the status line
        // sits 4 pixels below the bar.
        g.m_280056_(mc.f_91062_, stateText, x + (barW - mc.f_91062_.m_92895_(stateText)) / 2, y + barH + 4, stateColor, false);
        // 信标召回提示
        if (state.stateName().equals("SPAWNING") || state.stateName().equals("ACTIVE")) {
            // The recall hint appears only while mobs are spawning or active, 12 pixels below the
            // status line.
            String hint = "右键信标召回袭击者";
            g.m_280056_(mc.f_91062_, hint, x + (barW - mc.f_91062_.m_92895_(hint)) / 2, y + barH + 16, 0xAA87CEEB, false);
        }
    }
}
