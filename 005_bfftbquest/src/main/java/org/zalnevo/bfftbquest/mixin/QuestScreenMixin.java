/*
 * Adds a sci-fi look to the quest screen. Each time the background is drawn, it first works out a
 * red-alert flag from the configured quest pair and stores it on SciFiDrawHelper. When the sci-fi
 * theme applies, it then cancels the screen's own background, draws its own, and moves questPanel
 * while the left mouse button drags. The drag uses the screen's shadowed scroll and previous-mouse
 * fields. After the foreground is drawn, a toggle label is painted near the top-right corner, and
 * closing the screen resets the open animation.
 */
package org.zalnevo.bfftbquest.mixin;

import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.Widget;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;
import dev.ftb.mods.ftbquests.client.ClientQuestFile;
import dev.ftb.mods.ftbquests.client.gui.quests.QuestPanel;
import dev.ftb.mods.ftbquests.client.gui.quests.QuestScreen;
import dev.ftb.mods.ftbquests.quest.Chapter;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.TeamData;

import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

import org.zalnevo.bfftbquest.BFFTBConfig;
import org.zalnevo.bfftbquest.theme.SciFiDrawHelper;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = QuestScreen.class, remap = false)
public abstract class QuestScreenMixin {

    /**
     * These shadow fields alias the screen's own private fields, so the drag code reads and writes
     * the screen's real state.
     */
    @Shadow private ClientQuestFile file;
    @Shadow private QuestPanel questPanel;
    @Shadow private double scrollWidth;
    @Shadow private double scrollHeight;
    @Shadow private int prevMouseX;
    @Shadow private int prevMouseY;
    @Shadow private MouseButton grabbed;

    /**
     * Both handles are resolved once, in the static block. If the lookup fails they stay null,
     * invoke throws, and the helpers below fall back to the previous mouse position.
     */
    private static Method getMouseXMethod;
    private static Method getMouseYMethod;

    static {
        try {
            getMouseXMethod = Widget.class.getDeclaredMethod("getMouseX");
            getMouseXMethod.setAccessible(true);
            getMouseYMethod = Widget.class.getDeclaredMethod("getMouseY");
            getMouseYMethod.setAccessible(true);
        } catch (NoSuchMethodException ignored) {}
    }

    /**
     * At runtime this code lives inside QuestScreen, a Widget, so the invoke works on the screen.
     * The fallback to prevMouseX makes the drag step zero instead of a jump.
     */
    private int invokeGetMouseX() {
        try { return (int) getMouseXMethod.invoke(this); }
        catch (Exception e) { return prevMouseX; }
    }

    private int invokeGetMouseY() {
        try { return (int) getMouseYMethod.invoke(this); }
        catch (Exception e) { return prevMouseY; }
    }

    /**
     * Resetting here lets the next opening play the animation again.
     */
    @Inject(method = "onClosed", at = @At("HEAD"), remap = false)
    private void onClosed(CallbackInfo ci) {
        SciFiDrawHelper.resetOpenAnimation();
    }

    @Inject(method = "drawBackground", at = @At("HEAD"), cancellable = true, remap = false)
    private void onDrawBackground(GuiGraphics graphics, Theme theme, int x, int y, int w, int h, CallbackInfo ci) {
        // 无论是否应用科幻主题，都先刷新已缓冲的渲染内容
        try { graphics.m_280618_(); } catch (IllegalStateException ignored) {}

        // 在科幻主题处理之前，先更新红警状态
        updateRedAlert();

        // Returning before cancel keeps the original background when the theme is off; the
        // red-alert state has already been refreshed either way.
        if (!BFFTBConfig.shouldApplySciFi()) return;
        ci.cancel();

        SciFiDrawHelper.triggerOpenAnimation();
        float pt = Minecraft.m_91087_().getPartialTick();
        int sw = Minecraft.m_91087_().m_91268_().m_85445_();
        int sh = Minecraft.m_91087_().m_91268_().m_85446_();

        SciFiDrawHelper.drawScreenBackground(graphics, sw, sh, pt);

        if (grabbed != null && questPanel != null) {
            int mx = invokeGetMouseX();
            int my = invokeGetMouseY();
            if (grabbed.isLeft()) {
                // The horizontal axis only scrolls when the content is wider than the panel.
                if (scrollWidth > questPanel.width) {
                    // Moving the mouse left scrolls right. For example, scrollX 40, prevMouseX 100
                    // and mx 90 give nx 50, which is then clamped to the range 0 to scrollWidth
                    // minus width (500 - 300 = 200).
                    double nx = questPanel.getScrollX() + (prevMouseX - mx);
                    if (nx < 0) nx = 0;
                    if (nx > scrollWidth - questPanel.width) nx = scrollWidth - questPanel.width;
                    questPanel.setScrollX(nx);
                }
                if (scrollHeight > questPanel.height) {
                    double ny = questPanel.getScrollY() + (prevMouseY - my);
                    if (ny < 0) ny = 0;
                    if (ny > scrollHeight - questPanel.height) ny = scrollHeight - questPanel.height;
                    questPanel.setScrollY(ny);
                }
                // Storing the position means the next frame applies only the movement since this
                // one.
                prevMouseX = mx;
                prevMouseY = my;
            }
        }
    }

