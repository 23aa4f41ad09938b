/*
 * Draws the left column of a SkillTreeScreen: one button per profession from the screen's config
 * manager, a "+" button in edit mode, and a fixed message when the list is empty outside edit
 * mode. Each render draws and also measures the pointer. It stores hoveredIndex and addHovered,
 * which mouseClicked and isAddButtonHovered read later, so a click acts on the layout of the last
 * drawn frame. Buttons follow the iteration order of getAllProfessions, copied into a new list on
 * each call. mouseClicked copies it again and indexes it with hoveredIndex, so both calls rely on
 * that order staying the same.
 */
package org.zalnevo.bft.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.zalnevo.bft.config.dto.ProfessionConfig;

/**
 * 左侧职业选择面板。
 * 白底蓝色主题：选中项浅色底+蓝色边框，hover 浅蓝底+蓝边框。
 */
public class ProfessionSelectorPanel {

    private final SkillTreeScreen screen;
    /**
     * Index into the profession list of the button under the pointer, or -1 for none; rewritten
     * near the end of each render.
     */
    private int hoveredIndex = -1;
    private boolean addHovered = false;
    /**
     * Top edge of the "+" button, placed below the last profession button.
     */
    private int addBtnY = 0;

    private static final int BUTTON_HEIGHT = 26;
    private static final int BUTTON_MARGIN = 2;
    private static final int PADDING = 4;
    private static final int ADD_BTN_SIZE = 20;

    public ProfessionSelectorPanel(SkillTreeScreen screen) {
        this.screen = screen;
    }

    /**
     * Ignores its coordinates and returns the flag computed by the most recent render.
     */
    public boolean isAddButtonHovered(double mouseX, double mouseY) {
        return addHovered;
    }

    /**
     * Forces the flag false until the next render recomputes it.
     */
    public void clearAddHover() {
        this.addHovered = false;
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY) {
        int h = screen.f_96544_;
        int panelW = UITheme.LEFT_PANEL_WIDTH;
        Font font = screen.getMinecraft().f_91062_;
        boolean editMode = screen.isEditMode();

        // 白色背景
        graphics.m_280509_(0, UITheme.TOP_BAR_HEIGHT, panelW, h, UITheme.BG_PANEL);
        // 左侧蓝色分割线
        graphics.m_280509_(0, UITheme.TOP_BAR_HEIGHT, 2, h, UITheme.BLUE_ACCENT);
        // 右侧浅蓝分割线
        graphics.m_280509_(panelW - 1, UITheme.TOP_BAR_HEIGHT, panelW, h, UITheme.BLUE_DIM);

        Collection<ProfessionConfig> professions = screen.getConfigManager().getAllProfessions();
        List<ProfessionConfig> profList = new ArrayList<>(professions);
        ProfessionConfig selected = screen.getSelectedProfession();

        // The first button's top is 36 + 4 + 2 = 42, and each further button sits 28 lower (26
        // height plus 2 margin).
        int yOffset = UITheme.TOP_BAR_HEIGHT + PADDING + BUTTON_MARGIN;
        int index = 0;

        // 渲染职业按钮
        for (ProfessionConfig profession : profList) {
            boolean isSelected = profession.equals(selected);
            // hoveredIndex still holds the previous frame's value here, because it is recomputed
            // only after the buttons are drawn, so the hover colour trails the pointer by one
            // frame.
            boolean isHovered = (index == hoveredIndex);

            renderButton(graphics, PADDING, yOffset, panelW - PADDING * 2, BUTTON_HEIGHT,
                    profession, isSelected, isHovered);

            yOffset += BUTTON_HEIGHT + BUTTON_MARGIN;
            index++;
        }

        // 编辑模式才显示 "+" 按钮
        addBtnY = yOffset + PADDING;
        // Reset every frame so the flag reads false whenever edit mode is off.
        addHovered = false;
        if (editMode) {
            // Centred horizontally: (75 - 20) / 2 = 27.
            int btnX = (panelW - ADD_BTN_SIZE) / 2;
            addHovered = mouseX >= btnX && mouseX <= btnX + ADD_BTN_SIZE
                    && mouseY >= addBtnY && mouseY <= addBtnY + ADD_BTN_SIZE;

            int btnColor = addHovered ? UITheme.BLUE_ACCENT : 0x6088BBFF;
            int plusColor = addHovered ? 0xFFFFFFFF : UITheme.BLUE_ACCENT;
            graphics.m_280509_(btnX, addBtnY, btnX + ADD_BTN_SIZE, addBtnY + ADD_BTN_SIZE, btnColor);
            int cx = btnX + ADD_BTN_SIZE / 2;
            int cy = addBtnY + ADD_BTN_SIZE / 2;
            // Two crossing bars, 6 by 2 and 2 by 6, form the plus sign around the button centre.
            graphics.m_280509_(cx - 3, cy - 1, cx + 3, cy + 1, plusColor);
            graphics.m_280509_(cx - 1, cy - 3, cx + 1, cy + 3, plusColor);
        }

        // 空列表提示
        if (profList.isEmpty() && !editMode) {
            String msg = "\u65e0\u804c\u4e1a";
            int msgW = font.m_92895_(msg);
            graphics.m_280056_(font, msg, (panelW - msgW) / 2,
                    UITheme.TOP_BAR_HEIGHT + 20, UITheme.TEXT_SECONDARY, false);
            // Cleared so mouseClicked ignores clicks while no buttons exist.
            hoveredIndex = -1;
            return;
        }

        // Tooltip
        hoveredIndex = -1;
        // Repeats the drawing loop's vertical stepping so the hit areas line up with the drawn
        // buttons; buttons are 2 pixels apart, so even with inclusive bounds at most one matches.
        yOffset = UITheme.TOP_BAR_HEIGHT + PADDING + BUTTON_MARGIN;
        for (int i = 0; i < profList.size(); i++) {
            if (mouseX >= PADDING && mouseX <= panelW - PADDING
                    && mouseY >= yOffset && mouseY <= yOffset + BUTTON_HEIGHT) {
                hoveredIndex = i;
                break;
            }
            yOffset += BUTTON_HEIGHT + BUTTON_MARGIN;
        }

        if (hoveredIndex >= 0 && hoveredIndex < profList.size()) {
            ProfessionConfig hoveredProf = profList.get(hoveredIndex);
            // The tooltip shows the hovered profession's name at the pointer.
            graphics.m_280557_(font,
                    Component.m_237113_(hoveredProf.getName()),
                    mouseX, mouseY);
        }
    }

