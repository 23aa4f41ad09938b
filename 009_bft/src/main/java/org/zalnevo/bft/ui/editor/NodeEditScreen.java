/*
 * Provides a full-screen editor for one skill-tree node of a profession. It either creates a node
 * at a given grid position linked from a source node, or edits an existing one. The drawing method
 * lays out a left type switch (attribute or skill), a scrolling form of text fields, a quest
 * toggle and a grid of the player's first 36 inventory slots. The click handler recomputes that
 * geometry from the same constants and text heights to hit-test it, so the two must change
 * together. Typed input goes to whichever field focusedField names, through getFieldText and
 * setFieldText, while syncAttrFromText keeps the attribute index in step with typed text. Save and
 * delete send a packet through ModNetwork and then switch back to the parent screen.
 */
package org.zalnevo.bft.ui.editor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

import org.lwjgl.glfw.GLFW;
import org.zalnevo.bft.config.dto.AttributeConfig;
import org.zalnevo.bft.config.dto.SkillConfig;
import org.zalnevo.bft.config.dto.SkillNodeConfig;
import org.zalnevo.bft.network.ModNetwork;
import org.zalnevo.bft.network.packet.DeleteNodePacket;
import org.zalnevo.bft.network.packet.SaveNodePacket;

import yesman.epicfight.api.data.reloader.SkillManager;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.world.item.SkillBookItem;

/**
 * 技能树节点编辑界面（新建 / 编辑节点）
 */
public class NodeEditScreen extends Screen {

    // ========== 布局 ==========
    private static final int LEFT_PANEL_W = 60;
    /**
     * Side padding of the form. With LEFT_PANEL_W 60 the form starts at x = 70, and on a 400-wide
     * screen it is 400 - 70 - 10 = 320 wide. The drawing and click code both derive positions from
     * these constants, so they stay aligned only while both use them unchanged.
     */
    private static final int CONTENT_MARGIN = 10;
    /**
     * Height of every text field. A labelled row takes the text height + 3 + FIELD_H, and rows are
     * separated by 12 more pixels.
     */
    private static final int FIELD_H = 18;
    /**
     * Size of an inventory slot and of the icon preview box. Together with SLOT_GAP this gives a
     * slot pitch of 19 pixels.
     */
    private static final int SLOT_SIZE = 18;
    private static final int SLOT_GAP = 1;
    /**
     * The scroll viewport begins under the top bar, and the type buttons in the left column are
     * placed relative to it.
     */
    private static final int TOP_BAR_H = 28;
    /**
     * The viewport ends at h - 30. The cancel and save buttons are 20 high, centred in this bar at
     * h - 30 + 5.
     */
    private static final int BOTTOM_BAR_H = 30;

    /**
     * operationIdx indexes this array and its entry is sent unchanged in the save packet. The edit
     * constructor maps "multiply_base" to index 1, so the order here must stay as is.
     */
    private static final String[] OPERATIONS = { "addition", "multiply_base" };

    // ========== 状态 ==========
    private final Screen parent;
    /**
     * Passed unchanged into every save and delete packet.
     */
    private final String professionId;
    /**
     * Null means new-node mode: the title reads 添加节点, no delete button is drawn or clickable, and
     * save uses the packet constructor without a node id.
     */
    private final SkillNodeConfig existingNode;

    // 节点编辑变量
    private final String sourceNodeId;
    /**
     * The grid position is never edited on this screen and is sent back as it was received.
     * sourceNodeId, above, is only non-null for new nodes and goes into the new-node packet.
     */
    private final int initX, initY;
    /**
     * Chooses which form is drawn and hit-tested and which packet shape save sends. Switching
     * types keeps the other mode's text, so switching back restores it.
     */
    private boolean isSkillType;
    /**
     * Field codes: 0 value, 1 icon, 2 cost, 3 skill id, 4 quest id, 5 attribute id, and -1 for
     * none. The key, char, backspace and clipboard paths all dispatch on this number.
     */
    private int focusedField = -1;

    // 字段
    private String valueText, iconId, costText;
    // 字段（技能模式）
    private String skillIdText;
    // 任务条件
    private boolean questRequired;
    /**
     * Input into this field is limited to hex digits. It is only sent when questRequired is set,
     * otherwise save sends an empty string.
     */
    private String questIdText;
    // 属性下拉
    private int selectedAttrIdx = -1;
    /**
     * Index into OPERATIONS. The operation field is not typed into: each click on it advances this
     * index by one, wrapping around.
     */
    private int operationIdx = 0;
    /**
     * While true, the dropdown captures wheel scrolling, and any content click closes it.
     */
    private boolean showAttrList;
    /**
     * Index of the first attribute shown in the dropdown. It is clamped while drawing so the last
     * page stays full.
     */
    private int attrListScroll;
    /**
     * Built once, on demand, by the setup method. It stays null while the screen has only been in
     * skill mode. selectedAttrIdx indexes this list, with -1 meaning no match.
     */
    private List<Attribute> allAttributes;
    /**
     * Text form of the attribute key, typed or picked. Save uses the matched index rather than
     * this text, so text that matches no key falls back to the default.
     */
    private String attrId;
    /**
     * Counts drawing calls. The cursor shows while the count mod 20 is below 10, and typing resets
     * it to 0 so the cursor appears at once.
     */
    private int cursorBlink;
    /**
     * Used only for the preview box; the saved icon is the iconId string.
     */
    private ItemStack selectedIconStack = ItemStack.f_41583_;
    /**
     * maxScroll is recomputed on every draw call and read by the wheel handler, so before the
     * first draw the wheel does not scroll the form.
     */
    private int scrollOffset, maxScroll;

    // ========== 构造 ==========

    /** 新建节点 */
    public NodeEditScreen(Screen parent, String professionId, int x, int y, String sourceNodeId) {
        // New-node setup. x and y become initX and initY, and sourceNodeId is kept for the save
        // packet. Fields start at cost 1, value 1.0, addition and the attack damage attribute, in
        // attribute mode.
        super(Component.m_237113_("添加节点"));
        this.parent = parent;
        this.professionId = professionId;
        this.existingNode = null;
        this.sourceNodeId = sourceNodeId;
        this.initX = x;
        this.initY = y;
        this.costText = "1";
        this.iconId = "";
        this.valueText = "1.0";
        this.attrId = "minecraft:generic.attack_damage";
        this.operationIdx = 0;
        this.skillIdText = "";
        this.isSkillType = false;
        this.questRequired = false;
        this.questIdText = "";
    }

    /** 编辑现有节点 */
    public NodeEditScreen(Screen parent, String professionId, SkillNodeConfig node) {
        // Edit setup. Every field is filled from the node so that saving unchanged input resends
        // the same data under existingNode's id.
        super(Component.m_237113_("编辑节点"));
        this.parent = parent;
        this.professionId = professionId;
        this.existingNode = node;
        this.sourceNodeId = null;
        this.initX = node.getX();
        this.initY = node.getY();
        this.costText = String.valueOf(node.getCost());
        // A null icon or quest id becomes an empty string, so later isEmpty checks and
        // concatenation never meet null.
        this.iconId = node.getIcon() != null ? node.getIcon() : "";
        this.questRequired = node.isQuestRequired();
        this.questIdText = node.getFtbQuestId() != null ? node.getFtbQuestId() : "";

        AttributeConfig ac = node.getAttributeConfig();
        SkillConfig sc = node.getSkillConfig();
        // A skill config is checked first, so a node carrying both configs opens as a skill node.
        if (sc != null) {
            this.isSkillType = true;
            this.skillIdText = sc.getSkillId() != null ? sc.getSkillId() : "";
            // Attribute defaults are still filled, so switching the type to attribute shows usable
            // values.
            this.attrId = "minecraft:generic.attack_damage";
            this.valueText = "1.0";
            this.operationIdx = 0;
        } else if (ac != null) {
            this.isSkillType = false;
            this.skillIdText = "";
            this.attrId = ac.getAttributeId();
            this.valueText = formatDouble(ac.getValue());
            // Any operation other than "multiply_base", including null, maps to index 0
            // (addition).
            this.operationIdx = "multiply_base".equals(ac.getOperation()) ? 1 : 0;
        } else {
            // A node with neither config opens as an attribute node with the same defaults as a
            // new node.
            this.isSkillType = false;
            this.skillIdText = "";
            this.attrId = "minecraft:generic.attack_damage";
            this.valueText = "1.0";
            this.operationIdx = 0;
        }
    }

