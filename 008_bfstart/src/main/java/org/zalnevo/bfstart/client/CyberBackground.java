/*
 * Paints an animated backdrop in three passes: an opaque fill, a circuit pattern of axis-aligned
 * traces and square pads, then three layers of falling 0/1 columns. init must run before render;
 * it clears everything, records the start time and builds both the columns and the circuit. The
 * circuit's grid, links and pulse choices come from a fixed seed, so they repeat on every init at
 * a given size, while the columns move by the real time elapsed between render calls.
 */
package org.zalnevo.bfstart.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.RandomSource;

/**
 * 电路板背景 + 多层不同速度的 0/1 数据流
 */
public class CyberBackground
{
    private final List<BinaryColumn> backColumns = new ArrayList<>();
    private final List<BinaryColumn> midColumns = new ArrayList<>();
    private final List<BinaryColumn> frontColumns = new ArrayList<>();
    private final List<Trace> traces = new ArrayList<>();
    private final RandomSource rng = RandomSource.m_216327_();
    /**
     * Millisecond time of the previous render; render's time argument must use the same clock as
     * System.currentTimeMillis for the deltas to make sense.
     */
    private long lastTime;

    public void init(int width, int height)
    {
        // generateCircuit clears only traces, so this is what stops pads piling up across repeated
        // init calls.
        reset();
        this.lastTime = System.currentTimeMillis();
        generateColumns(width, height);
        generateCircuit(width, height);
    }

    public void reset()
    {
        backColumns.clear();
        midColumns.clear();
        frontColumns.clear();
        traces.clear();
        tracePads.clear();
    }

    private void generateColumns(int screenW, int screenH)
    {
        // Each layer takes column count, length range, speed range in screen heights per second,
        // and alpha range; the back layer is densest, slowest and faintest, the front fewest,
        // fastest and brightest.
        generateLayer(backColumns, screenW, 14, 8, 14, 0.28f, 0.56f, 30, 60);
        generateLayer(midColumns, screenW, 16, 6, 12, 0.56f, 0.84f, 70, 120);
        generateLayer(frontColumns, screenW, 8, 4, 9, 0.84f, 1.12f, 130, 190);
    }

    private void generateLayer(List<BinaryColumn> list, int screenW,
                                int count, int minLen, int maxLen,
                                float minSpeed, float maxSpeed,
                                int minAlpha, int maxAlpha)
    {
        // One column per equal section: at width 854 with 14 columns sections are 61 wide;
        // Math.max keeps the upper bound above 4 on narrow screens.
        int sectionW = screenW / count;
        for (int i = 0; i < count; i++)
        {
            int x = sectionW * i + rng.m_216332_(4, Math.max(5, sectionW - 8));
            int len = rng.m_216332_(minLen, maxLen);
            float factor = minSpeed + rng.m_188501_() * (maxSpeed - minSpeed);
            list.add(new BinaryColumn(x, len, factor, minAlpha, maxAlpha));
        }
    }

    private void renderBinaryStream(GuiGraphics g, int screenW, int screenH, long time)
    {
        Minecraft mc = Minecraft.m_91087_();
        float delta = (time - lastTime) / 1000.0f;
        lastTime = time;

        renderLayer(g, mc, backColumns, screenW, screenH, delta);
        renderLayer(g, mc, midColumns, screenW, screenH, delta);
        renderLayer(g, mc, frontColumns, screenW, screenH, delta);
    }

