/*
 * Client-side gacha screen that draws a single 360x240 panel entirely with fills, text and item
 * icons, and switches between four views: pool selection (MAIN), a waiting animation (PULLING),
 * the pulled cards (RESULT) and a per-pool odds list (DETAILS). Pulls go to the server as
 * GachaPullPacket, and results come back through the GachaResultHandler callbacks onPoolSync and
 * onGachaResult. Each frame, render re-reads the player's coins, clears the hovered stack and
 * draws background, panel, view content and buttons. Any item drawn under the cursor during that
 * pass is recorded, and its tooltip is drawn last so it sits on top. Click handling reuses the
 * rectangles that rendering last placed.
 */
package org.zalnevo.tkkc.screen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.zalnevo.bfs.cosmiccoin.CosmicCoinAPI;
import org.zalnevo.tkkc.gacha.TKKCGachaPool;
import org.zalnevo.tkkc.gacha.TKKCGachaRarity;
import org.zalnevo.tkkc.gacha.TKKCGachaReward;
import org.zalnevo.tkkc.network.TKKCNetworking;

/**
 * 三国杀 TCG 抽卡界面 —— 纯代码绘制 + 动画，无纹理文件依赖。
 *
 * <p>设计风格：边框发光 + 粒子动画，单面板 360x240。
 * 特点：奖品逐张展示（展开动画）、SSR发光脉冲、点击任意位置继续、大按钮（单抽/十连/详情）。
 */
@OnlyIn(Dist.CLIENT)
public class TKKCGachaScreen extends Screen implements TKKCNetworking.GachaResultHandler {

    // ======================== 布局常量 ========================
    private static final int PANEL_W = 360;
    private static final int PANEL_H = 240;
    private static final int CARD_W = 42;
    private static final int CARD_H = 58;
    /**
     * Width of the right-hand pool list column. The left showcase gets the rest, PANEL_W - RIGHT_W
     * - 14 = 226 px.
     */
    private static final int RIGHT_W = 120;

    // ======================== 配色 ========================
    private static final int COLOR_BG            = 0xCC7788BB;   // 全屏半透明遮罩
    private static final int COLOR_PANEL         = 0xF0EAF2FF;   // 面板底色
    private static final int COLOR_BORDER        = 0xFF4477BB;   // 面板边框
    private static final int COLOR_TITLE         = 0xFF1A3366;   // 标题色
    private static final int COLOR_TEXT          = 0xFF335577;   // 主文字
    private static final int COLOR_DIM           = 0xFF8899AA;   // 次要文字
    private static final int COLOR_BTN           = 0xFF4477CC;   // 按钮
    private static final int COLOR_BTN_HOVER     = 0xFF5588EE;   // 按钮悬停
    private static final int COLOR_BTN_DISABLED  = 0xFFAABBCC;   // 按钮禁用
    private static final int COLOR_CARD_BG       = 0xFFF8FBFF;   // 卡片底色
    private static final int COLOR_DIV           = 0xFFCCDDFF;   // 分隔线
    private static final int COLOR_WHITE         = 0xFFFFFFFF;

    // ======================== 状态机 ========================
    private enum View { MAIN, PULLING, RESULT, DETAILS }
    /**
     * Current view. doPull is the only way into PULLING, and no click, key or scroll branch here
     * leaves it. Only onGachaResult (to RESULT) or init (to MAIN) does.
     */
    private View view = View.MAIN;
    /**
     * Set in onGachaResult and cleared in backToMain. renderResults dereferences it without a
     * check, which holds because RESULT is entered only together with assigning it.
     */
    private TKKCNetworking.GachaResultPacket currentResult;
    /**
     * Wall-clock millis when the current view began. renderResults measures card expansion from it
     * rather than from ticks.
     */
    private long stateStartTime;

    // ======================== 布局坐标（在 init 中计算） ========================
    private int guiLeft, guiTop;

    // ======================== 宇宙币 ========================
    private long coinCount;

    // ======================== 卡池选择 ========================
    private String selectedPoolId = "default";
    /**
     * Cached rotation order. onPoolSync uses it to check whether the selected pool still exists,
     * while drawing and clicking re-query through getDisplayOrder.
     */
    private List<String> rotationOrder = new ArrayList<>();  // 缓存轮换顺序
    /**
     * One rectangle per pool entry, index-aligned with getDisplayOrder(). buildPoolEntries creates
     * them at unscrolled positions, and each MAIN frame renderMain overwrites them with the
     * scrolled on-screen positions that the click handler then tests.
     */
    private final List<BtnRect> poolEntryRects = new ArrayList<>();
    private int hoveredPoolIdx = -1;

    // ======================== 按钮矩形 ========================
    private BtnRect singleR, tenR, detailR, backR, closeR;
    private boolean hoverSingle, hoverTen, hoverDetail, hoverBack, hoverClose;

    /**
     * Screen-space hit rectangle with half-open bounds. With x=10, w=76, contains accepts mx
     * 10..85 and rejects 86.
     */
    private static class BtnRect {
        int x, y, w, h;
        BtnRect(int x, int y, int w, int h) { this.x=x; this.y=y; this.w=w; this.h=h; }
        boolean contains(int mx, int my) { return mx>=x && mx<x+w && my>=y && my<y+h; }
    }

    // ======================== 悬浮提示 ========================
    private ItemStack hoveredStack = ItemStack.f_41583_;
    private int hoveredStackX, hoveredStackY;
    private final List<Component> tooltipLines = new ArrayList<>();

    // ======================== 动画 ========================
    private long animTick;
    private final Random random = new Random();
    private final List<Sparkle> sparkles = new ArrayList<>();

    // ======================== 详情滚动 ========================
    private int detailScroll;

    // ======================== 卡池列表滚动 ========================
    private int poolScroll;

    // ======================== 构造 ========================
    public TKKCGachaScreen() {
        super(Component.m_237115_("screen.three_kingdoms_kill_card.gacha"));
        // Thirty sparkles are created with panel-origin coordinates, and each gets a random
        // starting life in 0..1. The first batch therefore expires within about 63 ticks at
        // staggered times and is then relocated onto the real panel by animParticles.
        for (int i = 0; i < 30; i++) sparkles.add(new Sparkle(random));
    }