    /**
     * Builds the attribute list and restores the icon preview. The click handler also calls this
     * when switching to attribute mode with no list yet. The null check keeps the list built only
     * once, so later calls only repeat the icon lookup.
     */
    @Override
    protected void m_7856_() {
        if (!isSkillType && allAttributes == null) {
            allAttributes = new ArrayList<>();
            for (Attribute attr : ForgeRegistries.ATTRIBUTES) allAttributes.add(attr);
            // Attributes are sorted by their translated display name, so the dropdown order
            // follows the client language, not the registry keys.
            allAttributes.sort(Comparator.comparing(attribute -> Component.m_237115_(attribute.m_22087_()).getString()));
            selectedAttrIdx = -1;
            for (int i = 0; i < allAttributes.size(); i++) {
                // Finds the attribute whose registry key string equals attrId exactly. When none
                // does, selectedAttrIdx stays -1 and the field shows its placeholder.
                if (ForgeRegistries.ATTRIBUTES.getKey(allAttributes.get(i)).toString().equals(attrId)) {
                    selectedAttrIdx = i;
                    break;
                }
            }
        }
        // 初始化图标预览
        if (!iconId.isEmpty()) {
            // The icon preview is restored from a saved ID. An unknown ID resolves to the empty
            // item and is ignored, and a malformed ID is ignored too.
            ResourceLocation iconLoc = ResourceLocation.m_135820_(iconId);
            Item item = iconLoc != null ? ForgeRegistries.ITEMS.getValue(iconLoc) : null;
            if (item != null && item != Items.f_41852_) {
                selectedIconStack = new ItemStack(item);
            }
        }
    }

    // ========== 渲染 ==========

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
        // Draws the whole screen per call: bars, type column, the scrolled form clipped to the
        // viewport, then the scrollbar, dropdown, bottom buttons and delete button on top. Every
        // position here is repeated in the click handler.
        cursorBlink++;
        this.m_280273_(graphics);

        // Example for w = 400: contentX = 70 and contentW = 320. halfW = (320 - 14) / 2 = 153, so
        // the right column starts at 70 + 153 + 14 = 237.
        int w = this.f_96543_, h = this.f_96544_;
        int contentX = LEFT_PANEL_W + CONTENT_MARGIN;
        int contentW = w - contentX - CONTENT_MARGIN;
        int halfW = (contentW - 14) / 2; // 2列字段公共半宽
        int rightColX = contentX + halfW + 14; // 右列起点

        // ── 顶栏 ──
        graphics.m_280509_(0, 0, w, TOP_BAR_H, 0xFFFFFFFF);
        // A one-pixel line along the bottom edge of the top bar.
        graphics.m_280509_(0, TOP_BAR_H - 1, w, TOP_BAR_H, 0xFF88BBFF);
        String title = existingNode != null ? "编辑节点" : "添加节点";
        int titleW = f_96547_.m_92895_(title);
        // The title is centred by subtracting its measured width from the screen width.
        graphics.m_280488_(f_96547_, title, (w - titleW) / 2, 7, 0xFF223344);

        // ── 左侧栏 ──
        graphics.m_280509_(0, TOP_BAR_H, LEFT_PANEL_W, h, 0xFFE8EEF4);
        graphics.m_280509_(LEFT_PANEL_W - 1, TOP_BAR_H, LEFT_PANEL_W, h, 0xFFAACCEE);

        String typeLabel = "类型";
        graphics.m_280488_(f_96547_, typeLabel, (LEFT_PANEL_W - f_96547_.m_92895_(typeLabel)) / 2, TOP_BAR_H + 10, 0xFF556677);
        // Top of the first type button: below the 类型 label by its text height plus 6. The click
        // handler repeats this formula to hit the same buttons.
        int typeBtnY1 = TOP_BAR_H + 10 + f_96547_.f_92710_ + 6;
        int typeBtnH = 22;
        renderTypeButton(graphics, mouseX, mouseY, 4, typeBtnY1, LEFT_PANEL_W - 8, typeBtnH, "属性", !isSkillType);
        int typeBtnY2 = typeBtnY1 + typeBtnH + 4;
        renderTypeButton(graphics, mouseX, mouseY, 4, typeBtnY2, LEFT_PANEL_W - 8, typeBtnH, "技能", isSkillType);

        // ── 右侧内容 ──
        int contentTop = TOP_BAR_H + 10;
        // The scrollable viewport spans from under the top bar to above the bottom bar; viewH is
        // its height.
        int viewTop = TOP_BAR_H, viewBottom = h - BOTTOM_BAR_H;
        int viewH = viewBottom - viewTop;

        // 计算总内容高度（用于滚动）
        int rowH = f_96547_.f_92710_ + 3 + FIELD_H;
        int questLabelH = 12 + f_96547_.f_92710_ + 3 + FIELD_H;
        // When the quest toggle is on, a quest-id row is added below it, growing the scrollable
        // height.
        int questExtraH = questRequired ? (12 + f_96547_.f_92710_ + 3 + FIELD_H) : 0;
        int questSectionH = questLabelH + questExtraH;
        int totalContentH;
        // The total height adds the rows of the active form, the quest section, the divider and
        // hint gaps, the inventory panel and an 8-pixel tail. It only feeds maxScroll and the
        // scrollbar thumb.
        if (isSkillType) {
            totalContentH = f_96547_.f_92710_ + 3 + FIELD_H     // 技能ID标签+字段
                + 12 + rowH                                    // 消耗/图标标签+字段行
                + questSectionH                                // 任务条件开关+可选字段
                + 14 + 1 + 8 + f_96547_.f_92710_ + 4 + invPanelHeight(contentW)
                + 8; // 底部留白
        } else {
            totalContentH = f_96547_.f_92710_ + 3 + FIELD_H    // 属性ID标签+字段
                + 12 + rowH                                   // 数值/运算标签+字段行
                + 12 + rowH                                   // 消耗/图标标签+字段行
                + questSectionH                               // 任务条件开关+可选字段
                + 14 + 1 + 8 + f_96547_.f_92710_ + 4 + invPanelHeight(contentW)
                + 8; // 底部留白
        }
        // For example, total 400 and viewH 200 give maxScroll 200. When the content fits,
        // maxScroll is 0 and the wheel leaves the form alone.
        maxScroll = Math.max(0, totalContentH - viewH);
        // The content can shrink between calls (quest toggled off, or a switch to skill mode), so
        // the offset is clamped to the new range before it is used.
        if (scrollOffset > maxScroll) scrollOffset = maxScroll;
        if (scrollOffset < 0) scrollOffset = 0;

        // 启用裁剪（将绘制限制在可视区域内）
        graphics.m_280588_(0, viewTop, w, viewBottom);

        // 应用滚动偏移
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(0, -scrollOffset, 0);

        int y = contentTop; // 使用局部变量 y 进行布局

        // 本地鼠标坐标（考虑滚动偏移）
        int mouseYLocal = mouseY + scrollOffset;

