/*
 * Client screen that shows one profession's skill tree and lets the player spend points on its
 * nodes, switch the active profession and trade for points; in creative mode it also lets the
 * player edit the tree. m_88315_ paints, in order, the top bar, the profession column through
 * ProfessionSelectorPanel, the tree through TreeRenderer, the bottom zone, the hovered node's
 * tooltip and two buttons. Both helpers are built with this screen, and the package-private
 * accessors at the end expose selection, scroll, zoom and hover state to code in this package.
 * Mouse handlers route a left click by screen region in a fixed order and turn it into a packet to
 * the server or a child screen. Right-drag pans and the wheel zooms around the cursor. Points and
 * unlocks are read from ClientSkillDataCache and are not stored here.
 */
package org.zalnevo.bft.ui;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.ftb.mods.ftbquests.client.ClientQuestFile;
import dev.ftb.mods.ftbquests.quest.Quest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

import org.zalnevo.bft.capability.PlayerSkillData;
import org.zalnevo.bft.capability.ProfessionProgress;
import org.zalnevo.bft.config.ConfigManager;
import org.zalnevo.bft.config.NodeType;
import org.zalnevo.bft.config.dto.ProfessionConfig;
import org.zalnevo.bft.config.dto.SkillConfig;
import org.zalnevo.bft.config.dto.SkillNodeConfig;
import org.zalnevo.bft.network.ModNetwork;
import org.zalnevo.bft.network.packet.ExchangePointsPacket;
import org.zalnevo.bft.network.packet.LinkNodesPacket;
import org.zalnevo.bft.network.packet.SwitchProfessionPacket;
import org.zalnevo.bft.network.packet.UnlockNodePacket;
import org.zalnevo.bft.ui.editor.NodeEditScreen;
import org.zalnevo.bft.ui.editor.ProfessionCreateScreen;

import yesman.epicfight.api.data.reloader.SkillManager;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

/**
 * Layout is fixed in pixels: a 75-wide column on the left, a 36-high top bar and a 36-high bottom
 * zone, with the tree filling the rest. The same numbers appear in both the painting and the hit
 * tests, so changing one means changing all of them.
 */
public class SkillTreeScreen extends Screen {

    private final ConfigManager configManager;
    private final ProfessionSelectorPanel selectorPanel;
    private final TreeRenderer treeRenderer;
    private ProfessionConfig selectedProfession;
    /**
     * Node id under the cursor, set through setHoveredNodeId, or null when there is none. Both the
     * tooltip and the click handler read it, so a click acts on whatever was last reported as
     * hovered.
     */
    private String hoveredNodeId;
    private boolean isCreative;
    private boolean editMode;
    /**
     * Node whose link handle is under the cursor, set through setLinkSourceHovered; in edit mode a
     * click on it starts a link.
     */
    private String linkSourceHovered;
    /**
     * Source of a link in progress. It is non-null from the click that starts a link until the
     * next click in the tree area or a press of key code 256.
     */
    private String linkingFromNodeId;

    /**
     * Grid cell under the cursor when no node occupies it. A value of -1 in either coordinate
     * means there is no such cell; only values of 0 or more open the new-node editor.
     */
    private int emptyGridHoveredX = -1;
    private int emptyGridHoveredY = -1;

    /**
     * Pixel offset of the tree's origin from the top-left of the tree area at (75, 36). It is set
     * by centerTree, right-drag and wheel zoom.
     */
    private double scrollX;
    private double scrollY;
    /**
     * Scale applied together with scroll to node positions; the wheel keeps it between 0.3 and
     * 3.0.
     */
    private double zoom = 1.0;

    /**
     * Right-drag state: the press position and the scroll at press time, so the pan comes from the
     * total offset rather than a per-event sum.
     */
    private boolean isDragging;
    private double dragStartX;
    private double dragStartY;
    private double dragScrollStartX;
    private double dragScrollStartY;

    /**
     * Top-left corners of the buttons, computed in m_7856_ from the screen size and reused by both
     * painting and hit testing.
     */
    private int activateBtnX, activateBtnY;
    private static final int ACTIVATE_BTN_W = 100;
    private static final int ACTIVATE_BTN_H = 24;
    private int exchangeBtnX, exchangeBtnY;
    private static final int EXCHANGE_BTN_W = 80;
    private static final int EXCHANGE_BTN_H = 24;
    /**
     * Time and node of the last single click in normal mode; a second click on the same node
     * within 400 ms counts as a double click.
     */
    private long lastClickTime;
    private String lastClickedNodeId;
    private int editToggleX, editToggleY;
    private static final int EDIT_TOGGLE_W = 16;
    private static final int EDIT_TOGGLE_H = 16;

    public SkillTreeScreen(ConfigManager configManager) {
        // The panel and renderer are created once here, so they persist across later calls of
        // m_7856_.
        super(Component.m_237115_("bf_tree.ui.title"));
        this.configManager = configManager;
        this.selectorPanel = new ProfessionSelectorPanel(this);
        this.treeRenderer = new TreeRenderer(this);
    }

    public boolean isCreativeMode() {
        return isCreative;
    }