    /**
     * Runs at TAIL so the label sits over the foreground. It is only drawn here; no click handling
     * is shown.
     */
    @Inject(method = "drawForeground", at = @At("TAIL"), remap = false)
    private void onDrawForeground(GuiGraphics graphics, Theme theme, int x, int y, int w, int h, CallbackInfo ci) {
        int sw = Minecraft.m_91087_().m_91268_().m_85445_();
        boolean enabled = BFFTBConfig.ENABLE_SCIFI.get();
        String label = enabled ? "关闭科幻FTB" : "开启科幻FTB";

        Minecraft mc = Minecraft.m_91087_();
        int textWidth = mc.f_91062_.m_92895_(label);
        // There are 5 pixels of padding on each side. For textWidth 60, btnW is 70 and btnX is sw
        // - 96, leaving 26 pixels to the right edge.
        int btnW = textWidth + 10;
        int btnH = 13;
        int btnX = sw - btnW - 26;
        int btnY = 5;

        // Button background
        int bgColor = enabled ? 0x88002244 : 0x88330000;
        graphics.m_280509_(btnX, btnY, btnX + btnW, btnY + btnH, bgColor);
        // Button border
        int borderColor = enabled ? 0xFF4488CC : 0xFF888888;
        // Four one-pixel strips along the edges of the filled rectangle form the border.
        graphics.m_280509_(btnX, btnY, btnX + btnW, btnY + 1, borderColor);
        graphics.m_280509_(btnX, btnY + btnH - 1, btnX + btnW, btnY + btnH, borderColor);
        graphics.m_280509_(btnX, btnY, btnX + 1, btnY + btnH, borderColor);
        graphics.m_280509_(btnX + btnW - 1, btnY, btnX + btnW, btnY + btnH, borderColor);
        // Button text
        int textColor = enabled ? 0xFF44AAFF : 0xFFAAAAAA;
        graphics.m_280488_(mc.f_91062_, label, btnX + 5, btnY + 3, textColor);
    }

    /**
     * The flag is cleared first, so the alert turns off once the condition stops holding. A null
     * condition turns the feature off.
     */
    private void updateRedAlert() {
        SciFiDrawHelper.redAlert = false;
        long[] condition = BFFTBConfig.getRedAlertCondition();
        if (condition == null) return;

        long completedId = condition[0];
        long incompleteId = condition[1];

        if (file == null) return;
        TeamData teamData = file.selfTeamData;
        if (teamData == null) return;

        try {
            boolean quest1Completed = false;
            boolean quest2Incomplete = false;

            // Scans every quest in every chapter and stops as soon as both halves hold. If either
            // id is never found, or an exception is swallowed, the flag stays false.
            for (Chapter chapter : file.getAllChapters()) {
                for (Quest q : chapter.getQuests()) {
                    if (q.id == completedId && q.isCompletedRaw(teamData)) {
                        quest1Completed = true;
                    }
                    if (q.id == incompleteId && !q.isCompletedRaw(teamData)) {
                        quest2Incomplete = true;
                    }
                    if (quest1Completed && quest2Incomplete) {
                        SciFiDrawHelper.redAlert = true;
                        return;
                    }
                }
            }
        } catch (Exception ignored) {}
    }
}