        // Skill form: a full-width skill id field, then a cost and icon row.
        if (isSkillType) {
            drawLabel(graphics, "技能ID", contentX, y, 0xFF334455);
            y += f_96547_.f_92710_ + 3;
            boolean skillFocused = focusedField == 3;
            String skillDisplay;
            if (skillFocused) {
                // While focused the raw text is shown with a blinking bar; unfocused text is
                // resolved for display.
                skillDisplay = skillIdText + (cursorBlink % 20 < 10 ? "|" : "");
            } else if (!skillIdText.isEmpty()) {
                // A known skill id shows its translated name. An unknown id shows the typed text
                // unchanged.
                Skill efSkill = SkillManager.getSkill(skillIdText);
                skillDisplay = efSkill != null ? Component.m_237115_(efSkill.getTranslationKey()).getString() : skillIdText;
            } else {
                skillDisplay = "输入技能ID或点击技能书...";
            }
            // The border and text colours mark focus, and an empty value is drawn in the dimmer
            // placeholder colour.
            drawField(graphics, contentX, y, contentW, FIELD_H, skillDisplay, skillFocused ? 0xFF88BBFF : 0xFFAACCEE, skillFocused ? 0xFFFFFFFF : skillIdText.isEmpty() ? 0xFF556677 : 0xFF334455);
            y += FIELD_H + 12;

            drawLabel(graphics, "消耗", contentX, y, 0xFF334455);
            drawLabel(graphics, "图标", rightColX, y, 0xFF334455);
            y += f_96547_.f_92710_ + 3;
            boolean costFocused = focusedField == 2;
            String costDisplay = costFocused ? costText + (cursorBlink % 20 < 10 ? "|" : "") : costText;
            // An empty cost shows "1", the same value save falls back to.
            if (costDisplay.isEmpty()) costDisplay = "1";
            drawField(graphics, contentX, y, halfW, FIELD_H, costDisplay, costFocused ? 0xFF88BBFF : 0xFFAACCEE, costFocused ? 0xFFFFFFFF : 0xFF334455);
            // 图标字段 + 预览
            int iconFieldW = halfW - SLOT_SIZE - 6;
            // The icon field leaves room for the preview box. With halfW 153 it is 153 - 18 - 6 =
            // 129 wide, and the preview sits at 237 + 129 + 4 = 370, ending 2 pixels inside the
            // column.
            boolean iconFocused = focusedField == 1;
            String iconDisplay = iconFocused ? iconId + (cursorBlink % 20 < 10 ? "|" : "") : iconId.isEmpty() ? "点击物品..." : iconId;
            if (iconDisplay.isEmpty()) iconDisplay = "点击物品...";
            drawField(graphics, rightColX, y, iconFieldW, FIELD_H, iconDisplay, iconFocused ? 0xFF88BBFF : 0xFFAACCEE, iconFocused ? 0xFFFFFFFF : iconId.isEmpty() ? 0xFF556677 : 0xFF334455);
            int previewX = rightColX + iconFieldW + 4;
            int previewSize = SLOT_SIZE;
            // The preview is a filled 18-pixel square with four one-pixel border strips. The item
            // is drawn 1 pixel inside it.
            graphics.m_280509_(previewX, y, previewX + previewSize, y + previewSize, 0xFFE8EEF4);
            graphics.m_280509_(previewX, y, previewX + previewSize, y + 1, 0xFFAACCEE);
            graphics.m_280509_(previewX, y + previewSize - 1, previewX + previewSize, y + previewSize, 0xFFAACCEE);
            graphics.m_280509_(previewX, y, previewX + 1, y + previewSize, 0xFFAACCEE);
            graphics.m_280509_(previewX + previewSize - 1, y, previewX + previewSize, y + previewSize, 0xFFAACCEE);
            if (!selectedIconStack.m_41619_()) {
                graphics.m_280203_(selectedIconStack, previewX + 1, y + 1);
            }
        } else {
            // Attribute form: a full-width attribute field that opens the dropdown, a value and
            // operation row, then a cost and icon row.
            drawLabel(graphics, "属性", contentX, y, 0xFF334455);
            y += f_96547_.f_92710_ + 3;
            boolean attrFocused = focusedField == 5;
            String attrDisplay;
            if (attrFocused) {
                // While focused the raw attrId text is shown, so partial keys can be typed before
                // they match.
                attrDisplay = (attrId.isEmpty() ? "" : attrId) + (cursorBlink % 20 < 10 ? "|" : "");
            } else if (selectedAttrIdx >= 0) {
                // With a match, the translated name is shown followed by the registry key in
                // brackets.
                attrDisplay = Component.m_237115_(allAttributes.get(selectedAttrIdx).m_22087_()).getString() + " (" + ForgeRegistries.ATTRIBUTES.getKey(allAttributes.get(selectedAttrIdx)) + ")";
            } else {
                attrDisplay = "点击选择属性...";
            }
            // Hover is tested against the scroll-adjusted mouse y, because the field is drawn in
            // unscrolled content coordinates.
            boolean attrHover = mouseX >= contentX && mouseX <= contentX + contentW && mouseYLocal >= y && mouseYLocal <= y + FIELD_H;
            drawField(graphics, contentX, y, contentW, FIELD_H, attrDisplay, attrFocused ? 0xFF88BBFF : attrHover ? 0xFFAAD0FF : 0xFFAACCEE, attrFocused ? 0xFFFFFFFF : 0xFFB0D0F0);
            // Two overlapping rectangles form a small cross-shaped marker at the right end of the
            // field.
            int arrowX = contentX + contentW - 14, arrowY = y + FIELD_H / 2;
            graphics.m_280509_(arrowX - 4, arrowY - 1, arrowX + 4, arrowY + 1, 0xFF8899BB);
            graphics.m_280509_(arrowX - 2, arrowY - 3, arrowX + 2, arrowY + 3, 0xFF8899BB);
            y += FIELD_H + 12;

            drawLabel(graphics, "数值", contentX, y, 0xFF334455);
            drawLabel(graphics, "运算", rightColX, y, 0xFF334455);
            y += f_96547_.f_92710_ + 3;
            boolean valFocused = focusedField == 0;
            String valDisplay = valFocused ? valueText + (cursorBlink % 20 < 10 ? "|" : "") : valueText;
            // An empty value displays as "0". What gets saved is decided only by parsing in save.
            if (valDisplay.isEmpty()) valDisplay = "0";
            drawField(graphics, contentX, y, halfW, FIELD_H, valDisplay, valFocused ? 0xFF88BBFF : 0xFFAACCEE, valFocused ? 0xFFFFFFFF : 0xFF334455);
            boolean opHover = mouseX >= rightColX && mouseX <= rightColX + halfW && mouseYLocal >= y && mouseYLocal <= y + FIELD_H;
            // The operation box has no focus state: it only shows the label for operationIdx, and
            // clicks cycle it.
            drawField(graphics, rightColX, y, halfW, FIELD_H, operationLabel(), opHover ? 0xFFAAD0FF : 0xFFAACCEE, 0xFFB0D0F0);
            y += FIELD_H + 12;

            drawLabel(graphics, "消耗", contentX, y, 0xFF334455);
            drawLabel(graphics, "图标", rightColX, y, 0xFF334455);
            y += f_96547_.f_92710_ + 3;
            boolean costFocused = focusedField == 2;
            String costDisplay = costFocused ? costText + (cursorBlink % 20 < 10 ? "|" : "") : costText;
            if (costDisplay.isEmpty()) costDisplay = "1";
            drawField(graphics, contentX, y, halfW, FIELD_H, costDisplay, costFocused ? 0xFF88BBFF : 0xFFAACCEE, costFocused ? 0xFFFFFFFF : 0xFF334455);
            int iconFieldW = halfW - SLOT_SIZE - 6;
            boolean iconFocused = focusedField == 1;
            String iconDisplay = iconFocused ? iconId + (cursorBlink % 20 < 10 ? "|" : "") : iconId.isEmpty() ? "点击物品..." : iconId;
            if (iconDisplay.isEmpty()) iconDisplay = "点击物品...";
            drawField(graphics, rightColX, y, iconFieldW, FIELD_H, iconDisplay, iconFocused ? 0xFF88BBFF : 0xFFAACCEE, iconFocused ? 0xFFFFFFFF : iconId.isEmpty() ? 0xFF556677 : 0xFF334455);
            int previewX = rightColX + iconFieldW + 4;
            int previewSize = SLOT_SIZE;
            graphics.m_280509_(previewX, y, previewX + previewSize, y + previewSize, 0xFFE8EEF4);
            graphics.m_280509_(previewX, y, previewX + previewSize, y + 1, 0xFFAACCEE);
            graphics.m_280509_(previewX, y + previewSize - 1, previewX + previewSize, y + previewSize, 0xFFAACCEE);
            graphics.m_280509_(previewX, y, previewX + 1, y + previewSize, 0xFFAACCEE);
            graphics.m_280509_(previewX + previewSize - 1, y, previewX + previewSize, y + previewSize, 0xFFAACCEE);
            if (!selectedIconStack.m_41619_()) {
                graphics.m_280203_(selectedIconStack, previewX + 1, y + 1);
            }
            // y moves past the cost and icon field here. The skill branch leaves y at that field's
            // top. The click handler's two questSectionY formulas repeat this difference.
            y += FIELD_H;
        }

