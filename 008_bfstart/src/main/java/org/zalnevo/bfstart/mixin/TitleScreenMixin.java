/*
 * Rebuilds the title screen. After each init it copies the actions and labels of the singleplayer,
 * multiplayer, options and quit buttons, removes every child, and re-adds those buttons as a
 * centered CodeDrawnButton column. render is cancelled and redrawn as a CyberBackground, a
 * pixel-font title with pulsing glow and guide lines, and a sweeping scan line. Buttons then slide
 * up in staggered order. One entrance progress value from 0 to 1 drives all of this, derived from
 * CustomLoadingScreen.titleScreenShowTime over 2500 ms. Once the value reaches 1, the start time
 * is zeroed and later frames draw the finished layout.
 */
package org.zalnevo.bfstart.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;

import org.zalnevo.bfstart.client.CodeDrawnButton;
import org.zalnevo.bfstart.client.CustomLoadingScreen;
import org.zalnevo.bfstart.client.CyberBackground;
import org.zalnevo.bfstart.client.PixelFont;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 在 TitleScreen 上叠加像素字 Logo，并用自绘按钮重建主菜单按钮。
 * 每次 init() 时计算位置，刷新/拉伸自动适应。
 */
@Mixin(TitleScreen.class)
public abstract class TitleScreenMixin extends Screen {

    protected TitleScreenMixin(Component title) { super(title); }

    /**
     * One background per screen instance, re-sized on init and reset on removed.
     */
    @Unique private final CyberBackground bfStart$bg = new CyberBackground();
    /**
     * A value of 0 means the entrance animation is finished or was never started.
     */
    @Unique private long bfStart$entranceStart = 0L;

    /**
     * Only buttons whose label translation key is in this set survive the rebuild; all other
     * children are dropped.
     */
    private static final Set<String> KEEP_KEYS = Set.of(
            "menu.singleplayer", "menu.multiplayer", "menu.options", "menu.quit");

    private static final String TITLE_TEXT = "BATTLE FOR THE FUTURE";

    @Inject(method = "init", at = @At("TAIL"))
    private void onInit(CallbackInfo ci) {
        bfStart$bg.init(this.f_96543_, this.f_96544_);
        // Every init copies the shared start time again. A re-init while titleScreenShowTime is
        // still non-zero can therefore replay the entrance from that start point.
        bfStart$entranceStart = CustomLoadingScreen.titleScreenShowTime;

        // 保存原版按钮的 onPress 和消息以便重建
        Map<String, Button.OnPress> savedActions = new LinkedHashMap<>();
        Map<String, Component> savedMessages = new LinkedHashMap<>();

        for (GuiEventListener child : this.m_6702_()) {
            if (child instanceof Button b) {
                // Buttons with a non-translatable label yield a null key and are skipped. If two
                // buttons share a key, the later one overwrites the earlier in both maps.
                if (getKey(b) != null && KEEP_KEYS.contains(getKey(b))) {
                    String key = getKey(b);
                    savedActions.put(key, ((ButtonAccessor) b).getOnPress());
                    savedMessages.put(key, b.m_6035_());
                }
            }
        }

        // 清除所有旧按钮
        List<GuiEventListener> all = new ArrayList<>();
        // The children are copied first, so the removal loop does not iterate the same list that
        // each m_169411_ call may change.
        for (GuiEventListener child : this.m_6702_()) all.add(child);
        for (GuiEventListener child : all) {
            this.m_169411_(child);
        }

        // 用 CodeDrawnButton 重建
        int buttonW = 180;
        // With a screen height of 240, buttons start at y 150 and then sit at 180, 210 and 240.
        int startY = this.f_96544_ / 2 + 30;
        int spacing = 30;
        String[] order = {"menu.singleplayer", "menu.multiplayer", "menu.options", "menu.quit"};
        for (int i = 0; i < order.length; i++) {
            String key = order[i];
            // The slot index i is kept even when a key is missing. For example, a missing
            // multiplayer button leaves an empty 30-pixel gap at its row.
            if (savedActions.containsKey(key)) {
                // Centered horizontally: a 400-wide screen puts each 180-wide button at x 110.
                int bx = (this.f_96543_ - buttonW) / 2;
                int by = startY + i * spacing;
                this.m_142416_(new CodeDrawnButton(bx, by, buttonW, 22, savedMessages.get(key), savedActions.get(key)));
            }
        }
    }