    public boolean isEditMode() {
        // Edit mode needs both the creative flag and the toggle. editMode itself is kept when
        // isCreative turns false, so it takes effect again once the player is back in creative.
        return isCreative && editMode;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // Creative state is read again on every call, so the edit toggle appears or disappears
        // with the player's game mode; with no player it is false.
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        this.isCreative = player != null && player.m_7500_();

        // Only a null selection is replaced, by the first profession in getAllProfessions'
        // iteration order. A selection made later is kept across calls, and with no professions it
        // stays null.
        if (selectedProfession == null) {
            Collection<ProfessionConfig> all = configManager.getAllProfessions();
            if (!all.isEmpty()) {
                selectedProfession = all.iterator().next();
            }
        }

        // Buttons are centred vertically in the 36-high bottom zone: with f_96544_ = 300 and
        // height 24, y = 300 - 36 + 6 = 270. The exchange button sits 12 pixels left of the
        // activate button.
        this.activateBtnX = this.f_96543_ - ACTIVATE_BTN_W - 10;
        this.activateBtnY = this.f_96544_ - 36 + (36 - ACTIVATE_BTN_H) / 2;

        this.exchangeBtnX = this.activateBtnX - EXCHANGE_BTN_W - 12;
        this.exchangeBtnY = this.f_96544_ - 36 + (36 - EXCHANGE_BTN_H) / 2;

        // The toggle starts 8 pixels right of the column. m_6375_ rebuilds the track position from
        // editToggleX and editToggleY, so both must move together.
        this.editToggleX = 75 + 8;
        this.editToggleY = this.f_96544_ - 36 + (36 - EDIT_TOGGLE_H) / 2;

        // Runs on every call, so the view is recentred and any earlier pan is lost, while zoom is
        // kept.
        centerTree();
    }

    private void centerTree() {
        // Sets scroll so that the middle of the nodes' bounding box lands at the middle of the
        // tree area, at 60 pixels per grid unit times zoom. Example: f_96543_ = 400, f_96544_ =
        // 300, nodes spanning x 0..4 and y 0..2, zoom 1. The area centre is (237.5, 150) and the
        // node centre is (120, 60), giving scrollX = 237.5 - 75 - 120 = 42.5 and scrollY = 150 -
        // 36 - 60 = 54.
        if (selectedProfession == null) return;
        int treeLeft = 75;
        int treeTop = 36;
        int treeW = this.f_96543_ - treeLeft;
        int treeH = this.f_96544_ - treeTop - 36;

        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
        for (SkillNodeConfig node : selectedProfession.getNodes()) {
            minX = Math.min(minX, node.getX());
            minY = Math.min(minY, node.getY());
            maxX = Math.max(maxX, node.getX());
            maxY = Math.max(maxY, node.getY());
        }

        double treeCenterX = treeLeft + treeW / 2.0;
        double treeCenterY = treeTop + treeH / 2.0;
        double nodeCenterX = (minX + maxX) / 2.0 * 60.0 * zoom;
        double nodeCenterY = (minY + maxY) / 2.0 * 60.0 * zoom;

        scrollX = treeCenterX - treeLeft - nodeCenterX;
        scrollY = treeCenterY - treeTop - nodeCenterY;
    }

