/*
 * Changes FTB Quests' QuestPanel drawing in Sci-Fi mode: it cancels the offset background, clips
 * the panel to the right of the chapter panel, draws dependency lines with SciFiDrawHelper and
 * overlays HUD elements. The HEAD hook of draw records in the static flag chapterScissorPushed
 * whether it pushed a scissor, and the TAIL hook of the same draw reads that flag to pop it, so
 * the two must pair within one frame. Reflective handles are cached at class load and stay null if
 * missing; helpers then fall back to null or to not hiding a line. Each HUD element fades in after
 * its own delay, masked by black whose alpha falls as the fade rises.
 */
package org.zalnevo.bfftbquest.mixin;

import dev.ftb.mods.ftblibrary.ui.BaseScreen;
import dev.ftb.mods.ftblibrary.ui.Panel;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.Widget;
import dev.ftb.mods.ftbquests.client.gui.quests.ChapterPanel;
import dev.ftb.mods.ftbquests.client.gui.quests.QuestButton;
import dev.ftb.mods.ftbquests.client.gui.quests.QuestPanel;
import dev.ftb.mods.ftbquests.client.gui.quests.QuestScreen;
import dev.ftb.mods.ftbquests.quest.Quest;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

import org.zalnevo.bfftbquest.BFFTBConfig;
import org.zalnevo.bfftbquest.theme.SciFiDrawHelper;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * FTB Quests {@link QuestPanel} 的 Mixin。
 * <p>
 * Sci-Fi 模式下取消原版的偏移背景绘制，用数据线绘制任务间的依赖连接线，
 * 并在面板之上绘制哨兵之眼、光标准星与玩家信息等 HUD 元素。
 * 非展开阶段时，将面板裁剪到章节面板右侧。
 */
@Mixin(value = QuestPanel.class, remap = false)
public abstract class QuestPanelMixin extends Panel {

    // ════════════════════════════ 字段缓存 ════════════════════════════

    /** 悬浮任务按钮，通过反射访问 private 字段 */
    private static Field mouseOverQuestField;
    /** QuestScreen.chapterPanel 字段，用于 Scissor 裁剪 */
    private static Field chapterPanelField;

    /** QuestButton.quest 字段（反射读取任务对象） */
    private static Field questButtonQuestField;

    /** Quest.shouldHideDependencyLines 方法（反射调用） */
    private static Method shouldHideDependencyLinesMethod;

    /** Quest.shouldHideDependentLines 方法（反射调用） */
    private static Method shouldHideDependentLinesMethod;

    static {
        try {
            mouseOverQuestField = QuestPanel.class.getDeclaredField("mouseOverQuest");
            mouseOverQuestField.setAccessible(true);
        } catch (Exception e) { /* 字段不存在时静默降级 */ }

        try {
            chapterPanelField = QuestScreen.class.getDeclaredField("chapterPanel");
            chapterPanelField.setAccessible(true);
        } catch (Exception e) { /* 字段不存在时静默降级 */ }

        try {
            questButtonQuestField = QuestButton.class.getDeclaredField("quest");
            questButtonQuestField.setAccessible(true);
        } catch (Exception e) { /* 字段不存在时静默降级 */ }

        try {
            shouldHideDependencyLinesMethod = Quest.class.getDeclaredMethod("shouldHideDependencyLines");
            shouldHideDependencyLinesMethod.setAccessible(true);
        } catch (Exception e) { /* 方法不存在时静默降级 */ }

        try {
            shouldHideDependentLinesMethod = Quest.class.getDeclaredMethod("shouldHideDependentLines");
            shouldHideDependentLinesMethod.setAccessible(true);
        } catch (Exception e) { /* 方法不存在时静默降级 */ }
    }

    /** 静态标记：HEAD 中本帧是否推入了 Scissor */
    private static boolean chapterScissorPushed = false;

    /**
     * Supplies the constructor argument Panel requires so this class, which extends Panel to use
     * its methods, compiles.
     */
    public QuestPanelMixin() {
        super(null);
    }

    // ════════════════════ 前置：Scissor (HEAD) ════════════════════