    @Inject(method = "removed", at = @At("HEAD"))
    private void onRemoved(CallbackInfo ci) {
        bfStart$bg.reset();
    }

    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    public void onRender(GuiGraphics g, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        // The original render never runs, so only what this method draws appears.
        ci.cancel();
        long time = System.currentTimeMillis();

        bfStart$bg.render(g, this.f_96543_, this.f_96544_, time);

        // Title, scan line and buttons share this one progress value, so their timings stay in
        // step.
        float entranceT = getEntranceT(time);
        renderTitle(g, time, entranceT);
        renderScanLine(g, time, entranceT);

        // 按钮层叠加入场动画（在CodeDrawnButton绘制时应用位移）
        int btnIdx = 0;
        for (GuiEventListener child : this.m_6702_()) {
            if (child instanceof Renderable r) {
                if (child instanceof CodeDrawnButton) {
                    // Staggered start: button 0 begins at progress 0.15, button 1 at 0.23, and so
                    // on, each taking 0.2 of progress to settle.
                    float btnStart = 0.15f + btnIdx * 0.08f;
                    // For example, at progress 0.3 button 1 gets (0.3 - 0.23) / 0.2 = 0.35,
                    // clamped to the range 0 to 1.
                    float btnT = Math.min(Math.max((entranceT - btnStart) / 0.2f, 0f), 1f);
                    // Buttons whose slot has not started yet are not drawn at all, not even at
                    // their offset position.
                    if (btnT > 0f) {
                        // Ease-out cubic: at btnT 0.35 the ease is 1 - 0.65³ ≈ 0.725, so the
                        // button sits about 12.4 pixels below its final position.
                        float ease = 1f - (float) Math.pow(1f - btnT, 3);
                        float offsetY = (1f - ease) * 45f;
                        PoseStack pose = g.m_280168_();
                        pose.m_85836_();
                        try {
                            pose.m_252880_(0, offsetY, 0);
                            r.m_88315_(g, mouseX, mouseY, partialTick);
                        } finally {
                            pose.m_85849_();
                        }
                    }
                    // The index counts every CodeDrawnButton, drawn or not, so each button keeps
                    // the same stagger slot on every frame.
                    btnIdx++;
                } else {
                    // 非 CodeDrawnButton 组件直接渲染
                    r.m_88315_(g, mouseX, mouseY, partialTick);
                }
            }
        }
    }

    @Unique
    private float getEntranceT(long time) {
        if (bfStart$entranceStart == 0) return 1f; // 已完成
        // The value is elapsed milliseconds over 2500, capped at 1; after 1000 ms it is 0.4.
        // Reaching 1 zeroes the start time, so later calls return 1 immediately from the check
        // above.
        float t = Math.min((time - bfStart$entranceStart) / 2500.0f, 1f);
        if (t >= 1f) bfStart$entranceStart = 0;
        return t;
    }

    @Unique
    private void renderScanLine(GuiGraphics g, long time, float entranceT) {
        // The scan line exists only in the first 55% of the entrance, which is the first 1375 ms.
        if (entranceT >= 0.55f) return;
        // p runs from 0 to 1 as the line moves from the top of the screen to the bottom.
        float p = entranceT / 0.55f;
        int sy = (int)(p * this.f_96544_);
        // Alpha peaks at 70 at mid-screen and falls toward both edges, with a floor of 5. At p =
        // 0.25 it is (1 - 0.5) × 70 = 35.
        int alpha = (int)((1.0f - Math.abs(p - 0.5f) * 2.0f) * 70);
        if (alpha < 5) alpha = 5;
        // A two-pixel main line is drawn, plus two one-pixel echoes 16 pixels above and below at a
        // third of its alpha.
        g.m_280509_(0, sy, this.f_96543_, sy + 2, (alpha << 24) | 0x88CCFF);
        g.m_280509_(0, sy - 16, this.f_96543_, sy - 15, (alpha / 3 << 24) | 0x88CCFF);
        g.m_280509_(0, sy + 16, this.f_96543_, sy + 17, (alpha / 3 << 24) | 0x88CCFF);
    }