    // ======================== init ========================
    @Override
    protected void m_7856_() {
        // Runs on every (re)initialisation, including resizes. It recentres the panel, drops back
        // to MAIN and rebuilds all rectangles, so any open result or details view is discarded.
        // For a width of 480, guiLeft = (480 - 360) / 2 = 60.
        super.m_7856_();
        guiLeft = (this.f_96543_ - PANEL_W) / 2;
        guiTop  = (this.f_96544_ - PANEL_H) / 2;
        detailScroll = 0;
        view = View.MAIN;
        stateStartTime = System.currentTimeMillis();
        // 获取当前轮换顺序
        rotationOrder = TKKCGachaPool.getRotationOrder();
        // 初始化按钮和列表
        buildMainButtons();
        buildPoolEntries();
        // 请求服务端同步抽卡数据
        TKKCNetworking.CHANNEL.sendToServer(
                new TKKCNetworking.GachaPullPacket(-1, null));
    }

    // ======================== 构建按钮 ========================
    private void buildMainButtons() {
        // Three 76x20 buttons sit 6 px apart at x offsets 14, 96 and 178 from the panel's left
        // edge, with their bottom edge 6 px above the panel bottom. The close button sits at the
        // top-left corner.
        int btnW = 76, btnH = 20, gap = 6;
        int sx = guiLeft + 14;
        int btnY = guiTop + PANEL_H - 26;
        singleR  = new BtnRect(sx, btnY, btnW, btnH);
        tenR  = new BtnRect(sx + btnW + gap, btnY, btnW, btnH);
        detailR   = new BtnRect(sx + (btnW + gap) * 2, btnY, btnW, btnH);
        closeR    = new BtnRect(guiLeft + 4, guiTop + 4, 20, 16);
        backR     = null;
    }

    private void buildDetailsButtons() {
        // The details view hides the pull buttons and puts a back button in the top-left area the
        // close button used. The DETAILS click branch tests only backR.
        detailR = null; tenR = null; singleR = null;
        backR  = new BtnRect(guiLeft + 10, guiTop + 7, 52, 16);
    }

    private void buildPoolEntries() {
        poolEntryRects.clear();
        // Initial entries are 108x17 at a 19 px pitch starting 38 px below the panel top. These
        // values only matter until the next renderMain frame replaces them with 18 px rows at the
        // scrolled positions.
        int px = guiLeft + PANEL_W - RIGHT_W + 4;
        int py = guiTop + 38;
        List<String> rot = TKKCGachaPool.getRotationOrder();
        for (int i = 0; i < rot.size(); i++) {
            poolEntryRects.add(new BtnRect(px, py + i * 19, RIGHT_W - 12, 17));
        }
        this.rotationOrder = rot;  // 缓存
    }

    /** 获取当前显示顺序（与服务端同步的轮换顺序） */
    private List<String> getDisplayOrder() {
        // Re-queries the pool class on every call instead of returning the cached field, so
        // drawing and click mapping follow the latest order.
        return TKKCGachaPool.getRotationOrder();
    }

    // ======================== 卡池同步 ========================
    @Override
    public void onPoolSync(int pityCount) {
        // Refreshes the cache and entry rectangles when the server reports the pool list.
        this.rotationOrder = TKKCGachaPool.getRotationOrder();
        buildPoolEntries();
        // 如果当前选中卡池不在新顺序中，切换到第一个
        if (selectedPoolId == null || !rotationOrder.contains(selectedPoolId)) {
            // Falls back to the first pool in the new order, or to "default" when the order is
            // empty, so the showcase, details and pull never target a pool that has left the
            // rotation.
            selectedPoolId = rotationOrder.isEmpty() ? "default" : rotationOrder.get(0);
        }
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        // Drives the border, title and showcase pulses and moves the sparkles. Card expansion in
        // RESULT uses wall-clock time instead.
        animTick++;
        animParticles();
    }

    // ======================== 音效 ========================
    private void playClick() {
        // Skips the sound when no local player exists.
        if (f_96541_.f_91074_ != null)
            f_96541_.f_91074_.m_5496_(SoundEvents.f_12490_.get(), 0.5f, 1.0f);
    }

    // ======================== 操作 ========================
    private void doPull(boolean isTenPull) {
        // Guards in order: only from MAIN, then a client-side coin check (600 single, 6000 ten).
        // Switching to PULLING before sending means further clicks fail the view check until the
        // server answers.
        if (view != View.MAIN) return;
        long cost = isTenPull ? 6000 : 600;
        if (coinCount < cost) return;  // 宇宙币不足
        view = View.PULLING;
        stateStartTime = System.currentTimeMillis();
        if (f_96541_.f_91074_ != null)
            f_96541_.f_91074_.m_5496_(SoundEvents.f_11871_, 0.6f,
                    isTenPull ? 0.8f : 1.2f);
        // Mode 1 is a ten-pull and 0 a single pull, sent with the currently selected pool id.
        TKKCNetworking.CHANNEL.sendToServer(
                new TKKCNetworking.GachaPullPacket(isTenPull ? 1 : 0, selectedPoolId));
    }

    private void openDetails() {
        // Resets the list to the top each time it opens.
        view = View.DETAILS;
        detailScroll = 0;
        buildDetailsButtons();
    }

    private void backToMain() {
        // Clears the result, rebuilds the main layout (restoring the non-null pull buttons that
        // MAIN code depends on) and asks the server for fresh data such as the pity count.
        view = View.MAIN;
        currentResult = null;
        rotationOrder = TKKCGachaPool.getRotationOrder();
        buildMainButtons();
        buildPoolEntries();
        detailScroll = 0;
        // 请求服务端同步最新保底次数
        TKKCNetworking.CHANNEL.sendToServer(
                new TKKCNetworking.GachaPullPacket(-1, null));
    }

    // ======================== 结果处理 ========================
    @Override
    public void onGachaResult(TKKCNetworking.GachaResultPacket result) {
        // Switches to RESULT and restarts the wall-clock timer that renderResults uses for card
        // expansion.
        this.currentResult = result;
        this.rotationOrder = TKKCGachaPool.getRotationOrder();  // 重新获取轮换顺序
        this.view = View.RESULT;
        this.stateStartTime = System.currentTimeMillis();
        // Rebuilds the main rectangles and nulls backR, though nothing is clickable in RESULT
        // except the whole screen.
        buildMainButtons();
        if (f_96541_.f_91074_ != null) {
            // Sound priority: a pity trigger first, then any SSR, then any SR, otherwise the
            // common sound. Rarity is matched by the name string in the packet.
            if (result.isPityTriggered())
                f_96541_.f_91074_.m_5496_(SoundEvents.f_12275_, 1.0f, 1.0f);
            else {
                boolean hasSSR = result.getRewards().stream().anyMatch(r -> "SSR".equals(r.rarityName));
                boolean hasSR  = result.getRewards().stream().anyMatch(r -> "SR".equals(r.rarityName));
                if (hasSSR)      f_96541_.f_91074_.m_5496_(SoundEvents.f_12275_, 1.0f, 1.2f);
                else if (hasSR)  f_96541_.f_91074_.m_5496_(SoundEvents.f_12210_.get(), 0.8f, 1.0f);
                else             f_96541_.f_91074_.m_5496_(SoundEvents.f_12214_.get(), 0.5f, 1.0f);
            }
        }
    }

