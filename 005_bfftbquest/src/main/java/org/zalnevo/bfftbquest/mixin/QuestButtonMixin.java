/*
 * Replaces FTB Quests' quest-node drawing with a Sci-Fi style whenever the button sits in a
 * QuestScreen and BFFTBConfig.shouldApplySciFi() is true, and turns left clicks on configured
 * quests into chapter jumps outside edit mode. Static initializers cache reflective handles to
 * private fields and methods once at class load; a handle that cannot be found stays null, and
 * each helper catches the resulting exception and falls back to false, null or a default. onDraw
 * gathers per-frame state through these helpers, then layers SciFiDrawHelper calls back to front.
 * Completion, lock and reward checks all reach team data through one chain: button, its
 * QuestScreen, that screen's quest file, then selfTeamData.
 */
package org.zalnevo.bfftbquest.mixin;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftblibrary.ui.BaseScreen;
import dev.ftb.mods.ftblibrary.ui.Button;
import dev.ftb.mods.ftblibrary.ui.Theme;
import dev.ftb.mods.ftblibrary.ui.Widget;
import dev.ftb.mods.ftblibrary.ui.input.MouseButton;
import dev.ftb.mods.ftbquests.client.ClientQuestFile;
import dev.ftb.mods.ftbquests.client.gui.quests.QuestButton;
import dev.ftb.mods.ftbquests.client.gui.quests.QuestScreen;
import dev.ftb.mods.ftbquests.quest.Chapter;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.TeamData;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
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
 * FTB Quests {@link QuestButton} 的 Mixin。
 * <p>
 * 为任务节点添加 Sci-Fi 风格绘制，包括可见性渐入 /
 * 悬停 & 选中高亮 / 波纹动画 / 物品图标 / 锁定灰底 / 未领取奖励脉冲 /
 * 章节跳转功能。
 *
 * <h3>补间动画特性</h3>
 * <ul>
 *   <li><b>可见性渐入</b> — 每个按钮根据其网格位置错开延迟弹入，
 *       产生"逐个显现"效果，打开 GUI 时不会全部一起弹出。</li>
 *   <li><b>完全透明时跳过</b> — 渐入进度为 0 时不绘制按钮。</li>
 * </ul>
 *
 * <h3>绘制流程</h3>
 * <pre>
 *   getElementFadeIn → 0.0f  →  跳过整个绘制
 *   ↓
 *   drawWireButton(...)           数据方块底板
 *   ↓
 *   drawItemIcon(...)             物品图标
 *   ↓
 *   锁定灰底
 *   ↓
 *   未领取奖励：drawSquareRipple + 闪动
 *   ↓
 *   drawHoverEffects(...)         悬停/选中高亮
 *   ↓
 *   drawShapeRipple(...)          悬停时形状波纹
 *   ↓
 *   drawQuestTitle(...)           悬停时任务标题
 *   ↓
 *   渐入遮罩（fadeIn < 1.0 时）
 * </pre>
 */
@Mixin(value = QuestButton.class, remap = false)
public abstract class QuestButtonMixin {

    /**
     * Read by isHovered with this button as target; a null handle or failed read counts as not
     * hovered.
     */
    private static Field mouseOverField;

    static {
        try {
            mouseOverField = Widget.class.getDeclaredField("isMouseOver");
            mouseOverField.setAccessible(true);
        } catch (Exception e) { /* 字段不存在时跳过 */ }
    }

    private static Field iconField;
    static {
        try {
            iconField = Button.class.getDeclaredField("icon");
            iconField.setAccessible(true);
        } catch (Exception e) { /* 字段不存在时跳过 */ }
    }

    /**
     * Shared by icon scaling, selection, completion, lock, reward and click-jump code; if it is
     * null, each of those paths ends in its fallback.
     */
    private static Field questField;
    static {
        try {
            questField = QuestButton.class.getDeclaredField("quest");
            questField.setAccessible(true);
        } catch (Exception e) { /* 字段不存在时跳过 */ }
    }

    private static Field questScreenField;
    static {
        try {
            questScreenField = QuestButton.class.getDeclaredField("questScreen");
            questScreenField.setAccessible(true);
        } catch (Exception e) { /* 字段不存在时跳过 */ }
    }

    private static Field selectedObjectsField;
    static {
        try {
            selectedObjectsField = QuestScreen.class.getDeclaredField("selectedObjects");
            selectedObjectsField.setAccessible(true);
        } catch (Exception e) { /* 字段不存在时跳过 */ }
    }

