/*
 * Plays a timed, purely visual intro sequence over an animated background and then hands a stored
 * next screen to the client. A state machine of five phases drives it: a load bar, a bar-to-card
 * morph, three authorization steps, connected effects and a split transition. Each phase method
 * draws from the milliseconds since stateStart, and once its normalized time reaches 1 it sets the
 * next state and re-stamps stateStart. The init override must run before the first draw because it
 * sets the timestamps, the starting state and the player name. The fields state and stateStart
 * carry progress from one frame to the next.
 */
package org.zalnevo.bfstart.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * All timing comes from wall-clock milliseconds rather than frame counts, so each phase lasts the
 * same time at any frame rate.
 */
public class CustomLoadingScreen extends Screen {

    /**
     * Public and static. It stays 0 until the transition phase finishes, then holds the wall-clock
     * time at which nextScreen was handed over.
     */
    public static long titleScreenShowTime = 0;

    /**
     * Screen passed on once the transition completes; this screen never reassigns it.
     */
    private final Screen nextScreen;
    private final CyberBackground bg = new CyberBackground();

    /**
     * Wall-clock time of the last init call. The load phase measures from it, and the auth phase
     * uses it as the base of its animation clock.
     */
    private long startTime;

    private int state;
    /**
     * Time at which the current state began. Every phase except load computes its local elapsed
     * time as now minus this value.
     */
    private long stateStart;
    private int authStep;

    /**
     * Durations in ms: 3000 load, 700 morph, 3×750 auth, 1200 connected and 700 transition, about
     * 7850 ms end to end. Each handoff re-stamps stateStart on the frame that notices completion,
     * so every phase can overrun by up to one frame.
     */
    private static final long LOAD_MS = 3000;
    private static final long MORPH_MS = 700;
    private static final long AUTH_STEP_MS = 750;
    private static final int AUTH_STEPS = 3;
    private static final long CONNECTED_MS = 1200;
    private static final long TRANSITION_MS = 700;

    /**
     * State codes in the order they play. S_DONE has no case in the render switch, so after the
     * handover only the background is drawn.
     */
    private static final int S_LOAD = 0;
    private static final int S_MORPH = 1;
    private static final int S_AUTH = 2;
    private static final int S_CONNECTED = 3;
    private static final int S_TRANSITION = 4;
    private static final int S_DONE = 5;

    /**
     * An empty string means no name. Every name-drawing branch checks isEmpty, except the step 0
     * scan, which then measures a width of zero.
     */
    private String playerName = "";

    public CustomLoadingScreen(Screen nextScreen) {
        super(Component.m_237119_());
        this.nextScreen = nextScreen;
    }

