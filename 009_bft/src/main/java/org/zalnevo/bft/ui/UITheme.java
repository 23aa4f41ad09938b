/*
 * Collects the ARGB colour and size constants shared by the UI screens. Alpha is the top byte, so
 * most colours are opaque (0xFF) and GLOW_COLOR is translucent. Several constants repeat the same
 * colour under different names.
 */
package org.zalnevo.bft.ui;

/**
 * 统一 UI 主题常量 — 白蓝配色方案。
 */
public class UITheme {

    // ========== 背景层 ==========
    public static final int BG_DARKEST      = 0xFFE8EEF4;   // 最底层背景 (浅蓝灰)
    /**
     * BG_PANEL, WHITE_CARD and NODE_UNLOCKABLE_FILL hold the same value separately, so changing
     * one leaves the others as they are.
     */
    public static final int BG_PANEL        = 0xFFFFFFFF;   // 面板背景 (白色)
    public static final int BG_TREE_AREA    = 0xFFF0F4F8;   // 技能树区域背景
    public static final int WHITE_CARD      = 0xFFFFFFFF;   // 卡片/选中背景

    // ========== 蓝色系 ==========
    public static final int WHITE_CARD_DIM  = 0xFFF2F6FA;   // 选中背景 (浅灰蓝)
    /**
     * The same value also appears in NODE_UNLOCKABLE_BORDER, NODE_CONNECTION_LINE_UNLOCKED,
     * BUTTON_BORDER and SkillTreeInventoryButton.ACCENT_COLOR, so a palette change must touch
     * each.
     */
    public static final int BLUE_ACCENT     = 0xFF88BBFF;   // 主强调蓝
    public static final int BLUE_HOVER      = 0xFFAAD0FF;   // hover 蓝
    public static final int BLUE_DIM        = 0xFFAACCEE;   // 暗蓝
    public static final int BLUE_DARK       = 0xFF7799CC;   // 深蓝

    // ========== 节点状态 (白蓝) ==========
    public static final int NODE_LOCKED_FILL     = 0xFFC8D4E2;  // 锁定 - 灰蓝
    public static final int NODE_LOCKED_BORDER   = 0xFF8DA0BA;
    public static final int NODE_UNLOCKABLE_FILL = 0xFFFFFFFF;  // 可解锁 - 白
    public static final int NODE_UNLOCKABLE_BORDER = 0xFF88BBFF;
    public static final int NODE_UNLOCKED_FILL   = 0xFFEEF4FF;  // 已解锁 - 淡蓝
    public static final int NODE_UNLOCKED_BORDER = 0xFF6699DD;
    public static final int NODE_CONNECTION_LINE       = 0xFFB0C0D4;  // 连接线(默认)
    public static final int NODE_CONNECTION_LINE_UNLOCKED = 0xFF88BBFF; // 连接线(已解锁)

    // ========== 文字 ==========
    public static final int TEXT_PRIMARY     = 0xFF334455;   // 主文字 (深灰蓝)
    public static final int TEXT_SECONDARY   = 0xFF556677;
    public static final int TEXT_DIM         = 0xFF8899AA;
    public static final int TEXT_HIGHLIGHT   = 0xFF223344;   // 标题/高亮
    public static final int TEXT_DARK        = 0xFF112233;

    // ========== 按钮 ==========
    public static final int BUTTON_BG        = 0xFFC8DCF4;
    public static final int BUTTON_HOVER     = 0xFFADCDF0;
    public static final int BUTTON_BORDER    = 0xFF88BBFF;

    // ========== 分割线 ==========
    public static final int SEPARATOR        = 0xFFCCDDEE;

    // ========== 辉光/发光 ==========
    public static final int GLOW_COLOR       = 0x4488BBFF;   // 蓝色辉光

    // ========== 尺寸 ==========
    public static final int NODE_SIZE        = 40;
    public static final int NODE_SPACING     = 60;
    /**
     * The profession panel derives its layout from this: buttons are 75 - 8 = 67 wide and the "+"
     * button sits at x = 27.
     */
    public static final int LEFT_PANEL_WIDTH = 75;
    /**
     * The profession panel starts at this y, and its first button sits at 36 + 4 + 2 = 42.
     */
    public static final int TOP_BAR_HEIGHT   = 36;
    public static final int CONNECTION_LINE_WIDTH = 2;
    public static final int BUTTON_ZONE_HEIGHT = 36;
}