    private static Field questScreenFileField;
    static {
        try {
            questScreenFileField = QuestScreen.class.getDeclaredField("file");
            questScreenFileField.setAccessible(true);
        } catch (Exception e) { /* 字段不存在时跳过 */ }
    }

    /**
     * Last link of the team-data chain used by isQuestCompleted, isQuestLocked and
     * hasUnclaimedRewards.
     */
    private static Field clientQuestFileSelfTeamDataField;
    static {
        try {
            clientQuestFileSelfTeamDataField = ClientQuestFile.class.getDeclaredField("selfTeamData");
            clientQuestFileSelfTeamDataField.setAccessible(true);
        } catch (Exception e) { /* 字段不存在时跳过 */ }
    }

    /**
     * When null or failing, getShapeName yields "default", which is then passed to
     * drawShapeRipple.
     */
    private static Method getShapeMethod;
    static {
        try {
            getShapeMethod = QuestButton.class.getDeclaredMethod("getShape");
            getShapeMethod.setAccessible(true);
        } catch (Exception e) { /* 方法不存在时跳过 */ }
    }

    /**
     * The result is cast to Double in drawItemIcon; invoke boxes a primitive double return, so
     * either return form works.
     */
    private static Method getIconScaleMethod;
    static {
        try {
            getIconScaleMethod = Quest.class.getDeclaredMethod("getIconScale");
            getIconScaleMethod.setAccessible(true);
        } catch (Exception e) { /* 方法不存在时跳过 */ }
    }

    /**
     * Its result is the object searched for in QuestScreen.selectedObjects by isSelected.
     */
    private static Method moveAndDeleteFocusMethod;
    static {
        try {
            moveAndDeleteFocusMethod = QuestButton.class.getDeclaredMethod("moveAndDeleteFocus");
            moveAndDeleteFocusMethod.setAccessible(true);
        } catch (Exception e) { /* 方法不存在时跳过 */ }
    }

    private static Method isCompletedRawMethod;
    static {
        try {
            isCompletedRawMethod = Quest.class.getDeclaredMethod("isCompletedRaw", TeamData.class);
            isCompletedRawMethod.setAccessible(true);
        } catch (Exception e) { /* 方法不存在时跳过 */ }
    }

    private static Method canStartTasksMethod;
    static {
        try {
            canStartTasksMethod = TeamData.class.getDeclaredMethod("canStartTasks", Quest.class);
            canStartTasksMethod.setAccessible(true);
        } catch (Exception e) { /* 方法不存在时跳过 */ }
    }

    /**
     * Needs both the team data and the local player's UUID, so hasUnclaimedRewards also requires a
     * live player.
     */
    private static Method hasUnclaimedRewardsRawMethod;
    static {
        try {
            hasUnclaimedRewardsRawMethod = Quest.class.getDeclaredMethod(
                "hasUnclaimedRewardsRaw",
                TeamData.class, UUID.class
            );
            hasUnclaimedRewardsRawMethod.setAccessible(true);
        } catch (Exception e) { /* 方法不存在时跳过 */ }
    }

    // ════════════════════════════ 核心绘制 ════════════════════════════