    // ════════════════════════════════════════════════
    //  Render
    // ════════════════════════════════════════════════

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Fills the whole screen first, and each later call paints over the earlier ones. The node
        // tooltip is drawn before the two buttons, so their own hover tooltips end up on top.
        graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, -1511692);

        // 整体框架
        renderTopBar(graphics);

        selectorPanel.render(graphics, mouseX, mouseY);

        treeRenderer.render(graphics, mouseX, mouseY);


        // 底部按钮区域
        renderButtonZone(graphics);

        renderHoverTooltip(graphics, mouseX, mouseY);

        renderExchangeButton(graphics, mouseX, mouseY);

        renderActivateButton(graphics, mouseX, mouseY);
    }

    // ─── 底部按钮区域 ───
    private void renderButtonZone(GuiGraphics graphics) {
        // Paints the bottom strip from x = 75 to the right edge, the edit toggle in creative mode,
        // and a hint to the left of the exchange button.
        int zoneTop = this.f_96544_ - 36;
        int contentLeft = 75;

        // 底栏背景
        graphics.m_280509_(contentLeft, zoneTop, this.f_96543_, this.f_96544_, -1);
        graphics.m_280509_(contentLeft, zoneTop, this.f_96543_, zoneTop + 1, -5583634);

        // 编辑模式开关 (创造模式)
        if (isCreative) {
            int x = editToggleX;
            int y = editToggleY;
            int size = EDIT_TOGGLE_H;
            String label = "编辑";
            int labelW = this.f_96547_.m_92895_(label);
            // The offset (size - 9) / 2 centres text 9 pixels high in the 16-pixel toggle row.
            graphics.m_280056_(this.f_96547_, label, x + size + 4, y + (size - 9) / 2, editMode ? -14535868 : -11180425, false);

            int trackW = 28;
            int trackH = 14;
            // The track starts 10 pixels past the label. m_6375_ rebuilds this same x from
            // editToggleX, EDIT_TOGGLE_H and the width of the same label text, so the label and
            // these offsets must stay in step with that hit test.
            int tx = x + size + labelW + 10;
            int ty = y + (size - trackH) / 2;
            int trackBg = editMode ? -7816193 : -7824982;
            graphics.m_280509_(tx, ty, tx + trackW, ty + trackH, trackBg);
            // Four one-pixel rectangles draw the track's border over its background.
            graphics.m_280509_(tx, ty, tx + trackW, ty + 1, -8939060);
            graphics.m_280509_(tx, ty + trackH - 1, tx + trackW, ty + trackH, -8939060);
            graphics.m_280509_(tx, ty, tx + 1, ty + trackH, -8939060);
            graphics.m_280509_(tx + trackW - 1, ty, tx + trackW, ty + trackH, -8939060);

            int knobR = 6;
            // The knob is a 12-pixel square centred on kx: at tx + 19 when editMode is on and at
            // tx + 7 when it is off.
            int kx = editMode ? tx + trackW - knobR - 3 : tx + knobR + 1;
            int ky = ty + trackH / 2;
            graphics.m_280509_(kx - knobR, ky - knobR, kx + knobR, ky + knobR, -1);
        }

        // 右键提示
        String hint = "右键拖动页面";
        int hintW = this.f_96547_.m_92895_(hint);
        // The hint is right-aligned to end 8 pixels before the exchange button.
        graphics.m_280056_(this.f_96547_, hint, exchangeBtnX - hintW - 8, zoneTop + (36 - 9) / 2, -7824982, false);
    }

    // ─── 顶栏 ───
    private void renderTopBar(GuiGraphics graphics) {
        // Draws the top bar with the selected profession's name, or a fallback label, at 1.6 times
        // normal size inside an animated frame, plus the point totals on the right.
        int barH = 36;
        // 顶栏背景 - 白色
        graphics.m_280509_(0, 0, this.f_96543_, barH, -1);
        graphics.m_280509_(0, barH - 1, this.f_96543_, barH, -7816193);

        // 标题 - 更大字体
        String title = selectedProfession != null ? selectedProfession.getName() : "技能树";
        float titleScale = 1.6f;
        // Width and height are scaled by hand because the text is drawn through a scaled pose
        // below; a 50-pixel name gives titleW = 80 and titleH = 14.
        int titleW = (int) (f_96547_.m_92895_(title) * titleScale);
        int titleH = (int) (9 * titleScale);
        int titleX = 14;
        int titleY = (barH - titleH) / 2;

        // 动态标题特效
        long timeMillis = System.currentTimeMillis();

        // ── 1. 脉冲蓝光底框 ──
        float glowPhase = (float) Math.sin(timeMillis * 0.003) * 0.5f + 0.5f; // 0.0 → 1.0
        // The sine repeats about every 2094 ms (2π / 0.003), so glowAlpha cycles between 32 and
        // 64.
        int glowAlpha = (int) (32 + glowPhase * 32); // 发光范围
        // The alpha is shifted into the top byte and ORed with a fixed RGB value to form an ARGB
        // colour.
        int glowColor = (glowAlpha << 24) | 0x88BBFF; // 浅亮蓝色半透明
        int glowPadX = 10;
        int glowPadY = 2;
        graphics.m_280509_(titleX - glowPadX, titleY - glowPadY,
                titleX + titleW + glowPadX, titleY + titleH + glowPadY, glowColor);

        // ── 2. 两侧括弧 ──
        // 竖条3px + 上下横条, 随闪烁透明度变化
        int bracketAlpha = (int) (64 + glowPhase * 64);
        // Bracket alpha follows the same phase over 64..128, so the brackets pulse in step with
        // the glow.
        int bracketColor = (bracketAlpha << 24) | 0x88BBFF;
        int bracketW = 3;
        int bracketH = titleH + 6;
        int bracketY = titleY - 3;
        // 左括弧
        graphics.m_280509_(titleX - 8, bracketY, titleX - 8 + bracketW, bracketY + bracketH, bracketColor);
        // Each bracket is a 3-pixel upright with 8-pixel top and bottom strokes; the left one sits
        // 8 pixels before the title and the right one 5 pixels after its scaled width.
        graphics.m_280509_(titleX - 8, bracketY, titleX - 8 + 8, bracketY + 1, bracketColor);
        graphics.m_280509_(titleX - 8, bracketY + bracketH - 1, titleX - 8 + 8, bracketY + bracketH, bracketColor);
        // 右括弧
        int rightBracketX = titleX + titleW + 5;
        graphics.m_280509_(rightBracketX, bracketY, rightBracketX + bracketW, bracketY + bracketH, bracketColor);
        graphics.m_280509_(rightBracketX, bracketY, rightBracketX + 8, bracketY + 1, bracketColor);
        graphics.m_280509_(rightBracketX, bracketY + bracketH - 1, rightBracketX + 8, bracketY + bracketH, bracketColor);

        // ── 3. 四角标记, 与底框闪烁反相 ──
        int accentAlpha = 80 + (int) ((1.0f - glowPhase) * 64);
        // Accent alpha runs from 144 down to 80 as glowPhase rises, the opposite of the glow.
        int accentColor = (accentAlpha << 24) | 0xAADDFF;
        // The corner marks are 6 pixels long and sit on the corners of the glow rectangle.
        int ax1 = titleX - glowPadX;
        int ay1 = titleY - glowPadY;
        int ax2 = titleX + titleW + glowPadX;
        int ay2 = titleY + titleH + glowPadY;
        int alen = 6;
        graphics.m_280509_(ax1, ay1, ax1 + alen, ay1 + 1, accentColor);
        graphics.m_280509_(ax1, ay1, ax1 + 1, ay1 + alen, accentColor);
        graphics.m_280509_(ax2 - alen, ay1, ax2, ay1 + 1, accentColor);
        graphics.m_280509_(ax2 - 1, ay1, ax2, ay1 + alen, accentColor);
        graphics.m_280509_(ax1, ay2 - 1, ax1 + alen, ay2, accentColor);
        graphics.m_280509_(ax1, ay2 - alen, ax1 + 1, ay2, accentColor);
        graphics.m_280509_(ax2 - alen, ay2 - 1, ax2, ay2, accentColor);
        graphics.m_280509_(ax2 - 1, ay2 - alen, ax2, ay2, accentColor);

        // ── 4. 扫描线: 一条浅蓝细线从上往下循环 ──
        float scanPhase = (timeMillis % 3000L) / 3000.0f;
        // scanPhase repeats every 3000 ms, so scanY walks from titleY down to just above titleY +
        // titleH and then jumps back.
        int scanY = titleY + (int) (scanPhase * titleH);
        int scanAlpha = 64;
        int scanColor = (scanAlpha << 24) | 0xAADDFF;
        graphics.m_280509_(titleX, scanY, titleX + titleW, scanY + 1, scanColor);

        // The title is drawn at the pose origin after the pose is moved to titleX, titleY and
        // scaled by titleScale, so its size matches titleW and titleH. The pose change is undone
        // right after, so later drawing is not scaled.
        PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        pose.m_252880_(titleX, titleY, 0);
        pose.m_85841_(titleScale, titleScale, 1.0f);
        graphics.m_280056_(f_96547_, title, 0, 0, -14535868, false);
        pose.m_85849_();

        // 右侧状态
        PlayerSkillData data = ClientSkillDataCache.getData();
        // Both totals show 0 when there is no cached data or no selected profession.
        int available = 0;
        int spent = 0;
        if (data != null && selectedProfession != null) {
            available = data.getAvailablePoints(selectedProfession.getId());
            ProfessionProgress progress = data.getOrCreateProgress(selectedProfession.getId());
            spent = progress.getSpentPoints();
        }

        String availText = "可用: " + available;
        String spentText = "已消耗: " + spent;
        int availW = f_96547_.m_92895_(availText);
        int spentW = f_96547_.m_92895_(spentText);

        // 右对齐
        int maxW = Math.max(availW, spentW);
        // Both lines share one x, taken from the wider text, so they align on the left and the
        // wider one ends 12 pixels from the right edge.
        int rightX = this.f_96543_ - maxW - 12;
        graphics.m_280056_(f_96547_, availText, rightX, 6, -14535868, false);
        graphics.m_280056_(f_96547_, spentText, rightX, 20, -11180425, false);
    }


    private void renderActivateButton(GuiGraphics graphics, int mouseX, int mouseY) {
        // Without a selected profession there is nothing to activate, so the button is not drawn.
        if (selectedProfession == null) return;
        int x = activateBtnX, y = activateBtnY;
        int w = ACTIVATE_BTN_W, h = ACTIVATE_BTN_H;

        PlayerSkillData data = ClientSkillDataCache.getData();
        String activeProfId = data != null ? data.getActiveProfessionId() : null;
        // equals is called on the selected id, so a null activeProfId, as with no cached data,
        // simply compares false and the button reads as inactive.
        boolean isActive = selectedProfession.getId().equals(activeProfId);
        // These inclusive bounds are the same ones the click handler uses for this button.
        boolean hovered = mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h;

        int bg, border, textColor;
        String label;
        // The active state takes priority over hover: the current profession shows its own label
        // and colours and gets no tooltip.
        if (isActive) {
            bg = -7816193;
            border = -8939060;
            textColor = -1;
            label = "当前职业";
        } else if (hovered) {
            bg = -5386768;
            border = -5582593;
            textColor = -15654349;
            label = "启用职业";
        } else {
            bg = -3613452;
            border = -5583634;
            textColor = -15654349;
            label = "启用职业";
        }

        // 阴影
        graphics.m_280509_(x + 1, y + 1, x + w + 1, y + h + 1, 536870912);
        // 背景
        graphics.m_280509_(x, y, x + w, y + h, bg);
        // 边框
        graphics.m_280509_(x, y, x + w, y + 1, border);
        graphics.m_280509_(x, y + h - 1, x + w, y + h, border);
        graphics.m_280509_(x, y, x + 1, y + h, border);
        graphics.m_280509_(x + w - 1, y, x + w, y + h, border);

        int textW = this.f_96547_.m_92895_(label);
        graphics.m_280056_(this.f_96547_, label, x + (w - textW) / 2, y + (h - 9) / 2, textColor, false);

        if (hovered && !isActive) {
            graphics.m_280557_(this.f_96547_,
                    Component.m_237113_("切换到 " + selectedProfession.getName()),
                    mouseX, mouseY);
        }
    }

    private void renderExchangeButton(GuiGraphics graphics, int mouseX, int mouseY) {
        // Drawn whether or not a profession is selected; its click sends an ExchangePointsPacket
        // that carries no profession.
        int x = exchangeBtnX, y = exchangeBtnY;
        int w = EXCHANGE_BTN_W, h = EXCHANGE_BTN_H;
        boolean hovered = mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h;
        int bg = hovered ? -5386768 : -3613452;
        int border = hovered ? -5582593 : -5583634;

        int textColor = -15654349;
        String label = "兑换能力点";

        // 阴影
        graphics.m_280509_(x + 1, y + 1, x + w + 1, y + h + 1, 536870912);
        // 背景
        graphics.m_280509_(x, y, x + w, y + h, bg);
        // 边框
        graphics.m_280509_(x, y, x + w, y + 1, border);
        graphics.m_280509_(x, y + h - 1, x + w, y + h, border);
        graphics.m_280509_(x, y, x + 1, y + h, border);
        graphics.m_280509_(x + w - 1, y, x + w, y + h, border);

        int textW = this.f_96547_.m_92895_(label);
        graphics.m_280056_(this.f_96547_, label, x + (w - textW) / 2, y + (h - 9) / 2, textColor, false);

        if (hovered) {
            LocalPlayer p = Minecraft.m_91087_().f_91074_;
            // The tooltip shows the local player's f_36078_ value, or 0 when there is no player.
            int level = p != null ? p.f_36078_ : 0;
            graphics.m_280557_(this.f_96547_,
                    Component.m_237113_("当前等级: " + level + "  消耗10级兑换1能力点"), mouseX, mouseY);
        }
    }

    private void renderHoverTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        // Builds the hovered node's tooltip line by line: skill details or attribute text, then
        // the cost, any unfinished quest, and the unlock status. Nothing is drawn unless a hovered
        // node exists in the selected profession.
        if (hoveredNodeId == null || selectedProfession == null) return;

        SkillNodeConfig node = selectedProfession.getNodeById(hoveredNodeId);
        if (node == null) return;

        PlayerSkillData data = ClientSkillDataCache.getData();
        boolean unlocked = data != null && data.isNodeUnlocked(
                selectedProfession.getId(), node.getId());

        List<Component> lines = new ArrayList<>();

        // Skill lines need a SkillConfig whose skill id SkillManager resolves; otherwise the
        // tooltip starts directly with the cost.
        if (node.getType() == NodeType.SKILL) {
            SkillConfig skc = node.getSkillConfig();
            if (skc != null && skc.getSkillId() != null) {
                Skill efSkill = SkillManager.getSkill(skc.getSkillId());
                if (efSkill != null) {
                    // 技能名称 (从 translationKey 获取)
                    String skillName = Component.m_237115_(efSkill.getTranslationKey()).getString();
                    lines.add(Component.m_237113_(skillName).m_6270_(Style.f_131099_.m_178520_(-7816193)));

                    // 技能描述 (从 EpicFight .tooltip 获取)
                    String tooltipKey = efSkill.getTranslationKey() + ".tooltip";
                    java.util.List<Object> tooltipArgs = efSkill.getTooltipArgsOfScreen(new java.util.ArrayList<>());
                    Component descComponent = Component.m_237110_(tooltipKey, tooltipArgs.toArray());
                    String skillDesc = descComponent.getString();
                    // A translation that comes back equal to its key counts as missing, so no raw
                    // key is shown; a description that is found is split on newlines into separate
                    // lines.
                    if (!skillDesc.equals(tooltipKey) && !skillDesc.isEmpty()) {
                        for (String line : skillDesc.split("\n")) {
                            lines.add(Component.m_237113_(line).m_6270_(Style.f_131099_.m_178520_(-7824965)));
                        }
                    }

                    // 属性修饰符
                    Set<Map.Entry<Attribute, AttributeModifier>> modifierEntries = efSkill.getModfierEntry();
                    if (modifierEntries != null) {
                        for (Map.Entry<Attribute, AttributeModifier> entry : modifierEntries) {
                            Attribute attr = entry.getKey();
                            AttributeModifier mod = entry.getValue();
                            String attrName = Component.m_237115_(attr.m_22087_()).getString();
                            double val = mod.m_22218_();
                            // Additive values print with one decimal and an explicit plus sign
                            // when positive, so 2.5 gives +2.5 and -1 gives -1.0. Both multiply
                            // kinds print as a signed whole percentage, so 0.15 gives +15%.
                            String op = switch (mod.m_22217_()) {
                                case ADDITION -> val >= 0 ? String.format("+%.1f", val) : String.format("%.1f", val);
                                case MULTIPLY_BASE -> String.format("%+.0f%%", val * 100);
                                case MULTIPLY_TOTAL -> String.format("%+.0f%%", val * 100);
                            };
                            lines.add(Component.m_237113_("  " + op + " " + attrName)
                                    .m_6270_(Style.f_131099_.m_178520_(-6702098)));
                        }
                    }

                    // 消耗
                    float consumption = efSkill.getConsumption();
                    // A consumption of zero or below adds no line.
                    if (consumption > 0) {
                        lines.add(Component.m_237113_("  消耗 " + String.format("%.1f", consumption) + " 耐力")
                                .m_6270_(Style.f_131099_.m_178520_(-7824965)));
                    }

                    // 持续时间
                    int maxDur = efSkill.getMaxDuration();
                    if (maxDur > 0) {
                        // Duration is divided by 20.0, so 100 shows as 5.0 and 30 as 1.5.
                        lines.add(Component.m_237113_("  持续 " + maxDur / 20.0 + " 秒")
                                .m_6270_(Style.f_131099_.m_178520_(-7824965)));
                    }
                }
            }
        } else {
            // 属性节点
            String desc = node.getDescription();
            // For non-skill nodes the node's own description is used first; formatDescription of
            // the attribute config is only a fallback when that is null or empty.
            if (desc == null || desc.isEmpty()) {
                if (node.getAttributeConfig() != null) {
                    desc = node.getAttributeConfig().formatDescription();
                }
            }
            if (desc != null && !desc.isEmpty()) {
                lines.add(Component.m_237113_(desc).m_6270_(Style.f_131099_.m_178520_(5596791)));
            }
        }

        // 花费 (学过技能的减半显示)
        int displayCost = node.getCost();
        // The halved price is for display only, on locked skill nodes whose Epic Fight skill the
        // local player has already learned. Integer division rounds down, so cost 5 shows 2 and
        // cost 1 shows 0.
        if (!unlocked && node.getType() == NodeType.SKILL) {
            var skc = node.getSkillConfig();
            if (skc != null && skc.getSkillId() != null) {
                var efSkill = SkillManager.getSkill(skc.getSkillId());
                if (efSkill != null) {
                    var player = Minecraft.m_91087_().f_91074_;
                    if (player != null) {
                        LocalPlayerPatch patch = EpicFightCapabilities.getLocalPlayerPatch(player);
                        if (patch != null && patch.getSkillCapability().hasLearned(efSkill)) {
                            displayCost = Math.max(0, displayCost / 2);
                        }
                    }
                }
            }
        }
        String costText = "花费 " + displayCost + " 能力点";
        // The note is added only when the shown price differs, so a cost of 0 never gets the note.
        if (displayCost != node.getCost()) {
            costText += " (已学会半价)";
        }
        lines.add(Component.m_237113_(costText).m_6270_(Style.f_131099_.m_178520_(6719658)));

        // 前置任务检查 (并渲染 quest 信息)
        boolean questCompleted = true;
        // Quest ids are parsed as unsigned hexadecimal. A malformed id is swallowed and, like a
        // missing quest file, team data or quest, adds no quest line.
        if (node.isQuestRequired() && node.getFtbQuestId() != null && !node.getFtbQuestId().isEmpty()) {
            try {
                long questId = Long.parseUnsignedLong(node.getFtbQuestId(), 16);
                ClientQuestFile questFile = ClientQuestFile.INSTANCE;
                if (questFile != null && questFile.selfTeamData != null) {
                    Quest ftbQuest = questFile.getQuest(questId);
                    if (ftbQuest != null) {
                        questCompleted = questFile.selfTeamData.isCompleted(ftbQuest);
                        if (!questCompleted) {
                            String questName = ftbQuest.getTitle().getString();
                            lines.add(Component.m_237113_("需要完成任务: " + questName)
                                    .m_6270_(Style.f_131099_.m_178520_(16750950)));
                            // The double-click hint appears only while the node is locked, the
                            // same condition m_6375_ checks before opening the quest.
                            if (!unlocked) {
                                lines.add(Component.m_237113_("双击查看任务")
                                        .m_6270_(Style.f_131099_.m_178520_(16759688)));
                            }
                        }
                    }
                }
            } catch (NumberFormatException ignored) {}
        }

        // 前置状态
        if (!unlocked) {
            // Prerequisites are the nodes whose connection lists contain this node, and the hint
            // offers unlocking only when every one of them is unlocked. A node with no incoming
            // connections therefore always reads as unlockable, and with no cached data any
            // prerequisite reads as locked.
            ProfessionProgress progress = data != null ? data.getOrCreateProgress(selectedProfession.getId()) : null;
            boolean canUnlock = true;
            for (SkillNodeConfig candidate : selectedProfession.getNodes()) {
                if (candidate.getConnections().contains(node.getId())) {
                    if (progress == null || !progress.isUnlocked(candidate.getId())) {
                        canUnlock = false;
                        break;
                    }
                }
            }
            if (canUnlock) {
                lines.add(Component.m_237113_("点击解锁").m_6270_(Style.f_131099_.m_178520_(6724044)));
            } else {
                lines.add(Component.m_237113_("需要先解锁前置").m_6270_(Style.f_131099_.m_178520_(10070715)));
            }
        } else {
            lines.add(Component.m_237113_("已解锁").m_6270_(Style.f_131099_.m_178520_(6724044)));
            // Only unlocked skill nodes advertise the slot screen, the same case the double-click
            // handler opens.
            if (node.getType() == NodeType.SKILL) {
                lines.add(Component.m_237113_("双击打开装备槽位")
                        .m_6270_(Style.f_131099_.m_178520_(0x88BBFF)));
            }
        }

        graphics.m_280677_(this.f_96547_, lines, Optional.empty(), mouseX, mouseY);
    }

    // ════════════════════════════════════════════════
    //  Input
    // ════════════════════════════════════════════════

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Left clicks are routed by region in this order: profession column, edit toggle, exchange
        // button, activate button, then the tree area, and the first match consumes the click.
        // Left clicks that match nothing, and buttons other than left and right, go to the
        // superclass.
        if (button == 0) {
            if (mouseX < 75 && mouseY > 36) {
                // In edit mode the column's add button opens ProfessionCreateScreen instead of
                // making a selection; its hover state is cleared first.
                if (isEditMode() && selectorPanel.isAddButtonHovered(mouseX, mouseY)) {
                    selectorPanel.clearAddHover();
                    Minecraft.m_91087_().m_91152_(new ProfessionCreateScreen(this));
                    return true;
                }
                // Any other click in the column is handed to the panel and the tree is recentred,
                // whether or not the selection changed.
                selectorPanel.mouseClicked(mouseX, mouseY);
                centerTree();
                return true;
            }

            // Rebuilds the track rectangle that renderButtonZone draws: tx = editToggleX + 16 +
            // label width + 10, ty = editToggleY + 1, 28 by 14 pixels.
            if (isCreative && mouseY >= this.f_96544_ - 36) {
                int tx = editToggleX + EDIT_TOGGLE_H + f_96547_.m_92895_("编辑") + 10;
                int ty = editToggleY + 1;
                if (mouseX >= tx && mouseX <= tx + 28 && mouseY >= ty && mouseY <= ty + 14) {
                    editMode = !editMode;
                    return true;
                }
            }

            // This click does not depend on a selected profession.
            if (mouseX >= exchangeBtnX && mouseX <= exchangeBtnX + EXCHANGE_BTN_W
                    && mouseY >= exchangeBtnY && mouseY <= exchangeBtnY + EXCHANGE_BTN_H) {
                ModNetwork.sendToServer(new ExchangePointsPacket());
                return true;
            }

            if (selectedProfession != null && mouseX >= activateBtnX && mouseX <= activateBtnX + ACTIVATE_BTN_W
                    && mouseY >= activateBtnY && mouseY <= activateBtnY + ACTIVATE_BTN_H) {
                PlayerSkillData data = ClientSkillDataCache.getData();
                String activeProfId = data != null ? data.getActiveProfessionId() : null;
                // Clicking the already active profession sends nothing but still consumes the
                // click.
                if (!selectedProfession.getId().equals(activeProfId)) {
                    ModNetwork.sendToServer(new SwitchProfessionPacket(selectedProfession.getId()));
                }
                return true;
            }

            // ── 连线模式：点击目标节点完成连线 ──
            if (mouseX >= 75 && mouseY > 36 && mouseY < f_96544_ - 36) {
                // A pending link is finished before any other edit action. Hovering a different
                // node sends the link, while clicking the source itself or empty space cancels it;
                // either way linking ends.
                if (isEditMode() && linkingFromNodeId != null) {
                    if (hoveredNodeId != null && !hoveredNodeId.equals(linkingFromNodeId)) {
                        ModNetwork.sendToServer(new LinkNodesPacket(
                                selectedProfession.getId(), linkingFromNodeId, hoveredNodeId));
                    }
                    linkingFromNodeId = null;
                    return true;
                }

                // ── 编辑模式 ──
                if (isEditMode() && selectedProfession != null) {
                    // In edit mode a link handle takes priority over an empty cell, and an empty
                    // cell over a node; a click on none of these returns false.
                    if (linkSourceHovered != null) {
                        linkingFromNodeId = linkSourceHovered;
                        return true;
                    }
                    // The new-node editor receives the empty cell's grid coordinates and null in
                    // place of a node.
                    if (emptyGridHoveredX >= 0 && emptyGridHoveredY >= 0) {
                        // 点击空网格 → 新建节点
                        Minecraft.m_91087_().m_91152_(new NodeEditScreen(
                                this, selectedProfession.getId(), emptyGridHoveredX, emptyGridHoveredY, null));
                        return true;
                    }
                    if (hoveredNodeId != null) {
                        // 点击已有节点 → 编辑
                        SkillNodeConfig node = selectedProfession.getNodeById(hoveredNodeId);
                        if (node != null) {
                            Minecraft.m_91087_().m_91152_(new NodeEditScreen(
                                    this, selectedProfession.getId(), node));
                            return true;
                        }
                    }
                    return false;
                }

                // ── 正常模式 ──
                if (!isEditMode()) {
                    // In normal mode a click on no node reaches the superclass.
                    if (hoveredNodeId != null && selectedProfession != null) {
                        long now = System.currentTimeMillis();
                        // A double click needs the same node and less than 400 ms since the
                        // previous click; the first click of the pair has already sent an unlock
                        // request.
                        if (hoveredNodeId.equals(lastClickedNodeId) && now - lastClickTime < 400) {
                            // 双击 — 未解锁任务节点打开 FTB Quests 任务界面
                            SkillNodeConfig dblNode = selectedProfession.getNodeById(hoveredNodeId);
                            if (dblNode != null) {
                                PlayerSkillData dblData = ClientSkillDataCache.getData();
                                boolean dblUnlocked = dblData != null && dblData.isNodeUnlocked(
                                        selectedProfession.getId(), dblNode.getId());
                                // 未解锁 + 需要任务 → 直达任务
                                if (!dblUnlocked && dblNode.isQuestRequired()
                                        && dblNode.getFtbQuestId() != null
                                        && !dblNode.getFtbQuestId().isEmpty()) {
                                    try {
                                        // The quest screen is opened by a lambda passed to m_6937_
                                        // on the client instance rather than by a direct call.
                                        long qId = Long.parseUnsignedLong(dblNode.getFtbQuestId(), 16);
                                        if (ClientQuestFile.exists()) {
                                            var ftbQuest = ClientQuestFile.INSTANCE.getQuest(qId);
                                            if (ftbQuest != null) {
                                                net.minecraft.client.Minecraft.m_91087_().m_6937_(
                                                        () -> ClientQuestFile.openGui(ftbQuest, true));
                                                // Clearing the click record keeps a third quick
                                                // click from counting as another double click.
                                                lastClickTime = 0;
                                                lastClickedNodeId = null;
                                                return true;
                                            }
                                        }
                                    } catch (NumberFormatException ignored) {}
                                }
                                // 已解锁 + 技能节点 → 技能槽位
                                if (dblUnlocked && dblNode.getType() == NodeType.SKILL) {
                                    var skc = dblNode.getSkillConfig();
                                    if (skc != null) {
                                        var efSkill = SkillManager.getSkill(skc.getSkillId());
                                        if (efSkill != null) {
                                            Minecraft.m_91087_().m_91152_(
                                                    new org.zalnevo.bft.ui.SkillSlotScreen(
                                                            this, selectedProfession.getId(),
                                                            dblNode.getId(), efSkill));
                                            lastClickTime = 0;
                                            lastClickedNodeId = null;
                                            return true;
                                        }
                                    }
                                }
                            }
                        }
                        // A double click that fits neither case falls through to here, is recorded
                        // as a new first click and sends another unlock request.
                        lastClickTime = now;
                        lastClickedNodeId = hoveredNodeId;

                        // 单击发送解锁请求
                        ModNetwork.sendToServer(new UnlockNodePacket(selectedProfession.getId(), hoveredNodeId));
                        return true;
                    }
                }
            }
        }

        if (button == 1) {
            // The right button starts a pan anywhere on the screen by recording the press point
            // and the current scroll.
            isDragging = true;
            dragStartX = mouseX;
            dragStartY = mouseY;
            dragScrollStartX = scrollX;
            dragScrollStartY = scrollY;
            return true;
        }

        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Releasing the right button ends a pan; other releases go to the superclass.
        if (button == 1 && isDragging) {
            isDragging = false;
            return true;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (isDragging && button == 1) {
            // Scroll is the scroll at press time plus the total mouse offset. For example,
            // pressing at x 100 with scrollX 20 and dragging to x 130 gives 50, however many drag
            // events arrived.
            scrollX = dragScrollStartX + (mouseX - dragStartX);
            scrollY = dragScrollStartY + (mouseY - dragStartY);
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Wheel zoom applies only to the right of the column and below the top bar, which includes
        // the bottom zone.
        if (mouseX >= 75 && mouseY > 36) {
            double oldZoom = zoom;
            // Each wheel step of 1 changes zoom by 0.1, clamped to 0.3..3.0, so at 3.0 further
            // steps up change nothing.
            zoom += delta * 0.1;
            zoom = Math.max(0.3, Math.min(3.0, zoom));

            double treeLeft = 75;
            double treeTop = 36;
            // The tree point under the cursor is found using the old zoom, and scroll is then
            // reset so that point stays under the cursor at the new zoom. Example: mouseX 275,
            // scrollX 0, zoom going from 1 to 1.1 gives worldX = 200 and scrollX = 275 - 75 - 220
            // = -20.
            double worldX = (mouseX - treeLeft - scrollX) / oldZoom;
            double worldY = (mouseY - treeTop - scrollY) / oldZoom;
            scrollX = mouseX - treeLeft - worldX * zoom;
            scrollY = mouseY - treeTop - worldY * zoom;

            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Key code 256 first cancels a pending link, and only a press with no link in progress
        // calls m_7379_; key code 75 calls m_7379_ directly.
        if (keyCode == 256) {
            if (linkingFromNodeId != null) {
                linkingFromNodeId = null;
                return true;
            }
            m_7379_();
            return true;
        }
        if (keyCode == 75) {
            m_7379_();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    // ════════════════════════════════════════════════
    //  Accessors
    // ════════════════════════════════════════════════

    ConfigManager getConfigManager() {
        return configManager;
    }

    ProfessionConfig getSelectedProfession() {
        return selectedProfession;
    }

    /**
     * Changing the selection here does not recentre the tree; m_6375_ calls centerTree itself
     * after the column handles a click.
     */
    void setSelectedProfession(ProfessionConfig prof) {
        this.selectedProfession = prof;
    }

    double getScrollX() {
        return scrollX;
    }

    double getScrollY() {
        return scrollY;
    }

    double getZoom() {
        return zoom;
    }

    /**
     * Within this class, the three hover setters are the only writers of hoveredNodeId,
     * linkSourceHovered and the empty-cell coordinates, and clicks act on whatever values they
     * last stored.
     */
    void setHoveredNodeId(String id) {
        this.hoveredNodeId = id;
    }

    void setLinkSourceHovered(String sourceNodeId) {
        this.linkSourceHovered = sourceNodeId;
    }

    void setEmptyGridHovered(int gx, int gy) {
        this.emptyGridHoveredX = gx;
        this.emptyGridHoveredY = gy;
    }

    boolean isLinking() {
        return linkingFromNodeId != null;
    }

    String getLinkingFromNodeId() {
        return linkingFromNodeId;
    }
}