        // ── 任务条件开关 ──
        int questSectionY = y + FIELD_H + 12;
        drawLabel(graphics, "任务条件", contentX, questSectionY, 0xFF334455);
        int toggleW = 28;
        int toggleH = 14;
        int toggleX = contentX + f_96547_.m_92895_("任务条件") + 10;
        // The 14-pixel toggle is vertically centred on the label's text height.
        int toggleY = questSectionY + (f_96547_.f_92710_ - toggleH) / 2;
        int toggleBg = questRequired ? 0xFF88BBFF : 0xFF8899AA;
        graphics.m_280509_(toggleX, toggleY, toggleX + toggleW, toggleY + toggleH, toggleBg);
        graphics.m_280509_(toggleX, toggleY, toggleX + toggleW, toggleY + 1, 0xFF7799CC);
        graphics.m_280509_(toggleX, toggleY + toggleH - 1, toggleX + toggleW, toggleY + toggleH, 0xFF7799CC);
        graphics.m_280509_(toggleX, toggleY, toggleX + 1, toggleY + toggleH, 0xFF7799CC);
        graphics.m_280509_(toggleX + toggleW - 1, toggleY, toggleX + toggleW, toggleY + toggleH, 0xFF7799CC);
        int knobR = 6;
        // Knob centre: off at toggleX + 7, on at toggleX + 28 - 6 - 3 = toggleX + 19. The knob is
        // a 12-pixel square around that centre.
        int kx = questRequired ? toggleX + toggleW - knobR - 3 : toggleX + knobR + 1;
        int ky = toggleY + toggleH / 2;
        graphics.m_280509_(kx - knobR, ky - knobR, kx + knobR, ky + knobR, 0xFFFFFFFF);
        String questLabel = questRequired ? "启用" : "关闭";
        graphics.m_280488_(f_96547_, questLabel, toggleX + toggleW + 6, questSectionY + (f_96547_.f_92710_ - f_96547_.f_92710_)/2, 0xFF556677);
        if (questRequired) {
            // questSectionY is advanced to the bottom edge of the quest id field. The label and
            // the field are then placed back from it by FIELD_H + 3 and FIELD_H.
            questSectionY += f_96547_.f_92710_ + 3 + FIELD_H + 12;
            drawLabel(graphics, "任务ID", contentX, questSectionY - FIELD_H - 3, 0xFF334455);
            boolean qFocused = focusedField == 4;
            String qDisplay = qFocused ? questIdText + (cursorBlink % 20 < 10 ? "|" : "") : (questIdText.isEmpty() ? "输入十六进制任务ID..." : questIdText);
            drawField(graphics, contentX, questSectionY - FIELD_H, contentW, FIELD_H, qDisplay, qFocused ? 0xFF88BBFF : 0xFFAACCEE, qFocused ? 0xFFFFFFFF : questIdText.isEmpty() ? 0xFF556677 : 0xFF334455);
        }
        // Bottom of the last form element, from which the divider and the inventory panel are
        // placed. The click handler computes the same value from the unadvanced quest row y.
        int lastFieldBottom = questRequired ? questSectionY + f_96547_.f_92710_ + 3 + FIELD_H : questSectionY + f_96547_.f_92710_;

        // ── 分隔线 + 背包面板 ──
        int dividerY = lastFieldBottom + 14;
        graphics.m_280509_(contentX, dividerY, contentX + contentW, dividerY + 1, 0xFFAACCEE);
        int dotX = contentX + contentW / 2;
        graphics.m_280509_(dotX - 3, dividerY - 1, dotX + 4, dividerY + 2, 0xFF88BBFF);
        int invLabelY = dividerY + 8;
        // The hint matches what an inventory click does in the current mode.
        String invHint = isSkillType ? "点击技能书自动填入技能ID"
            : "点击物品设置图标";
        graphics.m_280488_(f_96547_, invHint, contentX, invLabelY, 0xFF556677);
        int invTop = invLabelY + f_96547_.f_92710_ + 4;
        // Scrolled coordinates are passed for slot hover tests, and raw screen coordinates for
        // tooltip placement.
        renderInventoryPanel(graphics, mouseX, mouseYLocal, mouseX, mouseY, contentX, invTop, contentW);

        // 恢复矩阵与裁剪
        graphics.m_280168_().m_85849_();
        // From here on, drawing is in screen coordinates, unclipped and unscrolled.
        graphics.m_280618_();

        // ── 绘制滚动条 ──
        if (maxScroll > 0) {
            int sbX = w - 5;
            int sbH = viewH;
            int thumbH = Math.max(20, (int)((long) sbH * viewH / totalContentH));
            int thumbY = viewTop + (int)((long) (sbH - thumbH) * scrollOffset / maxScroll);
            graphics.m_280509_(sbX, viewTop, sbX + 3, viewBottom, 0x20AACCEE);
            graphics.m_280509_(sbX, thumbY, sbX + 3, thumbY + thumbH, 0x8088BBFF);
        }

        // ── 属性下拉叠加层 ──
        if (!isSkillType && showAttrList) {
            int ddY = 0;
            // 重新计算属性字段在滚动前的Y坐标（用于下拉定位）
            int ddCalcY = contentTop
                + f_96547_.f_92710_ + 3 + FIELD_H;  // 属性ID标签+字段之后
            // 应用滚动偏移后
            int ddPos = ddCalcY + 2 - scrollOffset;
            // When the field has scrolled above the viewport, the list is pinned to the viewport
            // top instead of drawing over the top bar.
            if (ddPos < viewTop) ddPos = viewTop;
            // The list is drawn after the clip and translation are undone, so it overlays the form
            // and the bottom bar and uses the raw mouse position.
            renderAttrDropdown(graphics, mouseX, mouseY, contentX, ddPos, contentW);
        }

        // ── 底栏 ──
        int btnY = h - BOTTOM_BAR_H + (BOTTOM_BAR_H - 20) / 2;
        graphics.m_280509_(0, h - BOTTOM_BAR_H, w, h, 0xFFFFFFFF);
        graphics.m_280509_(0, h - BOTTOM_BAR_H, w, h - BOTTOM_BAR_H + 1, 0xFFAACCEE);

        int btnW = 90, btnH = 20;
        // Cancel spans w/2 - 98 to w/2 - 8 and save spans w/2 + 8 to w/2 + 98, both in raw screen
        // coordinates. The click handler uses the same bounds.
        boolean cancelHover = mouseX >= w/2 - btnW - 8 && mouseX <= w/2 - 8 && mouseY >= btnY && mouseY <= btnY + btnH;
        drawButton(graphics, w/2 - btnW - 8, btnY, btnW, btnH, "取消", cancelHover, false);
        boolean saveHover = mouseX >= w/2 + 8 && mouseX <= w/2 + btnW + 8 && mouseY >= btnY && mouseY <= btnY + btnH;
        drawButton(graphics, w/2 + 8, btnY, btnW, btnH, "保存", saveHover, true);