    /**
     * 完全替代 {@code QuestButton.draw()}。
     * <p>
     * 在所有绘制之前检查可见性渐入：当逐个显现动画处于透明阶段时，
     * 跳过全部绘制。
     * 当可见性渐入动画处于过渡阶段时，绘制完成后叠加渐入遮罩。
     */
    @Inject(method = "draw", at = @At("HEAD"), cancellable = true, remap = false)
    private void onDraw(GuiGraphics graphics, Theme theme, int x, int y, int w, int h, CallbackInfo ci) {
        // The cast goes through Object because the mixin class is not a QuestButton at compile
        // time, though at runtime this is the button.
        QuestButton self = (QuestButton)(Object)this;

        // Returning before ci.cancel() lets the original draw run for other screens or when the
        // Sci-Fi style is off.
        if (!(self.getGui() instanceof QuestScreen)) return;
        if (!BFFTBConfig.shouldApplySciFi()) return;

        // Once cancelled the original body never runs, so every visual of the node must be drawn
        // below.
        ci.cancel();

        int bx = self.getX();
        int by = self.getY();
        int bw = self.getWidth();
        int bh = self.getHeight();

        // ── 计算可见性渐入 ──
        // 基于按钮 index 错开延迟，产生逐个弹入效果
        // 用 bx/bw + by/bh 的组合近似 index
        // 渐入动画带 180ms 起始偏移
        int index = (bh > 0 ? by / bh : 0) + (bw > 0 ? bx / bw : 0);
        float fadeIn = SciFiDrawHelper.getElementFadeIn(180L + index * 5L);

        // The call is already cancelled, so a zero fade leaves the node completely undrawn this
        // frame.
        if (fadeIn <= 0.0f) return;

        float pt = Minecraft.m_91087_().getPartialTick();
        // Zoom is a percentage, e.g. 150 becomes 1.5, and is handed to every layer that scales
        // with the view.
        float scale = getZoomScale(self.getGui());

        boolean hovered  = isHovered();
        boolean enabled  = self.isEnabled();
        boolean selected = isSelected(self);
        boolean completed = isQuestCompleted(self);
        boolean locked = isQuestLocked(self);
        String shape  = getShapeName(self);

        // ── 数据方块 ──
        SciFiDrawHelper.drawWireButton(graphics, bx, by, bw, bh,
            hovered, enabled, selected, completed, locked, pt, scale);

        // ── 物品图标 ──
        drawItemIcon(graphics, self, bx, by, bw, bh, scale);

        // ── 锁定灰底 ──
        if (locked) {
            // Black at alpha 0x70 (112 of 255), inset one pixel per side; drawn after the icon so
            // the icon is dimmed too.
            graphics.m_280509_(bx + 1, by + 1, bx + bw - 1, by + bh - 1, 0x70000000);
        }

        // ── 未领取奖励闪动 ──
        if (hasUnclaimedRewards(self)) {
            SciFiDrawHelper.drawSquareRipple(graphics, bx, by, bw, bh, pt, scale);
            // The phase sweeps 0 to 2π every 1300 ms, and adding 1 then halving maps a value in
            // [-1,1] to [0,1].
            float flash = (Mth.m_14031_((System.currentTimeMillis() % 1300L) / 1300f * (float) Math.PI * 2f) + 1f) / 2f;
            // Alpha stays within 20..55; for example flash 0.5 gives 37.
            int flashAlpha = (int) (20 + 35 * flash);
            // The alpha is shifted into the top byte and OR-ed with the RGB from alertColor,
            // giving an ARGB value.
            int flashColor = (Math.min(255, flashAlpha) << 24)
                | SciFiDrawHelper.alertColor(0xCCEEFF);
            graphics.m_280509_(bx, by, bx + bw, by + bh, flashColor);
        }

        // ── 悬停 / 选中高亮 ──
        if (hovered || selected) {
            // A selected but not hovered node gets the same highlight as a hovered one.
            SciFiDrawHelper.drawHoverEffects(graphics, bx, by, bw, bh, pt, scale);
        }

        // ── 悬停：形状波纹 + 标题 ──
        if (hovered) {
            SciFiDrawHelper.drawShapeRipple(graphics, bx, by, bw, bh, shape, pt, scale);
            // The title is drawn only while hovered, after the ripple, so it sits above the node's
            // own layers.
            drawQuestTitle(graphics, self, bx, by, bw, bh, scale);
        }

        // ── 可见性渐入遮罩：按钮刚被逐个"点亮"时，用渐隐的黑色遮罩渲染过渡 ──
        if (fadeIn < 1.0f) {
            // Example: fadeIn 0.25 gives dim 191; drawn last, this mask covers every layer above.
            int dim = (int) ((1.0f - fadeIn) * 255);
            graphics.m_280509_(bx, by, bx + bw, by + bh,
                Math.min(255, dim) << 24);
        }
    }

    // ════════════════════════════ 点击跳转 ════════════════════════════