    @Unique
    private void renderTitle(GuiGraphics g, long time, float entranceT) {
        // Each glyph is 24 pixels square at pixel size 2. The loops below advance 26 pixels per
        // letter and 14 per space.
        int pixelSize = 2;
        int charW = 12 * pixelSize;
        int spacing = pixelSize;
        int spaceW = charW / 2;
        int charH = 12 * pixelSize;
        String text = TITLE_TEXT;
        int len = text.length();
        // The title is centered using this PixelFont width, while the drawing loops advance xp
        // with the spacing constants above.
        int totalW = PixelFont.getTextWidth(text, pixelSize);
        int cx = this.f_96543_ / 2;
        int ty = this.f_96544_ / 4 + 10;

        // The glow layers reach full strength at half the entrance and are absent at progress 0.
        float glowFactor = Math.min(entranceT / 0.5f, 1f);

        // ═══ 最底部：两层扩大矩形蓝光 ═══
        float ripple1 = (float)(Math.sin((time / 3000.0) * Math.PI * 2) * 0.5 + 0.5);
        // The same 3-second sine period is used as ripple1, with a fixed phase offset so the two
        // glow boxes pulse out of step.
        float ripple2 = (float)(Math.sin((time / 3000.0) * Math.PI * 2 + 2.199114857512855) * 0.5 + 0.5);

        // The inner box alpha runs from 8 to 38 times glowFactor, and its padding from 0 to 20
        // pixels. The vertical padding is half the horizontal.
        int innerAlpha = (int)((8.0f + ripple1 * 30.0f) * glowFactor);
        int innerPad = (int)(ripple1 * 20);
        // This is skipped when glowFactor is 0, which avoids drawing a fully transparent
        // rectangle.
        if (innerAlpha > 0) {
            g.m_280509_(cx - totalW / 2 - innerPad, ty - 4 - innerPad / 2,
                    cx + totalW / 2 + innerPad, ty + charH + 4 + innerPad / 2,
                    (innerAlpha << 24) | 0x4488CC);
        }

        // The outer box alpha runs from 3 to 21 times glowFactor, and its padding from 0 to 50
        // pixels.
        int outerAlpha = (int)((3.0f + ripple2 * 18.0f) * glowFactor);
        int outerPad = (int)(ripple2 * 50);
        if (outerAlpha > 0) {
            g.m_280509_(cx - totalW / 2 - outerPad, ty - 8 - outerPad / 2,
                    cx + totalW / 2 + outerPad, ty + charH + 8 + outerPad / 2,
                    (outerAlpha << 24) | 0x3366AA);
        }

        // ═══ 中间层：描边发光 ═══
        int glowAlpha = (int)(20.0f * glowFactor);
        // The outline alpha is at most 20, scaled by the entrance progress.
        if (glowAlpha > 0) {
            int glowColor = (glowAlpha << 24) | 0x4488CC;
            int xp = cx - totalW / 2;
            for (int i = 0; i < len; i++) {
                char c = text.charAt(i);
                if (c == ' ') { xp += spaceW + spacing; continue; }
                // Four copies offset one pixel diagonally form a soft outline behind the core pass
                // drawn next.
                PixelFont.drawChar(g, c, xp - 1, ty - 1, pixelSize, glowColor, entranceT);
                PixelFont.drawChar(g, c, xp + 1, ty + 1, pixelSize, glowColor, entranceT);
                PixelFont.drawChar(g, c, xp - 1, ty + 1, pixelSize, glowColor, entranceT);
                PixelFont.drawChar(g, c, xp + 1, ty - 1, pixelSize, glowColor, entranceT);
                xp += charW + spacing;
            }
        }

        // ═══ 核心：白色像素 ═══
        int coreColor = 0xFFE8F0FF;
        // The core pass starts at the same x as the outline pass, so the two line up letter for
        // letter.
        int xp = cx - totalW / 2;
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            if (c == ' ') { xp += spaceW + spacing; continue; }
            PixelFont.drawChar(g, c, xp, ty, pixelSize, coreColor, entranceT);
            xp += charW + spacing;
        }

        // ═══ 上下水平参考线（比标题略宽，随入场动画从中心展开） ═══
        float lineExpand = Math.min(entranceT / 0.7f, 1f);
        // easeOutQuad
        float lineEase = 1f - (1f - lineExpand) * (1f - lineExpand);
        // Line width grows by ease-out quadratic to 40 pixels wider than the title by 70%
        // progress. At progress 0.35, lineExpand is 0.5, the ease is 0.75, and the line is 75% of
        // full width.
        int lineW = (int)((totalW + 40) * lineEase);
        // This value is used as alpha, not color. It swings between 80 and 200 and is halved below
        // to 40–100.
        int lineColor = (int)((0.7 + Math.sin(time / 1400.0) * 0.3) * 200);
        int lineY = ty - 10;
        g.m_280509_(cx - lineW / 2, lineY, cx + lineW / 2, lineY + 1,
                (lineColor / 2 << 24) | 0x446688);
        int botLineY = ty + pixelSize * 12 + 6;
        g.m_280509_(cx - lineW / 2, botLineY, cx + lineW / 2, botLineY + 1,
                (lineColor / 2 << 24) | 0x446688);

        // 线末端的小方块节点（展开到一定程度后出现）
        if (lineExpand > 0.6f) {
            // Nodes fade in over the last 40% of the line expansion. At lineExpand 0.8, nodeAlpha
            // is 0.5, nc is 127, and the final alpha is 63.
            float nodeAlpha = (lineExpand - 0.6f) / 0.4f;
            int nc = (int)(nodeAlpha * 255);
            int nodeColor = ((nc / 2) << 24) | 0x556688;
            for (int endX : new int[]{cx - lineW / 2, cx + lineW / 2}) {
                for (int endY : new int[]{lineY, botLineY}) {
                    int n = 2;
                    // Each node is a 5×5 square centered on a line end, with two lines and two
                    // ends giving four nodes.
                    g.m_280509_(endX - n, endY - n, endX + n + 1, endY + n + 1, nodeColor);
                }
            }
        }
    }

    /**
     * When the object returned by m_214077_ is a TranslatableContents, its m_237508_ string is the
     * key; any other label gives null.
     */
    private static String getKey(Button b) {
        if (b.m_6035_().m_214077_() instanceof TranslatableContents tc) {
            return tc.m_237508_();
        }
        return null;
    }
}