    // ======================== 交互 ========================
    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Only button 0 is handled here. Other buttons go straight to the superclass.
        if (button != 0) return super.m_6375_(mx, my, button);
        int ix = (int) mx, iy = (int) my;
        // In RESULT, a click anywhere returns to MAIN.
        if (view == View.RESULT) { backToMain(); playClick(); return true; }
        if (view == View.MAIN) {
            if (closeR != null && closeR.contains(ix, iy)) { this.m_7379_(); return true; }
            // 卡池列表点击
            List<String> dispOrder = getDisplayOrder();
            // Bounded by both lists so a size mismatch after a sync cannot index past either.
            // Entry i selects the pool at the same index of the display order.
            for (int i = 0; i < poolEntryRects.size() && i < dispOrder.size(); i++) {
                if (poolEntryRects.get(i).contains(ix, iy)) {
                    selectedPoolId = dispOrder.get(i); playClick(); return true;
                }
            }
            // The coin checks repeat doPull's own guards so that clicking a greyed-out button
            // neither pulls nor plays the click sound.
            if (singleR.contains(ix, iy) && coinCount >= 600) { playClick(); doPull(false); return true; }
            if (tenR.contains(ix, iy) && coinCount >= 6000) { playClick(); doPull(true); return true; }
            if (detailR.contains(ix, iy)) { playClick(); openDetails(); return true; }
        }
        if (view == View.DETAILS) {
            if (backR != null && backR.contains(ix, iy)) { playClick(); backToMain(); return true; }
        }
        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        if (key == 256) {
            // Key 256 backs out of RESULT or DETAILS to MAIN, and closes the screen from MAIN. In
            // PULLING it falls through to the superclass.
            if (view == View.RESULT || view == View.DETAILS) { backToMain(); return true; }
            if (view == View.MAIN) { this.m_7379_(); return true; }
        }
        return super.m_7933_(key, scan, mods);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        if (view == View.DETAILS) {
            // One wheel notch moves 20 px; the clamp keeps the list within 0..600.
            detailScroll = Mth.m_14045_(detailScroll - (int)(delta * 20), 0, 600);
            return true;
        }
        if (view == View.MAIN) {
            // 卡池列表滚动
            int listH = PANEL_H - 30 - 27 - 14;  // 列表可视区域高度
            int maxScroll = Math.max(0, getDisplayOrder().size() * 18 - listH);
            poolScroll = Mth.m_14045_(poolScroll - (int)(delta * 18), 0, maxScroll);
            // In MAIN the wheel is consumed wherever the cursor is, not only over the list.
            return true;
        }
        return super.m_6050_(mx, my, delta);
    }

    // ======================== 渲染 ========================
    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        // Coins are re-read every frame, so button enabling reflects the current balance without
        // waiting for a packet.
        countCoins();
        // Cleared before drawing so only an item under the cursor in this frame produces a
        // tooltip.
        hoveredStack = ItemStack.f_41583_;

        m_280273_(g);
        renderPanel(g, pt);
        renderContent(g, mx, my, pt);
        renderButtons(g, mx, my);

        // Drawn after everything else so the tooltip overlays buttons and cards.
        if (!hoveredStack.m_41619_())
            renderItemTooltip(g, hoveredStack, hoveredStackX, hoveredStackY);
    }

    /** 统计玩家宇宙币（仅客户端侧，用于 UI 展示与前置校验） */
    private void countCoins() {
        net.minecraft.client.player.LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) { coinCount = 0; return; }
        // A missing player counts as zero coins, which disables both pull buttons.
        coinCount = CosmicCoinAPI.getCoins(player);
    }

    @Override
    public void m_280273_(GuiGraphics g) {
        super.m_280273_(g);
        // Draws a translucent tint over the whole screen after the default background.
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, COLOR_BG);
    }

    // ======================== 面板 ========================
    private void renderPanel(GuiGraphics g, float pt) {
        // Shared clock in 20-tick units. sin(time * 2) gives a pulse period of about 3.14 units.
        float time = (animTick + pt) / 20f;

        // 面板阴影
        g.m_280509_(guiLeft + 3, guiTop + 3,
                guiLeft + PANEL_W + 3, guiTop + PANEL_H + 3, 0x33000000);

        // 面板底
        g.m_280509_(guiLeft, guiTop, guiLeft + PANEL_W, guiTop + PANEL_H, COLOR_PANEL);

        // 边框发光
        int bAlpha = (int)(180 + 40 * Math.sin(time * 2));
        int bCol = 0xFF3366BB;
        int bWithAlpha = Mth.m_14045_(bAlpha, 0, 255) << 24 | (bCol & 0x00FFFFFF);
        g.m_280509_(guiLeft, guiTop, guiLeft + PANEL_W, guiTop + 2, bWithAlpha);
        g.m_280509_(guiLeft, guiTop + PANEL_H - 2, guiLeft + PANEL_W, guiTop + PANEL_H, bWithAlpha);
        g.m_280509_(guiLeft, guiTop, guiLeft + 1, guiTop + PANEL_H, COLOR_BORDER);
        g.m_280509_(guiLeft + PANEL_W - 1, guiTop, guiLeft + PANEL_W, guiTop + PANEL_H, COLOR_BORDER);

        // 标题
        if (view == View.MAIN || view == View.PULLING) {
            // Title alpha swings between 160 and 240. The title is shown only in MAIN and PULLING,
            // since DETAILS draws its own heading.
            int tAlpha = (int)(200 + 40 * Math.sin(time * 2.5));
            g.m_280653_(f_96547_, Component.m_237115_("screen.three_kingdoms_kill_card.gacha.title"),
                    guiLeft + PANEL_W / 2, guiTop + 9, Mth.m_14045_(tAlpha, 0, 255) << 24 | (COLOR_TITLE & 0x00FFFFFF));
        }

        // 宇宙币显示
        String yb = "☩ " + coinCount;
        // Right-aligned with a 12 px margin by subtracting the rendered text width.
        g.m_280488_(f_96547_, yb,
                guiLeft + PANEL_W - 12 - f_96547_.m_92895_(yb), guiTop + 9, COLOR_TITLE);

        // 标题下分隔线
        g.m_280509_(guiLeft + 5, guiTop + 21,
                guiLeft + PANEL_W - 5, guiTop + 22, COLOR_DIV);

        // 粒子
        for (Sparkle s : sparkles) {
            // Alpha is life × maxAlpha. With life at most 5 and maxAlpha at most 50 the product
            // peaks at 250, so it fits the alpha byte without a clamp.
            int a = (int)(s.life * s.maxAlpha);
            if (a <= 0) continue;
            g.m_280509_((int)s.x, (int)s.y, (int)s.x + 2, (int)s.y + 2, a << 24 | (s.color & 0x00FFFFFF));
        }
    }

    // ======================== 内容区 ========================
    private void renderContent(GuiGraphics g, int mx, int my, float pt) {
        switch (view) {
            case MAIN     -> renderMain(g, mx, my, pt);
            case PULLING  -> renderPulling(g, pt);
            case RESULT   -> renderResults(g, mx, my, pt);
            case DETAILS  -> renderDetails(g, mx, my);
        }
    }

    // ---------- 主界面：左侧 SSR 展示 + 右侧卡池选择列表 ----------
    private void renderMain(GuiGraphics g, int mx, int my, float pt) {
        int leftX = guiLeft + 6;
        // leftW = 226, so the divider falls 235 px into the panel, and the list starts at rx =
        // guiLeft + 240 with width 110.
        int leftW = PANEL_W - RIGHT_W - 14;
        int divX  = guiLeft + leftW + 9;
        g.m_280509_(divX, guiTop + 25, divX + 1, guiTop + PANEL_H - 36, COLOR_DIV);
        renderSSRShowcase(g, leftX, guiTop + 28, leftW, mx, my, pt);
        // ---- 右侧：卡池选择列表 ----
        int rx = divX + 5;
        int ry = guiTop + 27;
        int rw = RIGHT_W - 10;
        g.m_280137_(f_96547_, "卡池轮换", rx + rw / 2, ry, COLOR_TITLE);
        hoveredPoolIdx = -1;
        List<String> displayOrder = getDisplayOrder();
        int listY = ry + 14;
        int listH = guiTop + PANEL_H - 30 - listY;
        int entryH = 18;
        // 计算可滚动区域
        int contentH = TKKCGachaPool.getRotationOrder().size() * entryH;
        int maxScroll = Math.max(0, contentH - listH);
        if (poolScroll > maxScroll) poolScroll = maxScroll;
        if (poolScroll < 0) poolScroll = 0;
        // 裁剪滚动区域
        g.m_280588_(rx, listY, rx + rw, listY + listH);
        int py = listY - poolScroll;
        for (int i = 0; i < displayOrder.size(); i++) {
            String pid = displayOrder.get(i);
            String pname = TKKCGachaPool.getPoolName(pid);
            boolean isSelected = pid.equals(selectedPoolId);
            // 悬停检测需要用滚动后的位置
            boolean isHovered = poolEntryRects.size() > i &&
                    mx >= rx && mx < rx + rw && my >= py && my < py + entryH;
            if (isHovered) hoveredPoolIdx = i;
            // 条目绘制
            int px = rx + 2;
            int pw = rw - 4;
            int entryBg;
            int barColor = 0;
            if (isSelected) {
                entryBg = 0xCC3355AA;
                barColor = 0xFF6699FF;
            } else if (isHovered) {
                entryBg = 0x88445577;
            } else {
                entryBg = 0x55334455;
            }
            g.m_280509_(px, py, px + pw, py + entryH, entryBg);
            // 左侧选中高亮条
            if (barColor != 0)
                g.m_280509_(px, py, px + 2, py + entryH, barColor);
            int textColor = isSelected ? 0xFFFFFFFF : (isHovered ? 0xFFCCDDFF : COLOR_DIM);
            String prefix = isSelected ? "▶ " : "  ";
            String label = prefix + pname;
            g.m_280488_(f_96547_, label, px + 6, py + 3, textColor);
            // 缓存 entry rect 用于点击检测（滚动后坐标更新）
            if (i < poolEntryRects.size()) {
                BtnRect r = poolEntryRects.get(i);
                r.x = px; r.y = py; r.w = pw; r.h = entryH;
            }
            py += entryH;
        }
        g.m_280618_();
        // 滚动条指示
        if (contentH > listH) {
            int trackX = rx + rw - 3;
            // Thumb height is proportional to the visible fraction with a 14 px minimum. For listH
            // 169 and contentH 216 it is 28561 / 216 = 132, and thumbY moves through the remaining
            // 37 px as poolScroll goes 0..47. maxScroll is positive inside this branch, so the
            // division is defined.
            int thumbH = Math.max(14, listH * listH / contentH);
            int thumbY = listY + (int)((long)poolScroll * (listH - thumbH) / maxScroll);
            g.m_280509_(trackX, listY, trackX + 3, listY + listH, 0x44112233);
            g.m_280509_(trackX, thumbY, trackX + 3, thumbY + thumbH, 0xAA7788AA);
        }
    }

    private void renderSSRShowcase(GuiGraphics g, int x, int y, int w, int mx, int my, float pt) {
        float time = (animTick + pt) / 20f;
        // ---- 标题（呼吸） ----
        int tAlpha = (int)(200 + 55 * Math.sin(time * 2.5));
        String label = "✦ 本期UP ✦";
        g.m_280137_(f_96547_, label, x + w / 2, y,
                Mth.m_14045_(tAlpha, 0, 255) << 24 | 0xFFAACCFF);
        TKKCGachaReward upSSR = TKKCGachaPool.getUpSSR(selectedPoolId);
        // Nothing beyond the label is drawn when the pool has no UP reward or its item id does not
        // resolve.
        if (upSSR == null) return;
        ItemStack stack = resolveRewardStack(upSSR);
        if (stack.m_41619_()) return;
        int cx = x + w / 2;
        int itemAreaY = y + 16;
        int itemAreaH = 130;
        // The item area is 130 px tall starting 16 px below the label, so the 56x56 frame is
        // centred 81 px below y.
        int itemCY = itemAreaY + itemAreaH / 2;
        // ---- 核心：发光框（上下边） ----
        int frameW = 56, frameH = 56;
        int fl = cx - frameW / 2, fr = cx + frameW / 2;
        int ft = itemCY - frameH / 2, fb = itemCY + frameH / 2;
        // The pulse ranges 0.2..1.0 and scales the frame alpha (40..200), pillar length and pillar
        // alpha.
        float pulse = 0.6f + 0.4f * (float)Math.sin(time * 3);
        int frameColor = 0xFF99BBFF;
        int frameAlpha = (int)(pulse * 200);
        int frameCol = frameAlpha << 24 | (frameColor & 0x00FFFFFF);
        g.m_280509_(fl, ft, fr, ft + 2, frameCol);
        g.m_280509_(fl, fb - 2, fr, fb, frameCol);
        // 竖向光柱
        int pillarN = 9;
        int pillarSpread = (int)(w * 0.65);
        // Nine pillars span 65% of the column. For w = 226 the spread is 146 px with an 18.25 px
        // gap. Height and alpha fall with distance from the middle pillar. At full pulse the
        // centre pillar rises 40 px at alpha 50, and the outer pillars rise 20 px at alpha 26.
        // Pillars whose height or alpha is not positive are skipped.
        float pillarGap = (float)pillarSpread / (pillarN - 1);
        for (int i = 0; i < pillarN; i++) {
            int px = Math.round(cx - pillarSpread / 2f + i * pillarGap);
            int distFromCenter = Math.abs(i - pillarN / 2);
            int topH = (int)(40 * pulse) - distFromCenter * 5;
            int botH = (int)(35 * pulse) - distFromCenter * 4;
            int pa = (int)(pulse * (50 - distFromCenter * 6));
            if (pa > 0 && topH > 0) {
                g.m_280509_(px, ft - topH, px + 4, ft, pa << 24 | 0x7799EE);
                g.m_280509_(px, fb, px + 4, fb + botH, pa << 24 | 0x7799EE);
            }
        }
        // 两侧流动光点
        for (int side = -1; side <= 1; side += 2) {
            int lx = cx + side * 38;
            for (int j = 0; j < 7; j++) {
                // Each side has 7 dots 38 px from centre, phase-shifted by 0.14. Each travels from
                // 22 px above to 22 px below the frame as p goes 0..1, with alpha peaking at 150
                // when p = 0.5.
                float p = (time * 1.8f + j * 0.14f) % 1f;
                int ly = (int)(ft - 22 + p * (fb - ft + 44));
                int la = (int)(150 * (1 - Math.abs(p - 0.5f) * 2));
                if (la > 0) g.m_280509_(lx, ly, lx + 3, ly + 5, la << 24 | 0x8899FF);
            }
        }
        // 背景光
        float glowW = 30 + 6 * (float)Math.sin(time * 3.5);
        int ga = (int)(40 + 15 * Math.sin(time * 4));
        if (ga > 0) g.m_280509_((int)(cx - glowW), ft, (int)(cx + glowW), fb,
                ga << 24 | 0xAACCFF);
        // 粒子
        for (int i = 0; i < 18; i++) {
            // 18 glyph particles each rise 85 px from below the frame and fade linearly as p goes
            // 0..1. The glyph cycles through three characters by index mod 4.
            float p = (time * 1.3f + i * 0.55f) % 1f;
            float sx = cx - 50 + (i * 5.8f) % 100;
            float sy = fb + 12 - p * 85;
            int sa = (int)(220 * (1 - p));
            String s = (i % 4 == 0) ? "✦" : (i % 4 == 2) ? "✧" : "·";
            g.m_280137_(f_96547_, s, (int)sx, (int)sy,
                    Mth.m_14045_(sa, 0, 255) << 24 | 0xFFCCEEFF);
        }
        // ---- 物品（放在发光框内居中） ----
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(fl, ft, 0);
        // Scaling the 16 px item icon by 3.5 gives 56 px, exactly filling the frame. The
        // translate-then-scale is pushed and popped so it does not leak into later drawing.
        g.m_280168_().m_85841_(3.5f, 3.5f, 1.0f);
        g.m_280480_(stack, 0, 0);
        g.m_280168_().m_85849_();
        // 物品位置 = 框左上角
        int itemScreenX = fl;
        int itemScreenY = ft;
        // Hover covers the whole 56 px frame, matching the scaled icon.
        if (mx >= itemScreenX && mx < itemScreenX + frameW
                && my >= itemScreenY && my < itemScreenY + frameH) {
            hoveredStack = stack;
            hoveredStackX = itemScreenX;
            hoveredStackY = itemScreenY;
        }
        // ---- 物品名称（简洁，只在框下方） ----
        String name = stack.m_41786_().getString();
        if (name != null && !name.isEmpty()) {
            int nameY = fb + 12;
            int nameAlpha = (int)(220 + 35 * Math.sin(time * 2));
            // The name is drawn twice: first offset by one pixel in black at half alpha as a
            // shadow, then in colour with alpha 185..255.
            g.m_280137_(f_96547_, name, cx + 1, nameY + 1,
                    Mth.m_14045_(nameAlpha / 2, 0, 255) << 24 | 0x000000);
            g.m_280137_(f_96547_, name, cx, nameY,
                    Mth.m_14045_(nameAlpha, 0, 255) << 24 | 0xFFBBDDFF);
        }
        // ---- ★★★★★ ----
        int starY = fb + 24;
        float sp = 0.6f + 0.4f * (float)Math.sin(time * 3);
        int sa = (int)(180 * sp);
        g.m_280137_(f_96547_, "★★★★★", cx, starY,
                Mth.m_14045_(sa, 0, 255) << 24 | 0xFF99BBFF);
    }

    // ---------- 抽取中动画 ----------
    private void renderPulling(GuiGraphics g, float pt) {
        float time = (animTick + pt) / 20f;
        // The spinner is centred at one third of the panel width, slightly above vertical centre.
        int cx = guiLeft + PANEL_W / 3;
        int cy = guiTop + PANEL_H / 2 - 10;
        // 旋转光环
        double r = 22;
        for (int i = 0; i < 8; i++) {
            double a = time * 4 + i * Math.PI / 4;
            // Eight dots 45° apart on a 22 px radius, with alpha ramping 60, 82, … 214 around the
            // ring, rotating 4 radians per time unit.
            int col = Mth.m_14045_(60 + i * 22, 0, 255) << 24 | 0x3366CC;
            g.m_280509_((int)(cx + r * Math.cos(a)) - 2, (int)(cy + r * Math.sin(a)) - 2,
                    (int)(cx + r * Math.cos(a)) + 2, (int)(cy + r * Math.sin(a)) + 2, col);
        }
        // 文字跳动
        int dots = (int)(time * 3) % 3 + 1;
        String txt = "抽取中" + ".".repeat(dots);
        g.m_280137_(f_96547_, txt, cx, cy + 30, COLOR_TEXT);
    }

    // ---------- 结果展示：逐张展开 ----------
    private void renderResults(GuiGraphics g, int mx, int my, float pt) {
        List<TKKCNetworking.RewardData> rewards = currentResult.getRewards();
        // An empty result list draws nothing, not even the continue hint.
        if (rewards.isEmpty()) return;
        int count = rewards.size();
        // Seconds since onGachaResult, by wall clock.
        float elapsed = (System.currentTimeMillis() - stateStartTime) / 1000f;
        int panelCenterX = guiLeft + PANEL_W / 2;
        // 单张卡片居中显示
        if (count == 1) {
            int cardX = panelCenterX - CARD_W / 2;
            int cardY = guiTop + PANEL_H / 2 - CARD_H / 2;
            // The single-card layout passes checkTooltip false, so a lone card never shows a
            // tooltip.
            renderAnimatedCard(g, cardX, cardY, rewards.get(0), elapsed, mx, my, pt, false);
        } else {
            // 多张卡片按 5 列排列
            int cols = 5, gap = 3;
            // Five 42 px columns with 3 px gaps give totalW = 222. Ten rewards make 2 rows and
            // totalH = 119, so sy = guiTop + 26 + (240 - 62 - 119) / 2 = guiTop + 55.
            int totalW = cols * CARD_W + (cols - 1) * gap;
            int rows = (count + cols - 1) / cols;
            int totalH = rows * CARD_H + (rows - 1) * gap;
            int sx = guiLeft + (PANEL_W - totalW) / 2;
            int sy = guiTop + 26 + (PANEL_H - 62 - totalH) / 2;
            for (int i = 0; i < count; i++) {
                int col = i % cols, row = i / cols;
                int cx = sx + col * (CARD_W + gap);
                int cy = sy + row * (CARD_H + gap);
                // 每张卡延迟 0.06s 展开
                float delay = i * 0.06f;
                renderAnimatedCard(g, cx, cy, rewards.get(i), elapsed - delay, mx, my, pt, true);
            }
        }
        // 底部提示
        float pulse = (float)(0.6 + 0.4 * Math.sin((animTick + pt) * 0.12));
        int hc = Mth.m_14045_((int)(160 * pulse), 0, 255) << 24 | 0x335577;
        g.m_280137_(f_96547_, "点击任意位置继续", panelCenterX, guiTop + PANEL_H - 12, hc);
    }

    /** 带展开动画的卡片 */
    private void renderAnimatedCard(GuiGraphics g, int x, int y,
            TKKCNetworking.RewardData reward, float elapsed, int mx, int my,
            float pt, boolean checkTooltip) {
        // 展开进度 0→1（前 0.6s）
        float animT = Math.min(elapsed / 0.6f, 1.0f);
        float scale = easeOutBack(animT);
        if (scale <= 0) return;
        int color = reward.color;
        boolean isSSR = reward.rarityName.equals("SSR");
        // SSR 发光脉冲
        float glowAlpha = (isSSR && elapsed > 0) ? (float)(0.3 + 0.2 * Math.sin((animTick + pt) * 0.1)) : 0;
        // The card scales about its fixed slot centre. At t = 0.5 the overshoot makes it about
        // 1.088 times full size (45x63) before settling at exactly 1.
        int w = (int)(CARD_W * scale), h = (int)(CARD_H * scale);
        int cx = x + CARD_W / 2 - w / 2;
        int cy = y + CARD_H / 2 - h / 2;
        // 发光边框
        if (glowAlpha > 0) {
            int glow = Mth.m_14045_((int)(glowAlpha * 255), 0, 255) << 24 | (color & 0x00FFFFFF);
            g.m_280509_(cx - 2, cy - 2, cx + w + 2, cy + h + 2, glow);
            g.m_280509_(cx - 3, cy - 3, cx + w + 3, cy + h + 3, glow);
        }
        // 卡片底
        g.m_280509_(cx, cy, cx + w, cy + h, COLOR_CARD_BG);
        // 稀有度色边框
        int ba = (int)(200 * scale);
        int bc = Mth.m_14045_(ba, 0, 255) << 24 | (color & 0x00FFFFFF);
        g.m_280509_(cx, cy, cx + w, cy + 1, bc);
        g.m_280509_(cx, cy + h - 1, cx + w, cy + h, bc);
        g.m_280509_(cx, cy, cx + 1, cy + h, bc);
        g.m_280509_(cx + w - 1, cy, cx + w, cy + h, bc);
        // 内容
        if (scale < 0.5f) return; // 太小不渲染内容
        ItemStack stack = resolveStack(reward.itemId);
        if (!stack.m_41619_()) {
            if (reward.nbt != null && !reward.nbt.isEmpty()) {
                // Unparsable NBT is ignored, and the plain item is shown.
                try { stack.m_41751_(net.minecraft.nbt.TagParser.m_129359_(reward.nbt)); }
                catch (Exception ignored) {}
            }
            // The icon is centred horizontally and sits 14 px above the card's centre, leaving
            // room for the rarity label near the bottom.
            int ix = cx + w / 2 - 8;
            int iy = cy + h / 2 - 14;
            g.m_280480_(stack, ix, iy);
            g.m_280370_(f_96547_, stack, ix, iy);
            if (checkTooltip && mx >= ix && mx < ix + 16 && my >= iy && my < iy + 16) {
                hoveredStack = stack;
                hoveredStackX = ix;
                hoveredStackY = iy;
            }
        }
        // 稀有度文字
        g.m_280137_(f_96547_, reward.rarityName, cx + w / 2, cy + h - 10, color);
    }

    // ---------- 详情 ----------
    private void renderDetails(GuiGraphics g, int mx, int my) {
        // 标题
        String detailsTitle = "卡池详情 — " + TKKCGachaPool.getPoolName(selectedPoolId);
        g.m_280137_(f_96547_, detailsTitle,
                guiLeft + PANEL_W / 2, guiTop + 9, COLOR_TITLE);
        g.m_280509_(guiLeft + 5, guiTop + 21,
                guiLeft + PANEL_W - 5, guiTop + 22, COLOR_DIV);
        // 底栏
        g.m_280509_(guiLeft + 5, guiTop + PANEL_H - 18,
                guiLeft + PANEL_W - 5, guiTop + PANEL_H - 17, COLOR_DIV);
        g.m_280137_(f_96547_, "▼ 滚轮滚动 ▼",
                guiLeft + PANEL_W / 2, guiTop + PANEL_H - 13, COLOR_DIM);
        int sx = guiLeft + 8, sy = guiTop + 26;
        int sw = PANEL_W - 16, sh = PANEL_H - 47;
        g.m_280588_(sx, sy, sx + sw, sy + sh);
        int y = sy - detailScroll;
        Map<TKKCGachaRarity, List<TKKCGachaReward>> byRarity = TKKCGachaPool.getRewardsByRarity(selectedPoolId);
        // Sections are listed in a fixed SSR, SR, R, N order. A rarity missing from the map or
        // with no items is skipped and takes no space.
        TKKCGachaRarity[] order = {
                TKKCGachaRarity.SSR, TKKCGachaRarity.SR,
                TKKCGachaRarity.R, TKKCGachaRarity.N
        };
        for (TKKCGachaRarity rarity : order) {
            List<TKKCGachaReward> items = byRarity.getOrDefault(rarity, Collections.emptyList());
            if (items.isEmpty()) continue;
            double rProb = TKKCGachaPool.getRarityProbability(rarity) * 100;
            g.m_280488_(f_96547_,
                    String.format("★ %s  (%.2f%%)", rarity.getDisplayName(), rProb),
                    sx + 4, y, rarity.getColor());
            // Layout pitch is 12 px per section header, 20 px per item and 4 px after each
            // section.
            y += 12;
            // UP rewards weigh 5 and others 1 within their rarity. For example, a rarity at 2%
            // with three items, one of them UP, has total weight 7, so the UP item shows 5/7 × 2 =
            // 1.43% and each other item 0.29%.
            int effectiveTotalW = items.stream().mapToInt(r -> r.isUp() ? 5 : 1).sum();
            for (TKKCGachaReward rw : items) {
                ItemStack stack = resolveRewardStack(rw);
                if (!stack.m_41619_()) {
                    g.m_280480_(stack, sx + 4, y + 1);
                    g.m_280370_(f_96547_, stack, sx + 4, y + 1);
                    if (mx >= sx + 4 && mx < sx + 20 && my >= y + 1 && my < y + 17) {
                        hoveredStack = stack;
                        hoveredStackX = sx + 4;
                        hoveredStackY = y + 1;
                    }
                }
                // The label falls back to the raw item id when the stack did not resolve. If the
                // display name is empty, the id without its "minecraft:" prefix is used.
                String dn = stack.m_41619_() ? rw.getItemId() : stack.m_41786_().getString();
                if (dn.isEmpty()) dn = rw.getItemId().replace("minecraft:", "");
                g.m_280488_(f_96547_, dn, sx + 22, y + 5, COLOR_TEXT);
                if (rw.isUp()) {
                    g.m_280488_(f_96547_, " UP",
                            sx + 22 + f_96547_.m_92895_(dn), y + 5, 0xFFFF8800);
                }
                int effectiveWeight = rw.isUp() ? 5 : 1;
                double iP = (double) effectiveWeight / effectiveTotalW * rProb;
                String ps = String.format("%.2f%%", iP);
                g.m_280488_(f_96547_, ps,
                        sx + sw - f_96547_.m_92895_(ps) - 8, y + 5, COLOR_DIM);
                y += 20;
            }
            y += 4;
        }
        g.m_280618_();
    }

    // ======================== 按钮 ========================
    private void renderButtons(GuiGraphics g, int mx, int my) {
        if (view == View.MAIN) {
            // Buttons are enabled by the per-frame coin count. Disabled buttons get no hover
            // colour, but their cost tooltip still appears, showing the coin shortfall.
            boolean canSingle = coinCount >= 600;
            boolean canTen = coinCount >= 6000;
            hoverSingle = singleR.contains(mx, my) && canSingle;
            hoverTen = tenR.contains(mx, my) && canTen;
            hoverDetail  = detailR.contains(mx, my);
            hoverClose   = closeR != null && closeR.contains(mx, my);
            drawBtn(g, singleR, hoverSingle, canSingle, "单抽");
            drawBtn(g, tenR, hoverTen, canTen, "十连");
            drawBtn(g, detailR, hoverDetail, true, "卡池详情");
            if (closeR != null) drawCloseBtn(g, closeR, hoverClose);
            // Tooltips
            boolean hoverSingleAny = singleR.contains(mx, my);
            boolean hoverTenAny = tenR.contains(mx, my);
            if (hoverSingleAny) {
                if (coinCount < 600)
                    g.m_280557_(f_96547_, Component.m_237113_("宇宙币不足，需要600☩"), mx, my);
                else
                    g.m_280557_(f_96547_, Component.m_237113_("单抽 600☩"), mx, my);
            }
            if (hoverTenAny) {
                if (coinCount < 6000)
                    g.m_280557_(f_96547_, Component.m_237113_("宇宙币不足，需要6000☩"), mx, my);
                else
                    g.m_280557_(f_96547_, Component.m_237113_("十连 6000☩"), mx, my);
            }
            if (hoverDetail)
                g.m_280557_(f_96547_, Component.m_237113_("查看当前卡池所有奖励及概率"), mx, my);
        }
        if (view == View.DETAILS && backR != null) {
            hoverBack = backR.contains(mx, my);
            drawBtn(g, backR, hoverBack, true, "← 返回");
        }
    }

    private void drawBtn(GuiGraphics g, BtnRect r, boolean hover, boolean enabled, String text) {
        // Disabled buttons use the grey fill whatever the hover state. A 1 px highlight on top and
        // a shadow on the bottom edge follow.
        int bg = enabled ? (hover ? COLOR_BTN_HOVER : COLOR_BTN) : COLOR_BTN_DISABLED;
        g.m_280509_(r.x, r.y, r.x + r.w, r.y + r.h, bg);
        // 高光
        g.m_280509_(r.x, r.y, r.x + r.w, r.y + 1, 0x55FFFFFF);
        // 下阴影
        g.m_280509_(r.x, r.y + r.h - 1, r.x + r.w, r.y + r.h, 0x33000000);
        int tc = enabled ? COLOR_WHITE : 0xFFCCCCDD;
        // Text is centred assuming 8 px glyph height, so it sits 6 px down on a 20 px button.
        g.m_280137_(f_96547_, text, r.x + r.w / 2,
                r.y + (r.h - 8) / 2, tc);
    }

    private void drawCloseBtn(GuiGraphics g, BtnRect r, boolean hover) {
        // Drawn separately from drawBtn because it has its own colours, no bottom shadow and no
        // disabled state.
        int bg = hover ? 0xFF5588CC : 0xFF4477AA;
        g.m_280509_(r.x, r.y, r.x + r.w, r.y + r.h, bg);
        g.m_280509_(r.x, r.y, r.x + r.w, r.y + 1, 0x55FFFFFF);
        g.m_280137_(f_96547_, "✕", r.x + r.w / 2,
                r.y + (r.h - 8) / 2, COLOR_WHITE);
    }

    // ======================== Tooltip ========================
    private void renderItemTooltip(GuiGraphics g, ItemStack stack, int x, int y) {
        tooltipLines.clear();
        net.minecraft.resources.ResourceLocation stackId =
                net.minecraftforge.registries.ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        String idStr = stackId != null ? stackId.toString() : "";
        TKKCGachaReward matched = null;
        for (TKKCGachaReward rw : TKKCGachaPool.getPool(selectedPoolId)) {
            if (rw.getItemId().equals(idStr)) { matched = rw; break; }
        }
        if (matched != null) {
            tooltipLines.add(stack.m_41786_());
            int rarityColor = matched.getRarity().getColor();
            String rarityLine = "★ " + matched.getRarity().getDisplayName();
            if (matched.isUp()) rarityLine += "  [UP]";
            // The rarity line is coloured with the rarity's colour and tagged [UP] for UP rewards.
            tooltipLines.add(Component.m_237113_(rarityLine).m_130938_(s -> s.m_178520_(rarityColor)));
            net.minecraft.client.player.LocalPlayer player = Minecraft.m_91087_().f_91074_;
            if (player != null) {
                // Chooses between the two default tooltip flags according to a client option, then
                // skips the first returned line (the name, already added) to avoid showing it
                // twice.
                List<Component> vanillaLines = stack.m_41651_(player,
                        Minecraft.m_91087_().f_91066_.f_92125_ ?
                                TooltipFlag.Default.f_256730_ : TooltipFlag.Default.f_256752_);
                if (vanillaLines.size() > 1) {
                    for (int i = 1; i < vanillaLines.size(); i++) tooltipLines.add(vanillaLines.get(i));
                }
            }
        } else {
            // Items not found in the selected pool get only their hover name.
            tooltipLines.add(stack.m_41786_());
        }
        g.m_280677_(f_96547_, tooltipLines, java.util.Optional.empty(), x, y);
    }

    // ======================== 工具 ========================
    private static ItemStack resolveStack(String itemId) {
        net.minecraft.resources.ResourceLocation rl =
                net.minecraft.resources.ResourceLocation.m_135820_(itemId);
        // Falls back to the empty stack when the id does not parse or the registry returns null,
        // so callers only need an emptiness check.
        if (rl == null) return ItemStack.f_41583_;
        net.minecraft.world.item.Item item =
                net.minecraftforge.registries.ForgeRegistries.ITEMS.getValue(rl);
        return item != null ? new ItemStack(item) : ItemStack.f_41583_;
    }

    private static ItemStack resolveRewardStack(TKKCGachaReward reward) {
        ItemStack stack = resolveStack(reward.getItemId());
        if (!stack.m_41619_()) {
            // Applies the reward's NBT when present, silently keeping the plain item when parsing
            // fails.
            String nbtStr = reward.getNbt();
            if (nbtStr != null && !nbtStr.isEmpty()) {
                try { stack.m_41751_(net.minecraft.nbt.TagParser.m_129359_(nbtStr)); }
                catch (Exception ignored) {}
            }
            // Copies the hover name, recolours it with the rarity colour and sets it as the custom
            // name. A fresh stack is built on every call, and this runs every frame for the
            // showcase and details rows.
            net.minecraft.network.chat.Component name = stack.m_41786_().m_6881_()
                    .m_130938_(s -> s.m_178520_(reward.getRarity().getColor()));
            stack.m_41714_(name);
        }
        return stack;
    }

    private static float easeOutBack(float t) {
        // Back-style easing with f(0) = 0 and f(1) = 1, overshooting past 1 in between (about
        // 1.088 at t = 0.5). Negative input goes below zero.
        float c1 = 1.70158f;
        float c3 = c1 + 1;
        return 1 + c3 * (float)Math.pow(t - 1, 3) + c1 * (float)Math.pow(t - 1, 2);
    }

    private void animParticles() {
        for (Sparkle s : sparkles) {
            // Each tick a sparkle rises by its speed and loses 0.016 life. A sparkle with life 5
            // lasts about 313 ticks before respawning.
            s.y -= s.speed;
            s.life -= 0.016f;
            // Respawns use the current panel origin, so after a resize new sparkles land on the
            // moved panel.
            if (s.life <= 0) s.reset(random, guiLeft, guiTop, PANEL_W, PANEL_H);
        }
    }

    /**
     * Returning false for the pause query keeps the game running while the screen is open.
     */
    @Override public boolean m_7043_() { return false; }

    private static class Sparkle {
        float x, y, speed, life, maxLife, maxAlpha;
        int color;
        /**
         * The constructor reset uses panel-relative coordinates at origin (0,0), then shortens
         * life to 0..1 so this first placement is brief.
         */
        Sparkle(Random r) { reset(r, 0, 0, PANEL_W, PANEL_H); life = r.nextFloat(); }
        void reset(Random r, int px, int py, int pw, int ph) {
            x = px + r.nextFloat() * pw;
            y = py + r.nextFloat() * ph;
            speed = 0.15f + r.nextFloat() * 0.4f;
            // Life starts at 2..5, speed is 0.15..0.55 px per tick and peak alpha is 15..50.
            maxLife = 2 + r.nextFloat() * 3;
            life = maxLife;
            maxAlpha = 15 + r.nextFloat() * 35;
            float t = r.nextFloat();
            // Colour is chosen with a 30% / 30% / 40% split across three tints. Alpha comes from
            // life at draw time, so the stored colour carries no alpha byte.
            color = t < 0.3f ? 0xFFEECC : t < 0.6f ? 0xCCDDFF : 0xFFFFFF;
        }
    }
}