    /**
     * 拦截鼠标点击事件，实现章节跳转功能。
     * <p>
     * 左键点击配置了跳转的任务按钮时，自动切换到目标章节面板。
     * 编辑模式下不拦截（保留编辑功能）。
     */
    @Inject(method = "onClicked", at = @At("HEAD"), cancellable = true, remap = false)
    private void onClickedChapterJump(MouseButton button, CallbackInfo ci) {
        // The config is checked before any reflection so the default click path costs nothing when
        // the style is off.
        if (!BFFTBConfig.shouldApplySciFi()) return;

        QuestButton self = (QuestButton)(Object)this;
        BaseScreen gui = self.getGui();
        if (!(gui instanceof QuestScreen qs)) return;
        if (!button.isLeft()) return;

        // Any reflection failure is swallowed without cancelling, so the original onClicked still
        // runs.
        try {
            Object fileObj = questScreenFileField.get(qs);
            if (!(fileObj instanceof ClientQuestFile file)) return;

            // 编辑模式不拦截，保留原有编辑功能
            if (file.canEdit()) return;

            // 获取按钮关联的任务
            Object questObj = questField.get(self);
            // Guards against a null questField read or a non-Quest value.
            if (!(questObj instanceof Quest quest)) return;

            // 查找跳转目标
            Long chapterId = BFFTBConfig.getJumpTarget(quest.id);
            // Null means no jump is configured for this quest id.
            if (chapterId == null) return;

            Chapter target = file.getChapter(chapterId);
            // An id that no longer names a chapter in the file falls back to the normal click.
            if (target == null) return;

            // 执行跳转
            qs.selectChapter(target);
            // Cancelled only after selectChapter, so the default click handling is skipped only
            // when a jump actually happened.
            ci.cancel();
        } catch (Exception e) {
            // 反射异常时安全降级，不阻止原有行为
        }
    }

    // ════════════════════════════ 物品图标 ════════════════════════════

    private static void drawItemIcon(GuiGraphics graphics, QuestButton self,
            int bx, int by, int bw, int bh, float scale) {
        Icon icon = getIcon(self);
        if (icon == null || icon.isEmpty()) return;

        Object quest = getQuest(self);
        double iconScaleFactor = 1.0;
        if (quest != null && getIconScaleMethod != null) {
            try {
                // Any failure leaves the factor at 1.0.
                iconScaleFactor = (Double) getIconScaleMethod.invoke(quest);
            } catch (Exception e) { /* 使用默认值 */ }
        }

        // Example: bw 24 and factor 1.0 give 16; factor 1.5 gives 24.
        float iconSize = bw * 0.6666667f * (float) iconScaleFactor;

        graphics.m_280168_().m_85836_();
        // Centres the icon: with bw=bh=24 and iconSize 16 the origin moves 4 on each axis.
        graphics.m_280168_().m_85837_(bx + (bw - iconSize) / 2.0, by + (bh - iconSize) / 2.0, 0.0);
        // The icon is always drawn at 16x16, so iconSize/16 scales it to the target size; iconSize
        // 16 gives 1.0.
        float s = iconSize / 16.0f;
        graphics.m_280168_().m_85841_(s, s, 1.0f);
        icon.draw(graphics, 0, 0, 16, 16);
        graphics.m_280168_().m_85849_();
    }

    // ════════════════════════════ 任务标题 ════════════════════════════

    private static void drawQuestTitle(GuiGraphics graphics, QuestButton self,
            int bx, int by, int bw, int bh, float scale) {
        Component title = self.getTitle();
        if (title == null) return;
        String text = title.getString();
        if (text.isEmpty()) return;

        Minecraft mc = Minecraft.m_91087_();
        // Measured at unscaled size; the later scale applies to it too, so centring still holds.
        int textWidth = mc.f_91062_.m_92895_(text);
        // 标题随 zoom 缩放并放大 3 倍，最小为 1
        float textScale = (scale * 0.7f) * 3.0f;
        if (textScale < 1.0f) textScale = 1.0f;

        graphics.m_280168_().m_85836_();
        int tx = bx + bw / 2;
        // The title starts 4 pixels below the button's bottom edge, centred horizontally on tx.
        int ty = by + bh + 4;
        graphics.m_280168_().m_252880_(tx, ty, 0.0f);
        graphics.m_280168_().m_85841_(textScale, textScale, 1.0f);

        // Offsetting by half the width centres the text on tx.
        graphics.m_280488_(mc.f_91062_, text,
            -textWidth / 2, 0,
            SciFiDrawHelper.alertColor(0xFFCCEEFF));

        graphics.m_280168_().m_85849_();
    }

    // ════════════════════════════ 工具 ════════════════════════════

    private static float getZoomScale(BaseScreen gui) {
        if (gui instanceof QuestScreen qs) {
            return qs.getZoom() / 100.0f;
        }
        return 1.0f;
    }

    private boolean isHovered() {
        try {
            // The field belongs to the Widget the mixin is applied to, so reading it from this
            // reads the button's own state.
            return (Boolean) mouseOverField.get(this);
        } catch (Exception e) { return false; }
    }