    /**
     * Each call resets the clock and the state, so calling it again restarts the whole sequence
     * from the load bar; the background is sized from the current f_96543_ and f_96544_.
     */
    @Override
    protected void m_7856_() {
        startTime = System.currentTimeMillis();
        stateStart = startTime;
        state = S_LOAD;
        authStep = 0;
        bg.init(this.f_96543_, this.f_96544_);

        // Both the outer object and the result of m_91094_ are null-checked. If either is null,
        // playerName keeps its empty default.
        if (this.f_96541_ != null && this.f_96541_.m_91094_() != null) {
            playerName = this.f_96541_.m_91094_().m_92546_();
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The background and the active phase share one timestamp per frame, so they animate in
        // step.
        long now = System.currentTimeMillis();
        long elapsed = now - startTime;
        bg.render(g, f_96543_, f_96544_, now);

        // The phase methods change state themselves when they finish. The switch is evaluated once
        // per frame, so the new phase first draws on the following frame.
        switch (state) {
            case S_LOAD: renderLoad(g, elapsed); break;
            case S_MORPH: renderMorph(g, now - stateStart); break;
            case S_AUTH: renderAuth(g, now - stateStart); break;
            case S_CONNECTED: renderConnected(g, now - stateStart); break;
            case S_TRANSITION: renderTransition(g, now - stateStart); break;
        }
    }

    /* Phase 1: Progress bar */
    private void renderLoad(GuiGraphics g, long elapsed) {
        // Clamped to 1. For example, elapsed 1500 gives progress 0.5 and a fillW of 110 of the 220
        // px bar.
        float progress = Math.min(elapsed / (float) LOAD_MS, 1.0f);
        // The bar is centered horizontally, 4 px tall, and straddles the vertical middle. The
        // morph phase reuses these exact values so the card grows out of the finished bar.
        int barW = 220, barH = 4, barX = (f_96543_ - barW) / 2, barY = f_96544_ / 2 - 2;

        // A rectangle one pixel larger on every side is drawn first, and the fill is painted over
        // it as a border.
        g.m_280509_(barX - 1, barY - 1, barX + barW + 1, barY + barH + 1,
            0xFF1A2A3A);

        int fillW = (int)(barW * progress);
        if (fillW > 0) g.m_280509_(barX, barY, barX + fillW, barY + barH, 0xFF4488CC);

        // The glow dot shows only while the bar is partly filled, so it vanishes at empty and at
        // full.
        if (fillW > 0 && fillW < barW) {
            int dotX = barX + fillW;
            // The sine maps to 0.4..1.0 and is multiplied by 120, giving alpha 48..120 with a
            // period of about 1257 ms (2π×200).
            int glow = (int)((Math.sin(elapsed / 200.0) * 0.3 + 0.7) * 120);
            g.m_280509_(dotX - 3, barY - 2, dotX + 3, barY + barH + 2,
                (glow << 24) | 0x88CCFF);
        }

        if (progress >= 1.0f) { state = S_MORPH; stateStart = System.currentTimeMillis(); }
    }

    /* Phase 2: Card morph */
    private void renderMorph(GuiGraphics g, long stElapsed) {
        float t = Math.min(stElapsed / (float) MORPH_MS, 1.0f);
        // Quadratic ease in-out: t=0.25 gives 0.125, t=0.75 gives 0.875, and both branches give
        // 0.5 at the midpoint.
        t = t < 0.5f ? 2f * t * t : -1f + (4f - 2f * t) * t; // ease in-out

        int barW = 220, barH = 4, barX = (f_96543_ - barW) / 2, barY = f_96544_ / 2 - 2;
        int cardW = 260, cardH = 90, cardX = (f_96543_ - cardW) / 2, cardY = f_96544_ / 2 - cardH / 2;

        // The shape interpolates from bar to card. At eased t=0.5 the width is 240, and the height
        // is 4 + (int)(86×0.5) = 47.
        int w = lerp(barW, cardW, t);
        int h = lerp(barH, cardH, t);
        int x = lerp(barX, cardX, t);
        int y = lerp(barY, cardY, t);

        // Fill and border alphas rise to 40 and 120. These match the fixed card colors in the auth
        // phase, so the handoff shows no jump.
        int fillAlpha = (int)(t * 40);
        g.m_280509_(x, y, x + w, y + h, (fillAlpha << 24) | 0xA1620);

        int bAlpha = (int)(t * 120);
        int bc = (bAlpha << 24) | 0x4488CC;
        g.m_280509_(x, y, x + w, y + 1, bc);
        g.m_280509_(x, y + h - 1, x + w, y + h, bc);
        g.m_280509_(x, y, x + 1, y + h, bc);
        g.m_280509_(x + w - 1, y, x + w, y + h, bc);

        /* corner accents (fade in) */
        if (t > 0.3f) {
            // Corner accent alpha climbs from 0 to 100 as t goes from 0.3 to 1.
            int ca = (int)((t - 0.3f) / 0.7f * 100);
            int cc = (ca << 24) | 0x88CCFF, cs = 5;
            for (int[] corner : new int[][]{{x,y},{x+w-cs,y},{x,y+h-cs},{x+w-cs,y+h-cs}}) {
                g.m_280509_(corner[0], corner[1], corner[0]+cs, corner[1]+1, cc);
                g.m_280509_(corner[0], corner[1], corner[0]+1, corner[1]+cs, cc);
            }
        }

        /* player name fades in during second half */
        if (t > 0.5f && !playerName.isEmpty()) {
            // At t=0.75 the name alpha is (0.25)×2×200 = 100. It reaches the cap of 200 at t=1.
            int ta = (int)((t - 0.5f) * 2f * 200);
            if (ta > 200) ta = 200;
            int tw = this.f_96541_.f_91062_.m_92895_(playerName);
            g.m_280488_(this.f_96541_.f_91062_, playerName, (f_96543_ - tw) / 2, y + h / 2 - 6,
                (ta << 24) | 0xCCDDFF);
        }

        // Leaving the morph resets stateStart, so the auth step count starts at zero.
        if (t >= 1.0f) { state = S_AUTH; stateStart = System.currentTimeMillis(); authStep = 0; }
    }

    /* Phase 3: Authorization */
    private static final String[] AUTH_LINES = {
        "ID VERIFICATION", "PUPIL SCAN", "PERMISSION CONFIRMED"
    };

    private void renderAuth(GuiGraphics g, long stElapsed) {
        // Each step lasts 750 ms. stElapsed 1600 gives step 2 with stepT ≈ 0.133. At 2250 the step
        // becomes 3, the state advances and the method returns, so that frame shows only the
        // background.
        int step = (int)(stElapsed / AUTH_STEP_MS);
        if (step >= AUTH_STEPS) { state = S_CONNECTED; stateStart = System.currentTimeMillis(); return; }

        float stepT = (stElapsed % AUTH_STEP_MS) / (float) AUTH_STEP_MS;
        int cardW = 260, cardH = 90, cx = (f_96543_ - cardW) / 2, cy = f_96544_ / 2 - cardH / 2;
        // A synthetic clock, startTime plus the elapsed time of this phase. It is used only as the
        // phase of the sine animations.
        long time = startTime + stElapsed;

        /* card background + border */
        g.m_280509_(cx, cy, cx + cardW, cy + cardH, 0x280A1620);
        // This border color has alpha 0x78 = 120 and the fill above has alpha 0x28 = 40, matching
        // the end of the morph.
        int bc = 0x784488CC;
        g.m_280509_(cx, cy, cx + cardW, cy + 1, bc);
        g.m_280509_(cx, cy + cardH - 1, cx + cardW, cy + cardH, bc);
        g.m_280509_(cx, cy, cx + 1, cy + cardH, bc);
        g.m_280509_(cx + cardW - 1, cy, cx + cardW, cy + cardH, bc);

        /* ── draw solidifying frame around card ── */
        float lockProgress = (step + stepT) / AUTH_STEPS;
        int framePad = 32;
        int fx = cx - framePad, fy = cy - framePad;
        int fw = cardW + framePad * 2, fh = cardH + framePad * 2;

        /* frame wobble jitter — decreases as lockProgress → 1 */
        float wobble = (1f - lockProgress) * 8f;
        // Sine periods of 430 ms and 390 ms on the two axes. At lockProgress 0.5 the amplitude is
        // 4 px, and it shrinks to 0 when lockProgress reaches 1.
        float wbx = (float)(Math.sin(time / 430.0 * Math.PI * 2) * wobble);
        float wby = (float)(Math.cos(time / 390.0 * Math.PI * 2) * wobble);
        int ffx = (int)(fx + wbx),  ffy = (int)(fy + wby);

        /* frame border — alpha grows with progress */
        int fAlpha = (int)(30 + lockProgress * 60);
        // Frame alpha grows from 30 to 90 over the phase.
        int fCol = (fAlpha << 24) | 0x4488CC;
        g.m_280509_(ffx, ffy, ffx + fw, ffy + 1, fCol);
        g.m_280509_(ffx, ffy + fh - 1, ffx + fw, ffy + fh, fCol);
        g.m_280509_(ffx, ffy, ffx + 1, ffy + fh, fCol);
        g.m_280509_(ffx + fw - 1, ffy, ffx + fw, ffy + fh, fCol);

        /* frame dashed segments above and below the card height */
        int dashA = Math.max(fAlpha / 2, 8);
        int dashCol = (dashA << 24) | 0x446688;
        /* left + right dashes */
        for (int dashY = ffy + 6; dashY < cy - 4; dashY += 10) {
            g.m_280509_(ffx, dashY, ffx + 1, dashY + 4, dashCol);
            g.m_280509_(ffx + fw - 1, dashY, ffx + fw, dashY + 4, dashCol);
        }
        for (int dashY = cy + cardH + 4; dashY < ffy + fh - 6; dashY += 10) {
            g.m_280509_(ffx, dashY, ffx + 1, dashY + 4, dashCol);
            g.m_280509_(ffx + fw - 1, dashY, ffx + fw, dashY + 4, dashCol);
        }

        /* corner brackets on the frame, brightening as progress increases */
        int retLen = 12;
        // Each row holds a frame corner and two direction signs. The signs make the bracket arms
        // extend inward from that corner.
        int[][] cornerParams = {
            {ffx, ffy, 1, 1},           // top-left
            {ffx + fw, ffy, -1, 1},     // top-right
            {ffx, ffy + fh, 1, -1},     // bottom-left
            {ffx + fw, ffy + fh, -1, -1}, // bottom-right
        };
        for (int ci = 0; ci < 4; ci++) {
            int rx = cornerParams[ci][0], ry = cornerParams[ci][1];
            int hDir = cornerParams[ci][2], vDir = cornerParams[ci][3];
            // The same value on every iteration, rising from 72 to 180 as the frame locks.
            int retAlpha = (int)((0.4f + lockProgress * 0.6f) * 180);
            int rc = (retAlpha << 24) | 0x88CCFF;
            /* horizontal tick along frame edge */
            int hx = (hDir > 0) ? rx : (rx - retLen);
            g.m_280509_(hx, ry, hx + retLen, ry + 1, rc);
            /* vertical leg */
            int vy = (vDir > 0) ? ry : (ry - retLen);
            g.m_280509_(rx, vy, rx + 1, vy + retLen, rc);
        }

        /* pulsing crosshair lines through the card center */
        float scanPulse = (float)(Math.sin(time / 620.0 * Math.PI * 2) * 0.5 + 0.5);
        // scanPulse runs 0..1 with a 620 ms period, giving crosshair alpha 12..34.
        int crAlpha = (int)(12 + scanPulse * 22);
        int crCol = (crAlpha << 24) | 0x446688;
        g.m_280509_(ffx, cy + cardH / 2, ffx + fw, cy + cardH / 2 + 1, crCol);
        g.m_280509_(cx + cardW / 2, ffy, cx + cardW / 2 + 1, ffy + fh, crCol);

        /* lock indicators — small square connectors on frame edges */
        int[][] edgePips = {
            {ffx + fw / 2, ffy},          // top
            {ffx + fw, ffy + fh / 2},     // right
            {ffx + fw / 2, ffy + fh},     // bottom
        };
        // edgePips has three entries and the loop indexes it up to AUTH_STEPS. Raising AUTH_STEPS
        // therefore also needs more pips, more AUTH_LINES and more effect cases.
        for (int m = 0; m < AUTH_STEPS; m++) {
            // Pip m lights once step m has finished: none during step 0, two during step 2.
            boolean active = m < step;
            int ma = active ? 180 : 20;
            int mCol = (ma << 24) | (active ? 0x88CCFF : 0x334466);
            int mx = edgePips[m][0], my = edgePips[m][1];
            int s = 2;
            g.m_280509_(mx - s, my - s, mx + s + 1, my + s + 1, mCol);
            if (active) {
                // Halo 2 px larger on each side at a quarter of the pip alpha (45).
                g.m_280509_(mx - s - 2, my - s - 2, mx + s + 3, my + s + 3,
                    ((ma / 4) << 24) | 0x88CCFF);
            }
        }

        /* player name */
        if (!playerName.isEmpty()) {
            int nw = this.f_96541_.f_91062_.m_92895_(playerName);
            g.m_280488_(this.f_96541_.f_91062_, playerName, (f_96543_ - nw) / 2, cy + 10, 0xFFAABBCC);
        }

        /* progress dots */
        for (int d = 0; d < AUTH_STEPS; d++) {
            int dx = cx + cardW - 18, dy = cy + 12 + d * 8;
            // Dots are stacked 8 px apart near the card's right edge, with one color each for
            // done, current and pending.
            int dotColor = d < step ? 0xFF88CCFF : (d == step ? 0xFF4488CC : 0xFF223344);
            g.m_280509_(dx, dy, dx + 3, dy + 3, dotColor);
        }

        /* auth lines with per-step animations */
        int lineY = cy + 34;
        // Draws each line up to the current step. The length check keeps the index inside the
        // table.
        for (int i = 0; i <= step && i < AUTH_LINES.length; i++) {
            String line = AUTH_LINES[i];
            int lw = this.f_96541_.f_91062_.m_92895_(line);
            int lx = (f_96543_ - lw) / 2;
            // Finished lines get a ">" marker 12 px to the left. The current line goes to the step
            // effect, and each line moves the next one down 14 px.
            if (i < step) {
                int ca = 160;
                g.m_280488_(this.f_96541_.f_91062_, ">", lx - 12, lineY, (ca << 24) | 0x44CC88);
                g.m_280488_(this.f_96541_.f_91062_, line, lx, lineY, (ca << 24) | 0x668877);
                lineY += 14;
            } else {
                renderAuthStepEffect(g, i, stepT, lx, lineY, lw, cx, cy, cardW, cardH, time);
                lineY += 14;
            }
        }
    }

    /**
     * Per-step animation effect for the current auth line.
     * Each effect draws visuals around or within the card.
     */
    private void renderAuthStepEffect(GuiGraphics g, int stepIdx, float t,
                                      int lx, int y, int lw, int cx, int cy,
                                      int cw, int ch, long time) {
        // stepIdx must be a valid AUTH_LINES index (0..2), or the array access throws before the
        // switch runs.
        String target = AUTH_LINES[stepIdx];

        switch (stepIdx) {
            /* ── Step 0: Name scan with progressive reveal ── */
            case 0: {
                // Text alpha rises linearly to 200 over the first 12% of the step, about 90 ms.
                int alpha = (int)(Math.min(t / 0.12f, 1.0f) * 200);
                g.m_280488_(this.f_96541_.f_91062_, target, lx, y, (alpha << 24) | 0x88BBFF);

                /* player name on the card with "recognition scan" */
                int nameY = cy + 8;
                int nameH = 14;
                int nameW = this.f_96541_.f_91062_.m_92895_(playerName);
                int nameX = (f_96543_ - nameW) / 2;

                /* scan sweep over name text */
                float scanPos = t;
                // The scan bar crosses the name width linearly over the step. Its alpha is 25 at
                // the ends and 115 at the midpoint.
                int scanX = nameX + (int)(scanPos * nameW);
                int scanAlpha = (int)((1f - Math.abs(scanPos - 0.5f) * 2f) * 90 + 25);
                g.m_280509_(scanX - 1, nameY - 2, scanX + 3, nameY + nameH,
                    (scanAlpha << 24) | 0x88CCFF);

                /* progressive reveal: filled portion grows behind scan */
                int scannedW = (int)(scanPos * nameW);
                if (scannedW > 0) {
                    g.m_280509_(nameX, nameY + nameH, nameX + scannedW, nameY + nameH + 1,
                        0x464488CC);
                }

                /* recognition markers flanking name */
                int mkLen = 6;
                // Marker alpha oscillates between 25 and 75 with a period of about 1759 ms
                // (2π×280).
                int mkAlpha = (int)(50 + Math.sin(time / 280.0) * 25);
                int mkCol = (mkAlpha << 24) | 0x88CCFF;
                // These four strokes form L-brackets at the upper-left and upper-right of the name
                // box, 3 px outside it.
                g.m_280509_(nameX - 3, nameY - 3, nameX - 3 + mkLen, nameY - 3 + 1, mkCol);
                g.m_280509_(nameX - 3, nameY - 3, nameX - 3 + 1, nameY - 3 + mkLen, mkCol);
                g.m_280509_(nameX + nameW + 3 - mkLen, nameY - 3, nameX + nameW + 3, nameY - 3 + 1, mkCol);
                g.m_280509_(nameX + nameW + 2, nameY - 3, nameX + nameW + 3, nameY - 3 + mkLen, mkCol);
                break;
            }

            /* ── Step 1: Eye scan passing over card ── */
            case 1: {
                int alpha = (int)(Math.min(t / 0.12f, 1.0f) * 200);
                g.m_280488_(this.f_96541_.f_91062_, target, lx, y, (alpha << 24) | 0x88BBFF);

                /* horizontal scan line sweeping up and down the card */
                float scanPos = (float)(Math.sin(t * Math.PI * 5) * 0.5 + 0.5);
                int scanY = cy + 4 + (int)(scanPos * (ch - 8));
                /* main beam */
                int scanAlpha = (int)(55 + Math.sin(t * Math.PI * 8) * 25);
                g.m_280509_(cx + 4, scanY, cx + cw - 4, scanY + 1, (scanAlpha << 24) | 0x88CCFF);
                /* afterglow trail */
                g.m_280509_(cx + 4, scanY - 8, cx + cw - 4, scanY - 7, ((scanAlpha / 3) << 24) | 0x88CCFF);
                g.m_280509_(cx + 4, scanY + 8, cx + cw - 4, scanY + 9, ((scanAlpha / 3) << 24) | 0x88CCFF);

                /* side scanning markers */
                int smCol = ((scanAlpha / 2) << 24) | 0x88CCFF;
                int smLen = 8;
                g.m_280509_(cx - smLen, scanY - 1, cx, scanY + 1, smCol);
                g.m_280509_(cx + cw, scanY - 1, cx + cw + smLen, scanY + 1, smCol);

                /* faint glow flash when scan crosses the vertical center */
                float centerDist = Math.abs(scanPos - 0.5f);
                // The flash appears only while the beam is within 0.07 of center. Alpha is 70 at
                // the exact center and 35 halfway to the threshold.
                if (centerDist < 0.07f) {
                    int flashA = (int)((0.07f - centerDist) / 0.07f * 70);
                    g.m_280509_(cx + 4, cy + 4, cx + cw - 4, cy + ch - 4,
                        (flashA << 24) | 0x88CCFF);
                }
                break;
            }

            /* ── Step 2: Data nodes linked to card ── */
            case 2: {
                int alpha = (int)(Math.min(t / 0.12f, 1.0f) * 200);
                g.m_280488_(this.f_96541_.f_91062_, target, lx, y, (alpha << 24) | 0x88BBFF);

                /* 3 data node cards appear around the main card */
                int[][] subCards = {
                    {cx + cw - 74, cy - 26, 72, 14},    // top-right
                    {cx + cw + 16, cy + ch/2 - 7, 58, 14}, // mid-right
                    {cx - 16, cy + ch + 12, 58, 14},     // bottom-left
                };
                String[] subLabels = {"SEC_LVL_5", "NODE_7G", "KEY_2A"};
                int[][] junctions = {
                    {cx + cw - 37, cy - 12},
                    {cx + cw + 16, cy + ch/2},
                    {cx + 30, cy + ch + 12},
                };

                for (int si = 0; si < 3; si++) {
                    /* trigger in/out over time */
                    float appearStart = si * 0.15f;
                    float appearEnd = appearStart + 0.18f;
                    float disappearStart = 0.5f + si * 0.15f;
                    float disappearEnd = disappearStart + 0.18f;

                    float cardAlpha = 0f;
                    if (t < appearStart) cardAlpha = 0f;
                    else if (t < appearEnd) cardAlpha = (t - appearStart) / (appearEnd - appearStart);
                    else if (t < disappearStart) cardAlpha = 1f;
                    else if (t < disappearEnd) cardAlpha = 1f - (t - disappearStart) / (disappearEnd - disappearStart);
                    else cardAlpha = 0f;

                    // Skips nodes that are effectively invisible, so they draw nothing at all.
                    if (cardAlpha <= 0.01f) continue;

                    int scX = subCards[si][0], scY = subCards[si][1];
                    int scW = subCards[si][2], scH = subCards[si][3];
                    int jx = junctions[si][0], jy = junctions[si][1];
                    // Border and label alpha peaks at 180. The connector uses half of it and the
                    // fill a quarter.
                    int ca = (int)(cardAlpha * 180);

                    /* connecting line */
                    int lineCol = ((ca / 2) << 24) | 0x4488CC;
                    int cardCol = (ca << 24) | 0x88CCFF;
                    int fillCol = ((ca / 4) << 24) | 0xA1620;

                    /* line from main card edge to junction */
                    if (si == 0) {
                        /* top-right: vertical from card top to junction */
                        g.m_280509_(jx, jy, jx + 1, cy, lineCol);
                        g.m_280509_(scX, scY + scH, jx, scY + scH + 1, lineCol);
                    } else if (si == 1) {
                        /* mid-right: horizontal from card right edge */
                        g.m_280509_(cx + cw, jy, jx, jy + 1, lineCol);
                        g.m_280509_(jx, Math.min(jy, scY + scH/2), jx + 1,
                            Math.max(jy, scY + scH/2), lineCol);
                    } else {
                        /* bottom-left: vertical from card bottom */
                        g.m_280509_(jx, cy + ch, jx + 1, jy, lineCol);
                        g.m_280509_(scX + scW, jy, jx, jy + 1, lineCol);
                    }

                    /* sub-card background + border */
                    g.m_280509_(scX, scY, scX + scW, scY + scH, fillCol);
                    g.m_280509_(scX, scY, scX + scW, scY + 1, cardCol);
                    g.m_280509_(scX, scY + scH - 1, scX + scW, scY + scH, cardCol);
                    g.m_280509_(scX, scY, scX + 1, scY + scH, cardCol);
                    g.m_280509_(scX + scW - 1, scY, scX + scW, scY + scH, cardCol);

                    /* label */
                    String label = subLabels[si];
                    int llw = this.f_96541_.f_91062_.m_92895_(label);
                    g.m_280488_(this.f_96541_.f_91062_, label, scX + (scW - llw) / 2, scY + 3,
                        cardCol);
                }

                /* data pulse wave through the card */
                float pulseAlpha = 0f;
                // When each node starts fading, a 0.1-long pulse falls from alpha 60 to 0, and max
                // keeps the strongest. For example, t=0.55 puts node 0 at pt 0.5, giving 30.
                for (int si = 0; si < 3; si++) {
                    float ds = 0.5f + si * 0.15f;
                    if (t > ds && t < ds + 0.1f) {
                        float pt = (t - ds) / 0.1f;
                        pulseAlpha = Math.max(pulseAlpha, (1f - pt) * 60);
                    }
                }
                if (pulseAlpha > 0) {
                    int pa = (int)pulseAlpha;
                    g.m_280509_(cx - 2, cy - 2, cx + cw + 2, cy + ch + 2, (pa << 24) | 0x88CCFF);
                }
                break;
            }
        }
    }

    /* Phase 4: Connected effects */
    private void renderConnected(GuiGraphics g, long stElapsed) {
        float t = Math.min(stElapsed / (float) CONNECTED_MS, 1.0f);
        int cardW = 260, cardH = 90, cx = (f_96543_ - cardW) / 2, cy = f_96544_ / 2 - cardH / 2;

        /*
         * Eye dimensions — a horizontal rectangle that opens like an eye.
         * Its height is scaled by vertical squash/stretch, creating an
         * eye-opening effect.
         */
        int eyeW = 80, eyeH = 28;
        int eyeX = f_96543_ / 2 - eyeW / 2;
        int eyeY = f_96544_ / 2 - 62;

        /* Eye opening phase 0→0.25, then damped bounce */
        float eyeOpenT = Math.min(t / 0.25f, 1.0f);
        float bounceAmount = 0f;
        float eyeScale;
        if (eyeOpenT < 1.0f) {
            /* Opening: fast ease-out, no initial dip */
            float et = eyeOpenT;
            // Quartic ease-out: et 0.5 already gives 0.9375, so most of the opening happens early.
            eyeScale = 1.0f - (float)Math.pow(1.0f - et, 4);          /* quartic ease-out: fast snap open */
        } else {
            /* Damped bounce */
            float bt = (t - 0.25f) * 10f;
            float decay = (float)Math.exp(-bt * 0.55f);
            bounceAmount = decay * (float)Math.sin(bt * Math.PI * 2) * 0.12f;
            eyeScale = 1.0f + bounceAmount;
        }

        /* flash brightness follows eye opening and tracks bounce peaks */
        float flashSpan = eyeOpenT < 1.0f ? eyeOpenT
            : Math.max(0f, 1.0f - bounceAmount * 8f);
        if (flashSpan > 0.05f && flashSpan < 0.95f) {
            int flashA = (int)(flashSpan * (1f - flashSpan) * 4f * 100);
            g.m_280509_(0, 0, f_96543_, f_96544_, (flashA << 24) | 0x88CCFF);
        }

        /* eye shape: horizontal rectangle, vertically scaled from center */
        PoseStack eyePose = g.m_280168_();
        eyePose.m_85836_();
        float eyeMidY = eyeY + eyeH / 2f;
        eyePose.m_252880_(eyeX + eyeW / 2f, eyeMidY, 0);
        eyePose.m_85841_(1f, Math.max(eyeScale, 0.03f), 1f);
        eyePose.m_252880_(-(eyeX + eyeW / 2f), -eyeMidY, 0);

        /* eye border — bright cyan, fades in */
        int borderAlpha = (int)(Math.min(eyeOpenT / 0.5f, 1.0f) * 240);
        int bCol = (borderAlpha << 24) | 0x88CCFF;
        g.m_280509_(eyeX, eyeY, eyeX + eyeW, eyeY + 2, bCol);             /* top */
        g.m_280509_(eyeX, eyeY + eyeH - 2, eyeX + eyeW, eyeY + eyeH, bCol); /* bottom */
        g.m_280509_(eyeX, eyeY, eyeX + 2, eyeY + eyeH, bCol);             /* left */
        g.m_280509_(eyeX + eyeW - 2, eyeY, eyeX + eyeW, eyeY + eyeH, bCol); /* right */

        /* corner brackets — fade in */
        int ca = (int)(Math.min(eyeOpenT / 0.4f, 1.0f) * 180);
        int cc = (ca << 24) | 0x88CCFF;
        int bl = 6;
        // A negative length mirrors the bracket for the right corners, and vDir -1 flips it for
        // the bottom ones.
        drawCornerBracket(g, eyeX, eyeY, bl, 1, cc);
        drawCornerBracket(g, eyeX + eyeW, eyeY, -bl, 1, cc);
        drawCornerBracket(g, eyeX, eyeY + eyeH, bl, -1, cc);
        drawCornerBracket(g, eyeX + eyeW, eyeY + eyeH, -bl, -1, cc);

        /* interior glow — faint blue that fills the eye */
        int innerA = (int)(Math.min(eyeOpenT / 0.6f, 1.0f) * 18);
        g.m_280509_(eyeX + 2, eyeY + 2, eyeX + eyeW - 2, eyeY + eyeH - 2,
            (innerA << 24) | 0x4488CC);

        /* ── pupil ── */
        int pSize = 10;
        int pAlpha = (int)(Math.min(eyeOpenT / 0.45f, 1.0f) * 255);
        int px = eyeX + eyeW / 2 - pSize / 2;
        int py = eyeY + eyeH / 2 - pSize / 2;
        g.m_280509_(px, py, px + pSize, py + pSize, (pAlpha << 24) | 0x112244);

        /* pupil glow ring */
        if (pAlpha > 0) {
            // The glow ring follows the pupil's fade but is capped at alpha 100.
            int pg = Math.min(pAlpha, 100);
            g.m_280509_(px - 1, py - 1, px + pSize + 1, py, (pg << 24) | 0x88CCFF);
            g.m_280509_(px - 1, py + pSize, px + pSize + 1, py + pSize + 1, (pg << 24) | 0x88CCFF);
            g.m_280509_(px - 1, py, px, py + pSize, (pg << 24) | 0x88CCFF);
            g.m_280509_(px + pSize, py, px + pSize + 1, py + pSize, (pg << 24) | 0x88CCFF);
        }

        /* ── scan line across eye ── */
        if (eyeOpenT >= 1.0f) {
            // Runs only once the eye is open. The line travels between eyeY+4 and eyeY+eyeH-6.
            float scanPhase = (t - 0.08f) * 10f;
            float scanY = eyeY + 4 + (float)(Math.sin(scanPhase) * 0.5 + 0.5) * (eyeH - 10);
            int sa = (int)(35 + Math.sin(scanPhase * 1.3f) * 20);
            g.m_280509_(eyeX + 4, (int)scanY, eyeX + eyeW - 4, (int)scanY + 1,
                (sa << 24) | 0x88CCFF);
        }

        // Restores the unscaled pose so the pulse lines and everything after keep their normal
        // height.
        eyePose.m_85849_();

        /* ── pulse highlight lines above and below the eye ── */
        if (eyeOpenT >= 1.0f) {
            // Reaching this branch means t ≥ 0.25, so pa is already at its cap of 40. The width
            // breathes by ±2.5% with a period of 0.4 of the phase (480 ms).
            float pulse = 1.0f + (float)Math.sin(t * Math.PI * 5) * 0.025f;
            // When the fractional part of t×37 is below 0.03, the lines shift right by a random
            // 0–3 px. Because this uses Math.random, the jitter differs between frames.
            float glitch = (t * 37 % 1f) < 0.03f ? (float)Math.random() * 3f : 0;
            int pa = (int)(Math.min(t / 0.15f, 1.0f) * 40);
            if (pa > 0) {
                int pulseW = (int)(eyeW * pulse);
                int pulseX = f_96543_ / 2 - pulseW / 2 + (int)glitch;
                g.m_280509_(pulseX, eyeY - 3, pulseX + pulseW, eyeY - 1, (pa << 24) | 0x88CCFF);
                g.m_280509_(pulseX, eyeY + eyeH + 1, pulseX + pulseW, eyeY + eyeH + 3, (pa << 24) | 0x88CCFF);
            }
        }

        /* ── card dissolve: shrink + fade ── */
        float cardScale = 1.0f - t;
        if (cardScale > 0.01f) {
            PoseStack pose = g.m_280168_();
            pose.m_85836_();
            float cardMidY = cy + cardH / 2f;
            pose.m_252880_(cx + cardW / 2f, cardMidY, 0);
            pose.m_85841_(1f, Math.max(cardScale, 0.01f), 1f);
            pose.m_252880_(-(cx + cardW / 2f), -cardMidY, 0);

            int fillAlpha = (int)((1f - t) * 40);
            g.m_280509_(cx, cy, cx + cardW, cy + cardH, (fillAlpha << 24) | 0xA1620);
            int ba = (int)((1f - t) * 120);
            int bcol = (ba << 24) | 0x4488CC;
            g.m_280509_(cx, cy, cx + cardW, cy + 1, bcol);
            g.m_280509_(cx, cy + cardH - 1, cx + cardW, cy + cardH, bcol);
            g.m_280509_(cx, cy, cx + 1, cy + cardH, bcol);
            g.m_280509_(cx + cardW - 1, cy, cx + cardW, cy + cardH, bcol);

            if (!playerName.isEmpty() && t < 0.5f) {
                // The name fades from 150 to 0 over the first half of the phase.
                int na = (int)((1f - t / 0.5f) * 150);
                int nw = this.f_96541_.f_91062_.m_92895_(playerName);
                g.m_280488_(this.f_96541_.f_91062_, playerName, (f_96543_ - nw) / 2, cy + 10,
                    (na << 24) | 0x667788);
            }
            pose.m_85849_();
        }

        /* ── "CONNECTED" text — pixel glyphs with progressive reveal ── */
        String msg = "LAPLACE CONNECTED";
        int pixelSize = 2;
        int msgW = PixelFont.getTextWidth(msg, pixelSize);
        // Text height is taken as 12 units of pixelSize (24 px). It is used for vertical
        // centering, the glow and the accent line.
        int textH = 12 * pixelSize;
        int centerY = f_96544_ / 2;

        /* text scale: slight zoom-in as it appears, settles at ~1.05 */
        PoseStack pose = g.m_280168_();
        pose.m_85836_();
        // Zooms from 0.6 and reaches exactly 1.05 at t=1. The clamp holds it there.
        float textScale = 0.6f + t * 0.45f;
        if (textScale > 1.05f) textScale = 1.05f;
        pose.m_252880_(f_96543_ / 2f, centerY, 0);
        pose.m_85841_(textScale, textScale, 1f);
        pose.m_252880_(-f_96543_ / 2f, -centerY, 0);

        /* ripple glow behind the text */
        float revealT = Math.min(Math.max((t - 0.15f) / 0.60f, 0f), 1f);
        // The 3000 ms period is longer than the 1200 ms phase, so only about 0.4 of a cycle plays.
        // glowAlpha stays within 4..26 and is never zero, so the glow appears only once revealT is
        // above 0.
        float ripple = (float)(Math.sin(stElapsed / 3000.0 * Math.PI * 2) * 0.5 + 0.5);
        int glowAlpha = (int)(ripple * 22 + 4);
        if (glowAlpha > 0 && revealT > 0) {
            // Padding grows from 0 to 24 px horizontally and half that vertically.
            int glowPad = (int)(ripple * 24);
            g.m_280509_(f_96543_ / 2 - msgW / 2 - glowPad, centerY - textH / 2 - glowPad / 2,
                   f_96543_ / 2 + msgW / 2 + glowPad, centerY + textH / 2 + glowPad / 2,
                   (glowAlpha << 24) | 0x4488CC);
        }

        /* depth shadow offset — dim duplicates behind text */
        int dimGlow = (int)(16 * Math.min(t / 0.5f, 1f));
        if (dimGlow > 0) {
            int gc = (dimGlow << 24) | 0x4488CC;
            PixelFont.drawText(g, msg, f_96543_ / 2 + 1, centerY - textH / 2 + 1,
                pixelSize, gc, revealT);
            PixelFont.drawText(g, msg, f_96543_ / 2 - 1, centerY - textH / 2 - 1,
                pixelSize, gc, revealT);
        }

        /* main pixel-font text */
        int textColor = 0xFFE8F0FF;
        PixelFont.drawText(g, msg, f_96543_ / 2, centerY - textH / 2,
            pixelSize, textColor, revealT);

        // Popped before the accent line, so the line is not affected by the text zoom.
        pose.m_85849_();

        /* accent line below the text, drawn after it so it stays on top */
        if (t > 0.3f) {
            // Alpha goes from 0 to 160 over t 0.3..1, and the width grows to 1.2×msgW by t=0.6.
            int lineAlpha = (int)((t - 0.3f) / 0.7f * 160);
            int lineW = (int)(msgW * 1.2f * Math.min(t / 0.6f, 1.0f));
            g.m_280509_(f_96543_ / 2 - lineW / 2, centerY + textH / 2 + 4,
                   f_96543_ / 2 + lineW / 2, centerY + textH / 2 + 5,
                   (lineAlpha << 24) | 0x4488CC);
        }

        /* floating data particles expanding outward */
        if (t > 0.5f) {
            // Twelve evenly spaced angles rotate by 2t radians. The radius is (t-0.3)/0.7×100,
            // about 28.6 px at t=0.5 and 100 at the end. The y radius is scaled by 0.4 into an
            // ellipse, and fade peaks at t=0.7, so at t=0.5 the alpha is 120.
            int particleCount = 12;
            for (int p = 0; p < particleCount; p++) {
                float angle = p * (float) Math.PI * 2f / particleCount + t * 2f;
                float dist = (t - 0.3f) / 0.7f * 100f;
                float fade = 1f - Math.abs(t - 0.7f) / 0.3f;
                if (fade < 0) fade = 0;
                int bx = f_96543_ / 2 + (int)(Math.cos(angle) * dist);
                int by = centerY + (int)(Math.sin(angle) * dist * 0.4f);
                int pa = (int)(fade * 180);
                if (pa > 0) {
                    g.m_280509_(bx, by, bx + 1, by + 1, (pa << 24) | 0x88CCFF);
                }
            }
        }

        if (t >= 1.0f) { state = S_TRANSITION; stateStart = System.currentTimeMillis(); }
    }

    /* Phase 5: screen split transition */
    private void renderTransition(GuiGraphics g, long stElapsed) {
        float t = Math.min(stElapsed / (float) TRANSITION_MS, 1.0f);
        // Quadratic ease-in: halfway through in time, the halves have moved only a quarter of the
        // way.
        t = t * t; // ease-in

        int midY = f_96544_ / 2;
        // Two opaque halves start out covering the whole screen and slide apart. At t=1 the offset
        // is half the height, which puts both halves fully off-screen.
        int offset = (int)(t * f_96544_ / 2f);
        g.m_280509_(0, -offset, f_96543_, midY - offset, 0xFF080C12);
        g.m_280509_(0, midY + offset, f_96543_, f_96544_ + offset, 0xFF080C12);

        // The seam glow fades from 180 to 0 along the eased t.
        int glowAlpha = (int)((1f - t) * 180);
        if (glowAlpha > 0) {
            g.m_280509_(0, midY - 1, f_96543_, midY + 1, (glowAlpha << 24) | 0x4488CC);
        }

        // Setting S_DONE stops this method from being re-entered. The finish time is recorded and
        // nextScreen is passed to m_91152_ only when f_96541_ is present.
        if (t >= 1.0f) {
            state = S_DONE;
            titleScreenShowTime = System.currentTimeMillis();
            if (this.f_96541_ != null) this.f_96541_.m_91152_(nextScreen);
        }
    }

    @Override public boolean m_6913_() { return false; }

    /* ── Helpers ── */
    private static int lerp(int a, int b, float t) {
        return a + (int)((b - a) * t);
    }

    /** Small corner bracket: horizontal arm then vertical leg. */
    private static void drawCornerBracket(GuiGraphics g, int x, int y, int hLen,
                                          int vDir, int color) {
        int len = Math.abs(hLen);
        int hStartX = hLen > 0 ? x : x + hLen;
        g.m_280509_(hStartX, y, hStartX + len, y + 1, color);
        int vStartY = vDir > 0 ? y : y + vDir * len;
        g.m_280509_(x, vStartY, x + 1, vStartY + len, color);
    }
}