    /**
     * Draws one button: an optional glow, the background, four one-pixel border strips, an
     * optional left indicator bar, then the centred name.
     */
    private void renderButton(GuiGraphics graphics, int x, int y, int width, int height,
                              ProfessionConfig profession, boolean selected, boolean hovered) {
        Font font = screen.getMinecraft().f_91062_;

        // 选中：浅色底 + 蓝色边框; hover：浅蓝底; 默认：灰蓝底
        int bg = selected ? UITheme.WHITE_CARD_DIM
                : hovered ? UITheme.BUTTON_HOVER
                : UITheme.BUTTON_BG;
        int border = selected ? UITheme.BLUE_ACCENT
                : hovered ? UITheme.BLUE_HOVER
                : UITheme.BLUE_DIM;

        if (selected) {
            // Drawn before the background and one pixel larger on every side, so only a one-pixel
            // halo stays visible.
            graphics.m_280509_(x - 1, y - 1, x + width + 1, y + height + 1, UITheme.GLOW_COLOR);
        }

        graphics.m_280509_(x, y, x + width, y + height, bg);
        graphics.m_280509_(x, y, x + width, y + 1, border);
        graphics.m_280509_(x, y + height - 1, x + width, y + height, border);
        graphics.m_280509_(x, y, x + 1, y + height, border);
        graphics.m_280509_(x + width - 1, y, x + width, y + height, border);

        // 选中时左侧蓝色指示条
        if (selected) {
            graphics.m_280509_(x, y, x + 3, y + height, UITheme.BLUE_ACCENT);
        }

        String name = profession.getName();
        int textW = font.m_92895_(name);
        int textColor = selected ? UITheme.TEXT_DARK : UITheme.TEXT_PRIMARY;

        // Math.max keeps the name at least one pixel in from the left edge when it is wider than
        // the button: a text width of 80 in a 67-wide button gives (67 - 80) / 2 = -6, clamped to
        // 1.
        graphics.m_280056_(font, name,
                x + Math.max(1, (width - textW) / 2),
                y + (height - font.f_92710_) / 2,
                textColor, false);
    }

    /**
     * Uses hoveredIndex from the last render and ignores the passed coordinates.
     */
    public void mouseClicked(double mouseX, double mouseY) {
        if (hoveredIndex < 0) return;

        Collection<ProfessionConfig> professions = screen.getConfigManager().getAllProfessions();
        List<ProfessionConfig> profList = new ArrayList<>(professions);
        // Guards against the profession collection shrinking between the render and the click.
        if (hoveredIndex >= profList.size()) return;

        ProfessionConfig clicked = profList.get(hoveredIndex);
        screen.setSelectedProfession(clicked);
    }
}