    @Inject(method = "draw", at = @At("HEAD"), remap = false)
    private void onDrawHead(GuiGraphics graphics, Theme theme, int x, int y, int w, int h, CallbackInfo ci) {
        // Cleared first so a push from an earlier frame can never cause a pop when this frame
        // returns early.
        chapterScissorPushed = false;  // 每帧重置

        BaseScreen gui = this.getGui();
        if (!(gui instanceof QuestScreen qs)) return;
        if (!BFFTBConfig.shouldApplySciFi()) return;

        // No clipping is applied during the expansion phase.
        if (SciFiDrawHelper.isExpansionPhase()) return;

        ChapterPanel cp = getChapterPanel(qs);
        if (cp == null) return;
        // A chapter panel positioned left of the screen edge skips clipping.
        if (cp.getX() < 0) return;

        // Example: a chapter panel at x=0 gives a clip region from x=160 to the right and bottom
        // edges sw, sh.
        int clipX = cp.getX() + 160;
        if (clipX <= 0) return;

        int sw = Minecraft.m_91087_().m_91268_().m_85445_();
        int sh = Minecraft.m_91087_().m_91268_().m_85446_();

        // 裁剪到章节面板右侧
        graphics.m_280588_(clipX, 0, sw, sh);
        chapterScissorPushed = true;
    }

    /**
     * Sci-Fi 模式下取消原版的 drawOffsetBackground。
     */
    @Inject(method = "drawOffsetBackground", at = @At("HEAD"), cancellable = true, remap = false)
    private void onDrawOffsetBackground(GuiGraphics graphics, Theme theme,
            int x, int y, int w, int h, CallbackInfo ci) {
        BaseScreen gui = this.getGui();
        if (!(gui instanceof QuestScreen)) return;
        if (!BFFTBConfig.shouldApplySciFi()) return;

        // Cancelling here stops the original offset background from being drawn under the Sci-Fi
        // visuals.
        ci.cancel();
    }

    // ════════════════════ 后置绘制 (TAIL) ════════════════════

    @Inject(method = "draw", at = @At("TAIL"), remap = false)
    private void onDrawAfter(GuiGraphics graphics, Theme theme, int x, int y, int w, int h, CallbackInfo ci) {
        BaseScreen gui = this.getGui();
        if (!(gui instanceof QuestScreen)) return;

        if (BFFTBConfig.shouldApplySciFi()) {
            // 连接线
            this.setOffset(true);
            float pt = Minecraft.m_91087_().getPartialTick();
            float scale = getZoomScale();
            // A 750 ms delay makes the lines appear after the nodes, whose delays start at 180 ms.
            float lineFade = SciFiDrawHelper.getElementFadeIn(750L);
            if (lineFade > 0.0f) {
                drawConnectionLines(graphics, pt, scale, lineFade);
            }
            this.setOffset(false);
        }

        // 弹出 Scissor
        if (chapterScissorPushed) {
            // The flag is cleared before popping so one push is never popped twice.
            chapterScissorPushed = false;
            try { graphics.m_280618_(); } catch (IllegalStateException ignored) {}
        }

        if (SciFiDrawHelper.isExpansionPhase()) {
            try { graphics.m_280618_(); } catch (IllegalStateException ignored) {}
        }

        // The HUD is drawn only after the scissor pops, so it is not clipped to the area beside
        // the chapter panel.
        if (!BFFTBConfig.shouldApplySciFi()) return;

        // ── 准星与 HUD 缓动渐显 ──
        int sw = Minecraft.m_91087_().m_91268_().m_85445_();
        int sh = Minecraft.m_91087_().m_91268_().m_85446_();
        int mx = this.getMouseX();
        int my = this.getMouseY();
        float pt = Minecraft.m_91087_().getPartialTick();

        // Sentinel Eye
        float eyeFade = SciFiDrawHelper.getElementFadeIn(80L);
        if (eyeFade > 0.0f) {
            SciFiDrawHelper.drawSentinelEye(graphics, sw, sh, mx, my, pt);
            if (eyeFade < 1.0f) {
                // Mask is 100x50 and centred at the top; for example sw 480 gives x 190..290.
                int dim = (int)((1.0f - eyeFade) * 255);
                int eyeW = 100;   // 遮罩宽度
                int eyeH = 50;    // 遮罩高度
                graphics.m_280509_(sw / 2 - eyeW / 2, 0,
                    sw / 2 + eyeW / 2, eyeH,
                    Math.min(255, dim) << 24);
            }
        }

        // Cursor Reticle
        float reticleFade = SciFiDrawHelper.getElementFadeIn(160L);
        if (reticleFade > 0.0f) {
            SciFiDrawHelper.drawCursorReticle(graphics, mx, my, pt);
            if (reticleFade < 1.0f) {
                int dim = (int)((1.0f - reticleFade) * 255);
                // A 44x44 square centred on the cursor.
                int r = 22;  // 遮罩半径
                graphics.m_280509_(mx - r, my - r, mx + r, my + r,
                    Math.min(255, dim) << 24);
            }
        }

        // Player Info
        float playerFade = SciFiDrawHelper.getElementFadeIn(140L);
        if (playerFade > 0.0f) {
            SciFiDrawHelper.drawPlayerInfo(graphics, sw, sh, pt);
            if (playerFade < 1.0f) {
                // The mask covers a 145x52 area in the bottom-right corner, where the player info
                // is drawn.
                int dim = (int)((1.0f - playerFade) * 255);
                // 右下角 145 x 52 的遮罩
                graphics.m_280509_(sw - 145, sh - 52, sw, sh,
                    Math.min(255, dim) << 24);
            }
        }
    }