    private void renderLayer(GuiGraphics g, Minecraft mc, List<BinaryColumn> columns,
                              int screenW, int screenH, float delta)
    {
        for (BinaryColumn col : columns)
        {
            // Speed scales with screen height: factor 0.5 on a 480-high screen moves 240 pixels
            // per second.
            col.baseY += delta * col.speedFactor * screenH;
            float totalH = col.length * 14.0f;
            // baseY is the lowest character; once the whole column (14 pixels per character) is
            // below the screen it jumps back to about 60 pixels above the top. Example: height
            // 480, length 10, wrapping past 620 lands near -60.
            if (col.baseY > screenH + totalH)
            {
                col.baseY -= (screenH + totalH + 60);
            }

            // When the timer runs out one random character is redrawn and the timer restarts at
            // 0.01 plus up to 0.03 seconds, giving a constant flicker.
            col.timer -= delta;
            if (col.timer <= 0)
            {
                col.timer = rng.m_188501_() * 0.03f + 0.01f;
                int idx = rng.m_188503_(col.chars.length);
                col.chars[idx] = rng.m_188499_() ? '0' : '1';
            }

            for (int j = 0; j < col.length; j++)
            {
                float cy = col.baseY - j * 14.0f;
                // Characters more than 20 pixels off screen are skipped.
                if (cy < -20 || cy > screenH + 20) continue;

                // progress is 0 at the bottom edge and 1 at the top, so characters fade toward the
                // bottom; values just above the top exceed 1, hence the clamp.
                float progress = (screenH - cy) / screenH;
                int alpha = (int) (col.minAlpha + (col.maxAlpha - col.minAlpha) * progress);
                if (alpha > 255) alpha = 255;
                if (alpha < 0) alpha = 0;

                int color = (alpha << 24) | 0x0088CC;
                g.m_280488_(mc.f_91062_, String.valueOf(col.chars[j]),
                        col.x, (int) cy, color);
            }
        }
    }

    private void generateCircuit(int screenW, int screenH)
    {
        traces.clear();
        // A fixed seed makes the layout repeat; baseAlpha and pad size still use Math.random and
        // vary.
        RandomSource rand = RandomSource.m_216335_(77L);
        int spacing = rand.m_216332_(50, 75);
        // Two extra rows and columns keep the jittered grid covering the right and bottom edges.
        int cols = (screenW / spacing) + 2;
        int rows = (screenH / spacing) + 2;

        int[][] nodeX = new int[cols][rows];
        int[][] nodeY = new int[cols][rows];
        boolean[][] hasPad = new boolean[cols][rows];

        for (int i = 0; i < cols; i++)
        {
            for (int j = 0; j < rows; j++)
            {
                nodeX[i][j] = i * spacing + rand.m_216332_(-15, 15);
                nodeY[i][j] = j * spacing + rand.m_216332_(-15, 15);
                hasPad[i][j] = rand.m_188501_() < 0.35f;
            }
        }

        for (int i = 0; i < cols; i++)
        {
            for (int j = 0; j < rows; j++)
            {
                // A link to the next node becomes three axis-aligned segments: nodes (0,10) and
                // (60,-5) give (0,10)-(30,10), (30,10)-(30,-5), (30,-5)-(60,-5). Only the starting
                // node is marked for a pad.
                if (i + 1 < cols && rand.m_188501_() < 0.65f)
                {
                    int x1 = nodeX[i][j], y1 = nodeY[i][j];
                    int x2 = nodeX[i + 1][j], y2 = nodeY[i + 1][j];
                    int midX = (x1 + x2) / 2;
                    traces.add(new Trace(x1, y1, midX, y1));
                    traces.add(new Trace(midX, y1, midX, y2));
                    traces.add(new Trace(midX, y2, x2, y2));
                    hasPad[i][j] = true;
                }
                if (j + 1 < rows && rand.m_188501_() < 0.65f)
                {
                    int x1 = nodeX[i][j], y1 = nodeY[i][j];
                    int x2 = nodeX[i][j + 1], y2 = nodeY[i][j + 1];
                    int midY = (y1 + y2) / 2;
                    traces.add(new Trace(x1, y1, x1, midY));
                    traces.add(new Trace(x1, midY, x2, midY));
                    traces.add(new Trace(x2, midY, x2, y2));
                    hasPad[i][j] = true;
                }
            }
        }

        // About 18% of segments pulse, with a period of 2500 to 5000 ms and a phase offset.
        for (Trace t : traces)
        {
            if (rand.m_188501_() < 0.18f)
            {
                t.pulsePeriod = rand.m_216332_(2500, 5000);
                t.pulseOffset = rand.m_216332_(0, 4000);
            }
        }

        for (int i = 0; i < cols; i++)
        {
            for (int j = 0; j < rows; j++)
            {
                if (hasPad[i][j])
                {
                    tracePads.add(new Pad(nodeX[i][j], nodeY[i][j]));
                }
            }
        }
    }