        // ── 删除按钮 ──
        if (existingNode != null) {
            // The delete button box runs from w - 68 to w - 10 and from y 5 to 23, the same bounds
            // the click handler checks.
            boolean delHover = mouseX >= w - 68 && mouseX <= w - 10 && mouseY >= 5 && mouseY <= 23;
            int delColor = delHover ? 0xFFCC4444 : 0x88CC6666;
            int delTextColor = delHover ? 0xFFFFAAAA : 0xFFCC6666;
            graphics.m_280509_(w - 68, 5, w - 10, 23, 0x000000);
            graphics.m_280509_(w - 68, 5, w - 10, 6, delColor);
            graphics.m_280509_(w - 68, 22, w - 10, 23, delColor);
            graphics.m_280509_(w - 68, 5, w - 67, 23, delColor);
            graphics.m_280509_(w - 11, 5, w - 10, 23, delColor);
            String delText = "删除节点";
            // The label is right-aligned 8 pixels inside the button's right edge.
            graphics.m_280488_(f_96547_, delText, w - 10 - 8 - f_96547_.m_92895_(delText), 10, delTextColor);
        }
    }

    // ========== 左侧类型按钮 ==========

    private void renderTypeButton(GuiGraphics g, int mx, int my, int x, int y, int w, int h,
                                  String label, boolean active) {
        // Draws one type switch button. The active one is filled in the accent colour, and hover
        // only changes the border, plus a faint halo when the button is inactive.
        boolean hovered = mx >= x && mx <= x + w && my >= y && my <= y + h;
        int bg = active ? 0xFF88BBFF : 0xFFE8EEF4;
        int border = hovered ? 0xFFAAD0FF : (active ? 0xFF7799CC : 0xFFAACCEE);
        int textColor = active ? 0xFFFFFFFF : 0xFF556677;
        if (hovered && !active) {
            g.m_280509_(x - 1, y - 1, x + w + 1, y + h + 1, 0x4488BBFF);
        }
        g.m_280509_(x, y, x + w, y + h, bg);
        g.m_280509_(x, y, x + w, y + 1, border);
        g.m_280509_(x, y + h - 1, x + w, y + h, border);
        g.m_280509_(x, y, x + 1, y + h, border);
        g.m_280509_(x + w - 1, y, x + w, y + h, border);
        // The label is centred both ways using the measured text width and text height.
        g.m_280488_(f_96547_, label, x + (w - f_96547_.m_92895_(label)) / 2, y + (h - f_96547_.f_92710_) / 2, textColor);
    }

    // ========== 通用绘图 ==========

    private void drawLabel(GuiGraphics g, String text, int x, int y, int color) {
        g.m_280488_(f_96547_, text, x, y, color);
    }

    /**
     * Draws a bordered text box with a faint top highlight line. Each field in the form goes
     * through this, so focus and hover are shown only through the colours passed in.
     */
    private void drawField(GuiGraphics g, int x, int y, int w, int h, String text,
                           int borderColor, int textColor) {
        int bg = 0xFFE8EEF4;
        g.m_280509_(x, y, x + w, y + h, bg);
        g.m_280509_(x, y, x + w, y + 1, borderColor);
        g.m_280509_(x, y + h - 1, x + w, y + h, borderColor);
        g.m_280509_(x, y, x + 1, y + h, borderColor);
        g.m_280509_(x + w - 1, y, x + w, y + h, borderColor);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + 2, 0x10FFFFFF);
        // The text is derived using the inner width w - 6 before drawing at a 4-pixel left inset,
        // so long ids do not run past the box.
        String display = f_96547_.m_92834_(text, w - 6);
        g.m_280488_(f_96547_, display, x + 4, y + (h - f_96547_.f_92710_) / 2, textColor);
    }

    /**
     * The primary (save) style uses the accent fill with white text and gets a highlight line on
     * hover. The secondary (cancel) style is paler with dark text.
     */
    private void drawButton(GuiGraphics g, int x, int y, int w, int h, String label,
                            boolean hovered, boolean primary) {
        int bg, border, textColor;
        if (primary) {
            bg = hovered ? 0xFFAAD0FF : 0xFF88BBFF;
            border = 0xFF7799CC;
            textColor = 0xFFFFFFFF;
        } else {
            bg = hovered ? 0xFFADCDF0 : 0xFFC8DCF4;
            border = 0xFFAACCEE;
            textColor = 0xFF334455;
        }
        // A translucent copy offset by one pixel gives the button a drop shadow.
        g.m_280509_(x + 1, y + 1, x + w + 1, y + h + 1, 0x18000000);
        g.m_280509_(x, y, x + w, y + h, bg);
        g.m_280509_(x, y, x + w, y + 1, border);
        g.m_280509_(x, y + h - 1, x + w, y + h, border);
        g.m_280509_(x, y, x + 1, y + h, border);
        g.m_280509_(x + w - 1, y, x + w, y + h, border);
        if (primary && hovered) {
            g.m_280509_(x + 2, y + 1, x + w - 2, y + 2, 0x30FFFFFF);
        }
        int tw = f_96547_.m_92895_(label);
        g.m_280488_(f_96547_, label, x + (w - tw) / 2, y + (h - f_96547_.f_92710_) / 2, textColor);
    }

    // ========== 背包面板 ==========

    private void renderInventoryPanel(GuiGraphics graphics, int localMX, int localMY,
                                      int screenMX, int screenMY,
                                      int startX, int startY, int contentW) {
        // With no local player there is nothing to list, so the panel is skipped entirely, frame
        // included.
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        Inventory inv = player.m_150109_();

        // Columns fit the form width at 19 pixels per slot, capped at 9. For example, width 320
        // gives 9 columns and 4 rows, a 178 × 83 panel; width 100 gives 5 columns and 8 rows.
        int cols = Math.min(9, contentW / (SLOT_SIZE + SLOT_GAP));
        // When the form is narrower than one slot, 9 columns are used anyway.
        if (cols < 1) cols = 9;
        int totalSlots = 36;
        // Ceiling division: 36 slots in 5 columns need (36 + 4) / 5 = 8 rows.
        int rows = (totalSlots + cols - 1) / cols;
        int panelW = cols * (SLOT_SIZE + SLOT_GAP) - SLOT_GAP + 8;
        int panelH = rows * (SLOT_SIZE + SLOT_GAP) - SLOT_GAP + 8;

        graphics.m_280509_(startX, startY, startX + panelW, startY + panelH, 0x800A0E1A);
        graphics.m_280509_(startX, startY, startX + panelW, startY + 1, 0xFFAACCEE);
        graphics.m_280509_(startX, startY + panelH - 1, startX + panelW, startY + panelH, 0xFFAACCEE);
        graphics.m_280509_(startX, startY, startX + 1, startY + panelH, 0xFFAACCEE);
        graphics.m_280509_(startX + panelW - 1, startY, startX + panelW, startY + panelH, 0xFFAACCEE);

        int gridStartX = startX + 4, gridStartY = startY + 4;

        for (int slot = 0; slot < totalSlots; slot++) {
            int col = slot % cols, row = slot / cols;
            int sx = gridStartX + col * (SLOT_SIZE + SLOT_GAP);
            int sy = gridStartY + row * (SLOT_SIZE + SLOT_GAP);
            // Slots 0 to 35 of the player inventory are shown in index order, filling rows left to
            // right.
            ItemStack stack = inv.m_8020_(slot);
            // Slot positions are in unscrolled content space, so hover uses the scroll-adjusted
            // mouse values.
            boolean hovered = localMX >= sx && localMX <= sx + SLOT_SIZE
                           && localMY >= sy && localMY <= sy + SLOT_SIZE;

            // Slots holding a skill book are highlighted only in skill mode, where clicking one
            // fills the skill id.
            boolean isSkillBook = isSkillType && SkillBookItem.getContainSkill(stack) != null;
            // Hover colours win over the skill-book highlight, which wins over the plain slot
            // colours.
            int slotBg = hovered ? 0xFFADCDF0 : (isSkillBook ? 0xFF1A3050 : 0xFFE8EEF4);
            int slotBorder = hovered ? 0xFF88BBFF : (isSkillBook ? 0xFF88BBFF : 0xFFAACCEE);
            graphics.m_280509_(sx, sy, sx + SLOT_SIZE, sy + SLOT_SIZE, slotBg);
            graphics.m_280509_(sx, sy, sx + SLOT_SIZE, sy + 1, slotBorder);
            graphics.m_280509_(sx, sy + SLOT_SIZE - 1, sx + SLOT_SIZE, sy + SLOT_SIZE, slotBorder);
            graphics.m_280509_(sx, sy, sx + 1, sy + SLOT_SIZE, slotBorder);
            graphics.m_280509_(sx + SLOT_SIZE - 1, sy, sx + SLOT_SIZE, sy + SLOT_SIZE, slotBorder);
            if (!stack.m_41619_()) {
                graphics.m_280203_(stack, sx + 1, sy + 1);
                if (hovered) {
                    // A hovered skill book shows the contained skill's translated name; other
                    // items show their display name.
                    if (isSkillBook && isSkillType) {
                        Skill skill = SkillBookItem.getContainSkill(stack);
                        String tip = skill != null ? Component.m_237115_(skill.getTranslationKey()).getString() : stack.m_41786_().getString();
                        graphics.m_280557_(f_96547_, Component.m_237113_(tip), screenMX, screenMY);
                    } else {
                        graphics.m_280557_(f_96547_, stack.m_41786_(), screenMX, screenMY);
                    }
                }
            }
        }
    }

    /**
     * Repeats the panel height formula of renderInventoryPanel for the scroll height. Both must
     * change together or the scroll range will not match the drawn panel.
     */
    private int invPanelHeight(int contentW) {
        int cols = Math.min(9, contentW / (SLOT_SIZE + SLOT_GAP));
        if (cols < 1) cols = 9;
        int rows = (36 + cols - 1) / cols;
        return rows * (SLOT_SIZE + SLOT_GAP) - SLOT_GAP + 8;
    }

    // ========== 属性下拉 ==========

    private void renderAttrDropdown(GuiGraphics graphics, int mouseX, int mouseY,
                                    int x, int y, int w) {
        // Shows up to 10 rows of 14 pixels. Here maxScroll is a local value that hides the field
        // of the same name.
        int visible = 10, rowH = 14;
        int maxScroll = Math.max(0, allAttributes.size() - visible);
        // Clamps the wheel-driven offset so the last page stays full. With 25 attributes the
        // largest offset is 15.
        attrListScroll = Math.min(attrListScroll, maxScroll);
        // List height fits the rows shown plus 4 pixels of padding: 25 attributes give 10 × 14 + 4
        // = 144, and 3 attributes give 46.
        int listH = Math.min(allAttributes.size(), visible) * rowH + 4;

        graphics.m_280509_(x + 2, y + 2, x + w + 2, y + listH + 2, 0x40000000);
        graphics.m_280509_(x, y, x + w, y + listH, 0xF0101828);
        graphics.m_280509_(x, y, x + w, y + 1, 0xFF88BBFF);
        graphics.m_280509_(x, y + listH - 1, x + w, y + listH, 0xFF88BBFF);
        graphics.m_280509_(x, y, x + 1, y + listH, 0xFF88BBFF);
        graphics.m_280509_(x + w - 1, y, x + w, y + listH, 0xFF88BBFF);

        // Stops at 10 rows or at the end of the list, whichever comes first.
        for (int i = 0; i < visible && i + attrListScroll < allAttributes.size(); i++) {
            int idx = i + attrListScroll;
            Attribute attr = allAttributes.get(idx);
            String name = Component.m_237115_(attr.m_22087_()).getString() + " (" + ForgeRegistries.ATTRIBUTES.getKey(attr) + ")";
            int ry = y + 2 + i * rowH;
            boolean rowHover = mouseX >= x && mouseX <= x + w && mouseY >= ry && mouseY <= ry + rowH;
            // The selected row's highlight takes precedence over the hover highlight, and its name
            // gets a warm colour.
            if (idx == selectedAttrIdx) {
                graphics.m_280509_(x + 1, ry, x + w - 1, ry + rowH, 0x404488CC);
            } else if (rowHover) {
                graphics.m_280509_(x + 1, ry, x + w - 1, ry + rowH, 0x3088BBFF);
            }
            int nameColor = idx == selectedAttrIdx ? 0xFFEECC88 : 0xFFCCCCCC;
            // Names are cut to the list width minus 8 before drawing at a 5-pixel inset.
            graphics.m_280488_(f_96547_, f_96547_.m_92834_(name, w - 8), x + 5, ry + 2, nameColor);
        }
    }

    // ========== 事件处理 ==========

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Click hit-testing, in a fixed order: type buttons, then the bottom buttons and delete
        // using raw y, then the form using scrolled y. The first hit sets state and returns true.
        // Geometry is rebuilt from the same constants the drawing code uses.
        int contentX = LEFT_PANEL_W + CONTENT_MARGIN;
        int contentW = f_96543_ - contentX - CONTENT_MARGIN;
        int halfW = (contentW - 14) / 2;
        int rightColX = contentX + halfW + 14;

        // ── 左侧类型按钮 ──
        int typeBtnY1 = TOP_BAR_H + 10 + f_96547_.f_92710_ + 6;
        int typeBtnH = 22;
        // The type buttons are tested in raw y because the left column does not scroll.
        if (mx >= 4 && mx <= LEFT_PANEL_W - 4) {
            if (my >= typeBtnY1 && my <= typeBtnY1 + typeBtnH) {
                if (isSkillType) {
                    isSkillType = false;
                    focusedField = -1;
                    // Switching to attribute mode from a screen that opened in skill mode builds
                    // the attribute list here, before the dropdown can use it.
                    if (allAttributes == null) m_7856_();
                }
                return true;
            }
            int typeBtnY2 = typeBtnY1 + typeBtnH + 4;
            if (my >= typeBtnY2 && my <= typeBtnY2 + typeBtnH) {
                if (!isSkillType) {
                    isSkillType = true;
                    focusedField = -1;
                    // The dropdown is closed on switching to skill mode so it cannot reappear when
                    // switching back.
                    showAttrList = false;
                }
                return true;
            }
        }

        // 取消保存按钮（用原始 my 坐标）
        int btnY = f_96544_ - BOTTOM_BAR_H + (BOTTOM_BAR_H - 20) / 2;
        int btnW = 90, btnH = 20;
        if (mx >= f_96543_/2 - btnW - 8 && mx <= f_96543_/2 - 8 && my >= btnY && my <= btnY + btnH) {
            m_7379_(); return true;
        }
        if (mx >= f_96543_/2 + 8 && mx <= f_96543_/2 + btnW + 8 && my >= btnY && my <= btnY + btnH) {
            save(); return true;
        }

        // 删除按钮
        if (existingNode != null && mx >= f_96543_ - 68 && mx <= f_96543_ - 10 && my >= 5 && my <= 23) {
            delete(); return true;
        }

        // ── 右侧内容区（滚动偏移后的本地坐标）──
        double localMY = my + scrollOffset;
        int contentTop = TOP_BAR_H + 10;

        int y;
        // Skill-mode geometry, matching the drawing code: the skill field under its label, then
        // the cost and icon row 12 pixels plus a label further down.
        if (isSkillType) {
            y = contentTop + f_96547_.f_92710_ + 3;
            int skillFieldY = y;
            if (mx >= contentX && mx <= contentX + contentW && localMY >= skillFieldY && localMY <= skillFieldY + FIELD_H) {
                focusedField = 3; return true;
            }
            // The cost row's label sits FIELD_H + 12 under the skill field's top, and the field
            // sits one text height plus 3 below that.
            int costLabelY = skillFieldY + FIELD_H + 12;
            int costFieldY = costLabelY + f_96547_.f_92710_ + 3;
            if (mx >= contentX && mx <= contentX + halfW && localMY >= costFieldY && localMY <= costFieldY + FIELD_H) {
                focusedField = 2; return true;
            }
            int iconFieldW = halfW - SLOT_SIZE - 6;
            if (mx >= rightColX && mx <= rightColX + iconFieldW && localMY >= costFieldY && localMY <= costFieldY + FIELD_H) {
                focusedField = 1; return true;
            }
            // ── 任务条件开关 ──
            int questSectionY = costFieldY + FIELD_H + 12;
            int toggleX = contentX + f_96547_.m_92895_("任务条件") + 10;
            int toggleY = questSectionY + (f_96547_.f_92710_ - 14) / 2;
            // The toggle hit box is the 28 × 14 switch drawn after the 任务条件 label. Toggling also
            // clears focus so typing does not go into a field that may disappear.
            if (mx >= toggleX && mx <= toggleX + 28 && localMY >= toggleY && localMY <= toggleY + 14) {
                questRequired = !questRequired;
                focusedField = -1;
                return true;
            }
            if (questRequired) {
                // Top of the quest id field, equal to the drawing code's advanced row y minus
                // FIELD_H.
                int qFieldY = questSectionY + f_96547_.f_92710_ + 3 + FIELD_H + 12 - FIELD_H;
                if (mx >= contentX && mx <= contentX + contentW && localMY >= qFieldY && localMY <= qFieldY + FIELD_H) {
                    focusedField = 4; return true;
                }
            }
            // Same bottom edge as the drawing code's lastFieldBottom, expanded from the unadvanced
            // quest row y, so the panel top lines up with the drawn grid.
            int lastFieldBottom = questRequired ? questSectionY + f_96547_.f_92710_ + 3 + FIELD_H + 12 + f_96547_.f_92710_ + 3 + FIELD_H : questSectionY + f_96547_.f_92710_;
            int dividerY = lastFieldBottom + 14;
            int invTop = dividerY + 8 + f_96547_.f_92710_ + 4;
            // An inventory click does not return here; the code falls through to clear focus and
            // pass the click on.
            handleInventoryClick(mx, localMY, contentX, invTop, contentW);
        } else {
            y = contentTop + f_96547_.f_92710_ + 3;
            int attrFieldY = y;
            int attrFieldBottom = y + FIELD_H;
            // 属性文本框
            if (mx >= contentX && mx <= contentX + contentW && localMY >= attrFieldY && localMY <= attrFieldBottom) {
                // Clicking the attribute field both focuses it for typing and opens or closes the
                // list. Opening always starts at the top of the list.
                focusedField = 5;
                showAttrList = !showAttrList;
                if (showAttrList) attrListScroll = 0;
                return true;
            }
            // 属性下拉列表
            if (showAttrList) {
                // In content space the list starts 2 pixels under the field, the same place the
                // drawing code puts it before the scroll shift.
                int ddY = attrFieldBottom + 2, visible = 10, rowH = 14;
                int listH = Math.min(allAttributes.size(), visible) * rowH + 4;
                if (mx >= contentX && mx <= contentX + contentW && localMY >= ddY && localMY <= ddY + listH) {
                    // For example, a click 30 pixels below the list top with offset 0 gives (30 -
                    // 2) / 14 = 2, the third visible row. Clicks in the 2-pixel top padding round
                    // to row 0.
                    int idx = ((int) localMY - ddY - 2) / rowH + attrListScroll;
                    if (idx >= 0 && idx < allAttributes.size()) {
                        selectedAttrIdx = idx;
                        attrId = ForgeRegistries.ATTRIBUTES.getKey(allAttributes.get(idx)).toString();
                        showAttrList = false; return true;
                    }
                }
                // Any other content click while the list is open only closes it and is consumed,
                // so it does not also hit the field underneath.
                showAttrList = false; return true;
            }

            // Value and operation row: 12 pixels under the attribute field, plus a label's height
            // and 3.
            y = attrFieldBottom + 12 + f_96547_.f_92710_ + 3;
            int row1FieldY = y;
            // 数值 / 运算
            if (mx >= contentX && mx <= contentX + halfW && localMY >= row1FieldY && localMY <= row1FieldY + FIELD_H) {
                focusedField = 0; return true;
            }
            if (mx >= rightColX && mx <= rightColX + halfW && localMY >= row1FieldY && localMY <= row1FieldY + FIELD_H) {
                // Cycles 0 → 1 → 0 through OPERATIONS and drops text focus.
                operationIdx = (operationIdx + 1) % OPERATIONS.length;
                focusedField = -1; return true;
            }

            y = row1FieldY + FIELD_H + 12;
            y += f_96547_.f_92710_ + 3;
            int row2FieldY = y;
            // 消耗 / 图标
            if (mx >= contentX && mx <= contentX + halfW && localMY >= row2FieldY && localMY <= row2FieldY + FIELD_H) {
                focusedField = 2; return true;
            }
            int iconFieldW = halfW - SLOT_SIZE - 6;
            if (mx >= rightColX && mx <= rightColX + iconFieldW && localMY >= row2FieldY && localMY <= row2FieldY + FIELD_H) {
                focusedField = 1; return true;
            }
            // ── 任务条件开关 ──
            int questSectionY = row2FieldY + FIELD_H + FIELD_H + 12;
            int toggleX = contentX + f_96547_.m_92895_("任务条件") + 10;
            int toggleY = questSectionY + (f_96547_.f_92710_ - 14) / 2;
            // The quest row here is FIELD_H lower than in skill mode, matching the extra y step
            // the drawing code takes after the attribute form's icon row.
            if (mx >= toggleX && mx <= toggleX + 28 && localMY >= toggleY && localMY <= toggleY + 14) {
                questRequired = !questRequired;
                focusedField = -1;
                return true;
            }
            if (questRequired) {
                // Same formula as in skill mode, relative to this mode's quest row.
                int qFieldY = questSectionY + f_96547_.f_92710_ + 3 + FIELD_H + 12 - FIELD_H;
                if (mx >= contentX && mx <= contentX + contentW && localMY >= qFieldY && localMY <= qFieldY + FIELD_H) {
                    focusedField = 4; return true;
                }
            }
            int lastFieldBottom = questRequired ? questSectionY + f_96547_.f_92710_ + 3 + FIELD_H + 12 + f_96547_.f_92710_ + 3 + FIELD_H : questSectionY + f_96547_.f_92710_;
            int dividerY = lastFieldBottom + 14;
            int invTop = dividerY + 8 + f_96547_.f_92710_ + 4;
            // As in skill mode, an inventory hit falls through to clear focus below.
            handleInventoryClick(mx, localMY, contentX, invTop, contentW);
        }

        // Clicks that hit no field, including inventory clicks, clear text focus before the
        // default handling.
        focusedField = -1;
        return super.m_6375_(mx, my, button);
    }

    /**
     * Finds the slot under the scrolled mouse position using the panel geometry of
     * renderInventoryPanel. In skill mode a skill book fills the skill id; otherwise the item
     * becomes the icon. Empty slots change nothing.
     */
    private void handleInventoryClick(double mx, double my, int startX, int startY, int contentW) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        int cols = Math.min(9, contentW / (SLOT_SIZE + SLOT_GAP));
        if (cols < 1) cols = 9;
        int gridStartX = startX + 4, gridStartY = startY + 4;
        // Stops at the first slot whose box contains the point. Adjacent boxes share edge pixels,
        // so the lower index wins on a shared edge.
        for (int slot = 0; slot < 36; slot++) {
            int col = slot % cols, row = slot / cols;
            int sx = gridStartX + col * (SLOT_SIZE + SLOT_GAP);
            int sy = gridStartY + row * (SLOT_SIZE + SLOT_GAP);
            if (mx >= sx && mx <= sx + SLOT_SIZE && my >= sy && my <= sy + SLOT_SIZE) {
                ItemStack stack = player.m_150109_().m_8020_(slot);
                if (!stack.m_41619_()) {
                    if (isSkillType) {
                        Skill skill = SkillBookItem.getContainSkill(stack);
                        // A skill book sets the skill id from the contained skill's registry name
                        // and leaves the preview stack unchanged.
                        if (skill != null) {
                            skillIdText = skill.getRegistryName().toString();
                            // An empty icon id takes the skill's registry name, so an icon the
                            // user already set is kept.
                            if (iconId.isEmpty()) iconId = skill.getRegistryName().toString();
                            focusedField = -1; return;
                        }
                    }
                    // A copy is stored so the preview does not depend on the live inventory stack.
                    selectedIconStack = stack.m_41777_();
                    iconId = ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString();
                    focusedField = -1;
                }
                // Returns after the first slot hit whether or not it held anything, so no later
                // slot is tested.
                return;
            }
        }
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Key presses with no focused field go to the default handling.
        if (focusedField < 0) return super.m_7933_(keyCode, scanCode, modifiers);
        // Bit value 2 is GLFW's control modifier flag.
        boolean ctrl = (modifiers & 2) != 0;
        // Copy, paste and cut act on the whole focused field through getFieldText and
        // setFieldText. Pasted text skips the per-character filter of the char handler, so any
        // text can enter numeric or hex fields this way.
        if (ctrl && keyCode == GLFW.GLFW_KEY_C) { Minecraft.m_91087_().f_91068_.m_90911_(getFieldText()); return true; }
        if (ctrl && keyCode == GLFW.GLFW_KEY_V) { setFieldText(Minecraft.m_91087_().f_91068_.m_90876_()); return true; }
        if (ctrl && keyCode == GLFW.GLFW_KEY_X) {
            Minecraft.m_91087_().f_91068_.m_90911_(getFieldText());
            setFieldText(""); return true;
        }
        // Escape and Enter only drop focus, so Escape with a focused field does not leave the
        // screen.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE || keyCode == GLFW.GLFW_KEY_ENTER) { focusedField = -1; return true; }
        if (keyCode == GLFW.GLFW_KEY_BACKSPACE) { deleteChar(); return true; }
        if (keyCode == GLFW.GLFW_KEY_TAB) {
            // Tab cycles through the six field codes. In attribute mode skill id 3 is jumped to 4;
            // for example, from cost 2 Tab goes to 3 and lands on 4.
            focusedField = (focusedField + 1) % 6;
            if (!isSkillType && focusedField == 3) focusedField = 4;
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        // Typed characters with no focused field go to the default handling.
        if (focusedField < 0) return super.m_5534_(c, modifiers);
        // Control characters and DEL are rejected, and false leaves them for other handlers.
        if (c < ' ' || c == 127) return false;
        // Value and cost accept digits, '.' and '-' only. Format is not checked here; save parses
        // the text and falls back on failure.
        if ((focusedField == 2 || focusedField == 0) && !Character.isDigit(c) && c != '.' && c != '-') return false;
        // Quest ids accept hex digits in either case.
        if (focusedField == 4 && !Character.isDigit(c) && !(c >= 'a' && c <= 'f') && !(c >= 'A' && c <= 'F')) return false;
        String current = getFieldText();
        switch (focusedField) {
            case 0: valueText = current + c; break;
            case 1: iconId = current + c; break;
            case 2: costText = current + c; break;
            case 3: skillIdText = current + c; break;
            case 4: questIdText = current + c; break;
            // Each change to the attribute text re-runs the exact-key match, so the index is set
            // as soon as a full key is typed.
            case 5: attrId = current + c; syncAttrFromText(); break;
        }
        // Resetting the counter shows the cursor right after a keystroke.
        cursorBlink = 0;
        return true;
    }

    /**
     * Removes the last character of the focused field, if any. The attribute field is re-matched
     * afterwards, so shortening a full key clears the selection.
     */
    private void deleteChar() {
        switch (focusedField) {
            case 0: if (!valueText.isEmpty()) valueText = valueText.substring(0, valueText.length() - 1); break;
            case 1: if (!iconId.isEmpty()) iconId = iconId.substring(0, iconId.length() - 1); break;
            case 2: if (!costText.isEmpty()) costText = costText.substring(0, costText.length() - 1); break;
            case 3: if (!skillIdText.isEmpty()) skillIdText = skillIdText.substring(0, skillIdText.length() - 1); break;
            case 4: if (!questIdText.isEmpty()) questIdText = questIdText.substring(0, questIdText.length() - 1); break;
            case 5: if (!attrId.isEmpty()) { attrId = attrId.substring(0, attrId.length() - 1); syncAttrFromText(); } break;
        }
        cursorBlink = 0;
    }

    /**
     * Maps the focused field code to its text. -1 gives an empty string, so copy with no focus
     * copies nothing.
     */
    private String getFieldText() {
        switch (focusedField) {
            case 0: return valueText;
            case 1: return iconId;
            case 2: return costText;
            case 3: return skillIdText;
            case 4: return questIdText;
            case 5: return attrId;
            default: return "";
        }
    }

    /**
     * Replaces the focused field's text, used by paste and cut. With no focus nothing is stored.
     */
    private void setFieldText(String text) {
        switch (focusedField) {
            case 0: valueText = text; break;
            case 1: iconId = text; break;
            case 2: costText = text; break;
            case 3: skillIdText = text; break;
            case 4: questIdText = text; break;
            case 5: attrId = text; syncAttrFromText(); break;
        }
        cursorBlink = 0;
    }

    /**
     * Sets selectedAttrIdx to the attribute whose registry key equals attrId exactly, or to -1.
     * Before the list exists it changes nothing.
     */
    private void syncAttrFromText() {
        if (allAttributes == null) return;
        selectedAttrIdx = -1;
        for (int i = 0; i < allAttributes.size(); i++) {
            ResourceLocation key = ForgeRegistries.ATTRIBUTES.getKey(allAttributes.get(i));
            if (key != null && key.toString().equals(attrId)) { selectedAttrIdx = i; break; }
        }
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // While the dropdown is open the wheel moves its rows one per unit. Positive delta scrolls
        // up, and fractions below 1 truncate to 0.
        if (!isSkillType && showAttrList) {
            attrListScroll = Math.max(0, attrListScroll - (int) delta);
            return true;
        }
        if (maxScroll > 0) {
            // Otherwise the form scrolls 20 pixels per wheel unit, clamped to 0 to maxScroll from
            // the last draw call.
            scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int) (delta * 20)));
            return true;
        }
        return super.m_6050_(mx, my, delta);
    }

    // ========== 保存 ==========

    private void save() {
        // Reads the form, sends one SaveNodePacket for the current mode and edit state, then
        // returns to the parent screen. Nothing is validated against the server here.
        int cost;
        try { cost = Integer.parseInt(costText); } catch (NumberFormatException e) { cost = 1; }
        // An unparsable cost and any value below 1 both become 1: "abc" → 1, "0" → 1, "-3" → 1,
        // "5" → 5.
        if (cost < 1) cost = 1;

        // A disabled quest sends an empty id even if text was typed earlier.
        String qid = questRequired ? questIdText.trim() : "";

        if (isSkillType) {
            String sid = skillIdText.trim();
            // An empty skill id sends nothing and keeps the screen open.
            if (sid.isEmpty()) return;

            // Editing sends existingNode's id; a new node sends sourceNodeId instead. Both
            // variants carry the original position, the icon and the cost.
            if (existingNode != null) {
                // 编辑现有节点
                ModNetwork.sendToServer(new SaveNodePacket(
                    professionId, existingNode.getId(),
                    initX, initY, iconId, cost,
                    sid, -1,
                    questRequired, qid
                ));
            } else {
                // 新建节点
                ModNetwork.sendToServer(new SaveNodePacket(
                    professionId,
                    initX, initY, iconId, cost,
                    sid, -1,
                    sourceNodeId, questRequired, qid
                ));
            }
        } else {
            double val;
            // An unparsable or empty value becomes 1.0.
            try { val = Double.parseDouble(valueText); } catch (NumberFormatException e) { val = 1.0; }
            // With no attribute matched, the default attack damage key is used.
            String aId = (selectedAttrIdx >= 0 && selectedAttrIdx < allAttributes.size())
                ? ForgeRegistries.ATTRIBUTES.getKey(allAttributes.get(selectedAttrIdx)).toString()
                : "minecraft:generic.attack_damage";
            // The operation is sent as its OPERATIONS string, not as the index.
            String op = OPERATIONS[operationIdx];

            if (existingNode != null) {
                // 编辑现有节点
                ModNetwork.sendToServer(new SaveNodePacket(
                    professionId, existingNode.getId(),
                    initX, initY, iconId, cost,
                    aId, val, op,
                    questRequired, qid
                ));
            } else {
                // 新建节点
                ModNetwork.sendToServer(new SaveNodePacket(
                    professionId,
                    initX, initY, iconId, cost,
                    aId, val, op,
                    sourceNodeId, questRequired, qid
                ));
            }
        }

        // Runs after either branch's packet has been sent; only the empty-skill case above returns
        // before it.
        Minecraft.m_91087_().m_91152_(parent);
    }

    /**
     * Sends a delete only when editing, then returns to the parent in either case.
     */
    private void delete() {
        if (existingNode != null) {
            ModNetwork.sendToServer(new DeleteNodePacket(professionId, existingNode.getId()));
        }
        Minecraft.m_91087_().m_91152_(parent);
    }

    /**
     * The cancel button calls this too, so cancelling returns to the parent without sending
     * anything.
     */
    @Override
    public void m_7379_() {
        Minecraft.m_91087_().m_91152_(parent);
    }

    // ========== 辅助 ==========

    private String operationLabel() {
        // Display label for the current operation: multiply_base shows as a percentage bonus, and
        // anything else as a flat bonus.
        return OPERATIONS[operationIdx].equals("multiply_base") ? "百分比加成" : "数值加成";
    }

    /**
     * Whole numbers lose their decimal part: 2.0 → "2", 0.5 → "0.5". Values beyond the long range,
     * such as 1e20, fail the equality test and keep Java's form "1.0E20", and NaN gives "NaN".
     */
    private static String formatDouble(double v) {
        if (v == (long) v) return String.valueOf((long) v);
        return String.valueOf(v);
    }
}