    // ════════════════════════════ 工具 ════════════════════════════

    private float getZoomScale() {
        BaseScreen gui = this.getGui();
        if (gui instanceof QuestScreen qs) {
            return qs.getZoom() / 100.0f;
        }
        return 1.0f;
    }

    /**
     * 绘制所有任务之间的连接线。
     * <p>
     * 与悬浮方块直接相连的线会被高亮。
     */
    private void drawConnectionLines(GuiGraphics g, float pt, float scale, float globalAlpha) {
        // When null, no line is highlighted and every hide setting applies.
        QuestButton mouseOver = getMouseOverQuest();

        for (Widget w : this.getWidgets()) {
            if (!(w instanceof QuestButton btn)) continue;
            // Buttons that are not drawn get no incoming lines.
            if (!btn.shouldDraw()) continue;

            Collection<QuestButton> deps;
            try {
                deps = btn.getDependencies();
            } catch (Exception e) { continue; }
            if (deps == null) continue;

            for (QuestButton dep : deps) {
                if (!dep.shouldDraw()) continue;

                // A line is highlighted when either of its ends is the hovered button.
                boolean hl = mouseOver != null && (btn == mouseOver || dep == mouseOver);

                // ── 检测是否隐藏这条线（悬浮方块的隐藏设置不生效）──
                if (shouldHideLine(btn, dep, mouseOver)) continue;

                // The dependency's bounds come first and the dependent's second, so each line runs
                // from upstream to downstream.
                SciFiDrawHelper.drawRightAngleDataLine(g,
                    dep.getX(), dep.getY(), dep.getWidth(), dep.getHeight(),
                    btn.getX(), btn.getY(), btn.getWidth(), btn.getHeight(),
                    hl, pt, scale, globalAlpha);
            }
        }
    }

    private QuestButton getMouseOverQuest() {
        try {
            return (QuestButton) mouseOverQuestField.get(this);
        } catch (Exception e) { return null; }
    }

    private ChapterPanel getChapterPanel(QuestScreen qs) {
        try {
            return (ChapterPanel) chapterPanelField.get(qs);
        } catch (Exception e) { return null; }
    }

    // ════════════════════════════════════════════════════════════════
    //  ★ 线段隐藏逻辑 ★
    //
    //  根据 quest.hide_dependency_lines / quest.hide_dependent_lines
    //  决定一条连接线是否应该被隐藏：
    //    - target 的 shouldHideDependencyLines == true 且 target 未被悬浮 → 隐藏
    //    - dep 的 shouldHideDependentLines == true 且 dep 未被悬浮 → 隐藏
    // ════════════════════════════════════════════════════════════════
    private boolean shouldHideLine(QuestButton target, QuestButton dep,
                                    QuestButton mouseOver) {
        try {
            // target 隐藏自己的依赖线
            Object targetQuest = questButtonQuestField.get(target);
            if (targetQuest != null && shouldHideDependencyLinesMethod != null) {
                // A hovered target ignores its own hide setting, so hovering reveals its hidden
                // lines.
                if (target != mouseOver) {
                    boolean targetHides = (Boolean) shouldHideDependencyLinesMethod.invoke(targetQuest);
                    if (targetHides) return true;
                }
            }

            // dep 隐藏指向下游的线
            Object depQuest = questButtonQuestField.get(dep);
            if (depQuest != null && shouldHideDependentLinesMethod != null) {
                // Likewise a hovered dependency shows its hidden downstream lines.
                if (dep != mouseOver) {
                    boolean depHides = (Boolean) shouldHideDependentLinesMethod.invoke(depQuest);
                    if (depHides) return true;
                }
            }
        } catch (Exception e) {
            // 反射异常时安全降级：不隐藏
        }

        // Reached when neither side hides the line or reflection failed.
        return false;
    }
}