    private final List<Pad> tracePads = new ArrayList<>();

    private void renderCircuit(GuiGraphics g, long time)
    {
        for (Trace t : traces)
        {
            int alpha = t.baseAlpha;
            if (t.pulsePeriod > 0)
            {
                // A sine over pulsePeriod milliseconds mapped to 0..1 adds up to 18 alpha, capped
                // at 35.
                float pulse = (float) (Math.sin((float)(time + t.pulseOffset) / t.pulsePeriod * Math.PI * 2) * 0.5 + 0.5);
                alpha = (int) (t.baseAlpha + pulse * 18);
                if (alpha > 35) alpha = 35;
            }
            int color = (alpha << 24) | 0x446688;

            // Every segment is axis-aligned, so equal x means vertical and anything else is drawn
            // as a horizontal 1-pixel line at y1.
            if (t.x1 == t.x2)
            {
                int top = Math.min(t.y1, t.y2);
                int bot = Math.max(t.y1, t.y2);
                g.m_280509_(t.x1, top, t.x1 + 1, bot, color);
            }
            else
            {
                int left = Math.min(t.x1, t.x2);
                int right = Math.max(t.x1, t.x2);
                g.m_280509_(left, t.y1, right, t.y1 + 1, color);
            }
        }

        for (Pad p : tracePads)
        {
            int s = p.size;
            int color = 0x0E557799;
            // A square of side 2*size+1 centred on the node: 3 or 5 pixels wide.
            g.m_280509_(p.x - s, p.y - s, p.x + s + 1, p.y + s + 1, color);
        }
    }

    public void render(GuiGraphics g, int screenW, int screenH, long time)
    {
        // Drawn first and opaque so the faint circuit and columns layer over it.
        g.m_280509_(0, 0, screenW, screenH, 0xFF080C12);
        renderCircuit(g, time);
        renderBinaryStream(g, screenW, screenH, time);
    }

    /**
     * One falling column; chars[j] is drawn 14*j pixels above baseY, and chars[0] is the lowest.
     */
    private static class BinaryColumn
    {
        final int x;
        final int length;
        final int minAlpha;
        final int maxAlpha;
        final float speedFactor;
        float baseY;
        float timer;
        final char[] chars;

        BinaryColumn(int x, int len, float factor, int minA, int maxA)
        {
            this.x = x;
            this.length = len;
            this.speedFactor = factor;
            this.minAlpha = minA;
            this.maxAlpha = maxA;
            this.chars = new char[len];
            for (int i = 0; i < len; i++)
            {
                chars[i] = Math.random() > 0.5 ? '0' : '1';
            }
            this.baseY = (float) (Math.random() * 600);
            this.timer = (float) Math.random();
        }
    }

    private static class Trace
    {
        final int x1, y1, x2, y2;
        final int baseAlpha;
        int pulsePeriod;
        int pulseOffset;

        Trace(int x1, int y1, int x2, int y2)
        {
            this.x1 = x1; this.y1 = y1;
            this.x2 = x2; this.y2 = y2;
            // Gives a dim base alpha from 6 to 12.
            this.baseAlpha = 6 + (int) (Math.random() * 7);
            this.pulsePeriod = 0;
        }
    }

    private static class Pad
    {
        final int x, y, size;

        Pad(int x, int y)
        {
            this.x = x; this.y = y;
            this.size = 1 + (int) (Math.random() * 2);
        }
    }
}