    /**
     * 检测 QuestButton 是否被选中。
     * 两种情况：
     *   1. 正在查看的任务 viewedQuest == quest
     *   2. 未在查看任务时 → selectedObjects 包含 movable
     */
    private boolean isSelected(QuestButton self) {
        try {
            Object qs = questScreenField.get(self);
            if (qs == null) return false;

            // 情况 1：viewedQuest == 此按钮的 quest
            Object viewedQuest = ((QuestScreen) qs).getViewedQuest();
            Object quest = questField.get(self);
            // Reference identity, not equals, decides the match.
            if (viewedQuest != null && viewedQuest == quest) {
                return true;
            }

            // 情况 2：尝试检测 selectedObjects
            if (((QuestScreen) qs).isViewingQuest()) return false;

            List<?> list = (List<?>) selectedObjectsField.get(qs);
            if (list == null) return false;

            if (moveAndDeleteFocusMethod == null) return false;

            Object movable = moveAndDeleteFocusMethod.invoke(self);
            // The button counts as selected when the object moveAndDeleteFocus returns is in the
            // list.
            return list.contains(movable);
        } catch (Exception e) { return false; }
    }

    private static Icon getIcon(QuestButton self) {
        try {
            return (Icon) iconField.get(self);
        } catch (Exception e) { return null; }
    }

    private static Object getQuest(QuestButton self) {
        try {
            return questField.get(self);
        } catch (Exception e) { return null; }
    }

    private static String getShapeName(QuestButton self) {
        try {
            // A null handle throws inside the try and yields "default".
            return (String) getShapeMethod.invoke(self);
        } catch (Exception e) { return "default"; }
    }

    /**
     * 检测 QuestButton 对应的任务是否已完成。
     * 通过反射访问 ClientQuestFile.selfTeamData → Quest.isCompletedRaw。
     */
    private static boolean isQuestCompleted(QuestButton self) {
        try {
            Object qs = questScreenField.get(self);
            if (qs == null) return false;
            Object file = questScreenFileField.get(qs);
            if (file == null) return false;
            Object teamData = clientQuestFileSelfTeamDataField.get(file);
            if (teamData == null) return false;
            Object quest = questField.get(self);
            if (quest == null) return false;
            if (isCompletedRawMethod == null) return false;
            // Each missing link in the chain returns false rather than throwing.
            return (Boolean) isCompletedRawMethod.invoke(quest, teamData);
        } catch (Exception e) { return false; }
    }

    /**
     * 检测 QuestButton 对应的任务是否锁定（未完成且不可开始）。
     */
    private static boolean isQuestLocked(QuestButton self) {
        try {
            Object quest = questField.get(self);
            if (quest == null) return false;
            Object qs = questScreenField.get(self);
            if (qs == null) return false;
            Object file = questScreenFileField.get(qs);
            if (file == null) return false;
            Object teamData = clientQuestFileSelfTeamDataField.get(file);
            if (teamData == null) return false;
            // 已完成不算锁定
            if (isCompletedRawMethod != null) {
                boolean completed = (Boolean) isCompletedRawMethod.invoke(quest, teamData);
                // A completed quest is never shown as locked, even if canStartTasks would be
                // false.
                if (completed) return false;
            }
            // 不可开始 = 锁定
            if (canStartTasksMethod == null) return false;
            // canStartTasks is invoked on the team data with the quest as argument, the reverse of
            // the receiver used for isCompletedRaw.
            boolean canStart = (Boolean) canStartTasksMethod.invoke(teamData, quest);
            return !canStart;
        } catch (Exception e) { return false; }
    }

    /**
     * 检测 QuestButton 对应的任务是否有未领取的奖励。
     */
    private static boolean hasUnclaimedRewards(QuestButton self) {
        try {
            Object quest = questField.get(self);
            if (quest == null) return false;
            if (hasUnclaimedRewardsRawMethod == null) return false;
            Object qs = questScreenField.get(self);
            if (qs == null) return false;
            Object file = questScreenFileField.get(qs);
            if (file == null) return false;
            Object teamData = clientQuestFileSelfTeamDataField.get(file);
            if (teamData == null) return false;
            // 获取本地玩家 UUID（客户端侧）
            LocalPlayer player = Minecraft.m_91087_().f_91074_;
            // With no local player there is no UUID to check, so no reward pulse is drawn.
            if (player == null) return false;
            UUID playerId = player.m_20148_();
            return (Boolean) hasUnclaimedRewardsRawMethod.invoke(quest, teamData, playerId);
        } catch (Exception e) { return false; }
    }
}
