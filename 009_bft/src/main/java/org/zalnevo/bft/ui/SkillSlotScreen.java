/*
 * Lets the player choose the slot for one Epic Fight skill. The constructor keeps the slots whose
 * category matches the skill's and is learnable. render lists them with what each currently holds,
 * and a left click on a row equips the skill there, or unequips it if it is already there. Each
 * change updates the local skill capability, sends CPChangeSkill through Epic Fight's network
 * manager and an EquipSkillPacket with the profession and node ids through ModNetwork, then
 * returns to the parent screen. hoveredIdx is written by render and read by m_6375_, so a click
 * acts on the row under the pointer in the last drawn frame.
 */
package org.zalnevo.bft.ui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

import org.zalnevo.bft.network.ModNetwork;
import org.zalnevo.bft.network.packet.EquipSkillPacket;

import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.network.EpicFightNetworkManager;
import yesman.epicfight.network.client.CPChangeSkill;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlot;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.skill.CapabilitySkill;

/**
 * 技能槽位配置界面。
 * 列出该技能可装备的槽位，
 * 点击槽位即可装备或卸载该技能，并通知服务器。
 */
public class SkillSlotScreen extends Screen {

    /**
     * Screen passed to Minecraft by m_7379_, which every exit path in this screen calls.
     */
    private final Screen parent;
    /**
     * professionId and nodeId are not read here except to be passed unchanged into each
     * EquipSkillPacket.
     */
    private final String professionId;
    private final String nodeId;
    private final Skill skill;
    /**
     * Fixed at construction; row i of the list shows validSlots.get(i).
     */
    private final List<SkillSlot> validSlots;
    /**
     * Row index under the pointer from the last render, or -1 for none.
     */
    private int hoveredIdx = -1;

    /**
     * Row i starts at y = 50 + i * 30.
     */
    private static final int ROW_H = 26;
    private static final int ROW_GAP = 4;

    public SkillSlotScreen(Screen parent, String professionId, String nodeId, Skill skill) {
        super(Component.m_237113_("\u914d\u7f6e\u6280\u80fd\u69fd\u4f4d"));
        this.parent = parent;
        this.professionId = professionId;
        this.nodeId = nodeId;
        this.skill = skill;

        // 筛选出该技能类别可用的槽位
        this.validSlots = new ArrayList<>();
        // If no slot matches, the list stays empty, so any left click just closes the screen.
        for (SkillSlot slot : SkillSlot.ENUM_MANAGER.universalValues()) {
            if (slot.category() == skill.getCategory() && slot.category().learnable()) {
                validSlots.add(slot);
            }
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partialTick) {
        m_280273_(g);

        // 标题
        String skillName = Component.m_237115_(skill.getTranslationKey()).getString();
        String title = "\u6280\u80fd\u69fd\u4f4d - " + skillName;
        int titleW = f_96547_.m_92895_(title);
        g.m_280056_(f_96547_, title, (f_96543_ - titleW) / 2, 12, UITheme.TEXT_HIGHLIGHT, false);

        // 副标题提示
        String hint = "\u70b9\u51fb\u69fd\u4f4d\u6765\u88c5\u5907 \"" + skillName + "\"";
        int hintW = f_96547_.m_92895_(hint);
        g.m_280056_(f_96547_, hint, (f_96543_ - hintW) / 2, 28, UITheme.TEXT_SECONDARY, false);

        // 当前已装备的技能信息
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // Without a local player or its Epic Fight patch, only the title and hint are drawn.
        if (player == null) return;

        LocalPlayerPatch patch = EpicFightCapabilities.getLocalPlayerPatch(player);
        if (patch == null) return;

        CapabilitySkill cap = patch.getSkillCapability();

        // 槽位列表
        int listW = f_96543_ - 20;
        // Height of all rows without the trailing gap: three slots give 3 * 30 - 4 = 86, so the
        // bottom hint sits at 50 + 86 + 20 = 156.
        int totalH = validSlots.size() * (ROW_H + ROW_GAP) - ROW_GAP;
        int startY = 50;

        // Rows are 26 pixels tall with 4-pixel gaps, so the inclusive hit tests below can match at
        // most one row.
        hoveredIdx = -1;

        for (int i = 0; i < validSlots.size(); i++) {
            SkillSlot slot = validSlots.get(i);
            int y = startY + i * (ROW_H + ROW_GAP);
            int x = 10;

            // Rows span x from 10 to the screen width minus 10.
            boolean hovered = mx >= x && mx <= x + listW && my >= y && my <= y + ROW_H;
            if (hovered) hoveredIdx = i;

            // 背景
            int rowBg = hovered ? UITheme.BUTTON_HOVER : UITheme.BG_TREE_AREA;
            int rowBorder = hovered ? UITheme.BLUE_ACCENT : UITheme.SEPARATOR;
            int rowTextColor = hovered ? UITheme.TEXT_HIGHLIGHT : UITheme.TEXT_PRIMARY;

            g.m_280509_(x, y, x + listW, y + ROW_H, rowBg);
            g.m_280509_(x, y, x + listW, y + 1, rowBorder);
            g.m_280509_(x, y + ROW_H - 1, x + listW, y + ROW_H, rowBorder);
            g.m_280509_(x, y, x + 1, y + ROW_H, rowBorder);
            g.m_280509_(x + listW - 1, y, x + listW, y + ROW_H, rowBorder);

            // 槽位名称
            String slotName = formatSlotName(slot);
            g.m_280056_(f_96547_, slotName, x + 8, y + (ROW_H - f_96547_.f_92710_) / 2, rowTextColor, false);

            // 当前装备状态
            SkillContainer container = cap.getSkillContainerFor(slot);
            String equipped;
            int equippedColor;

            // Shows the equipped skill's translated name, in the accent colour when its registry
            // name matches this screen's skill; an empty or missing container shows a fixed marker
            // in the dim colour.
            if (container != null && !container.isEmpty() && container.getSkill() != null) {
                Skill eqSkill = container.getSkill();
                equipped = Component.m_237115_(eqSkill.getTranslationKey()).getString();
                equippedColor = eqSkill.getRegistryName().equals(skill.getRegistryName())
                        ? UITheme.BLUE_ACCENT : UITheme.TEXT_SECONDARY;
            } else {
                equipped = "\u7a7a";
                equippedColor = UITheme.TEXT_DIM;
            }

            int eqW = f_96547_.m_92895_(equipped);
            // Right-aligned with an 8-pixel inset from the row's right edge.
            g.m_280056_(f_96547_, equipped, x + listW - 8 - eqW,
                    y + (ROW_H - f_96547_.f_92710_) / 2, equippedColor, false);
        }

        // 底部操作提示
        int bottomY = startY + totalH + 20;
        String escHint = "ESC \u6216 \u70b9\u51fb\u7a7a\u767d\u5904 - \u8fd4\u56de";
        int escW = f_96547_.m_92895_(escHint);
        g.m_280056_(f_96547_, escHint, (f_96543_ - escW) / 2, bottomY, UITheme.TEXT_DIM, false);
    }

    /**
     * Translates the key that SkillSlot.ENUM_MANAGER gives for the slot.
     */
    private static String formatSlotName(SkillSlot slot) {
        String key = SkillSlot.ENUM_MANAGER.toTranslated(slot);
        return Component.m_237115_(key).getString();
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // A left click on a row equips or unequips, a left click anywhere else closes, and other
        // buttons go to the superclass.
        if (button == 0 && hoveredIdx >= 0) {
            SkillSlot slot = validSlots.get(hoveredIdx);
            int uOrdinal = slot.universalOrdinal();

            // --- 本地更新技能容器 ---
            LocalPlayer player = Minecraft.m_91087_().f_91074_;
            if (player != null) {
                LocalPlayerPatch patch = EpicFightCapabilities.getLocalPlayerPatch(player);
                if (patch != null) {
                    CapabilitySkill cap = patch.getSkillCapability();

                    // 如果这个技能已经装备在此槽位 → 卸载
                    if (cap.skillContainers[uOrdinal].getSkill() == skill) {
                        cap.skillContainers[uOrdinal].setSkill(null);
                        EpicFightNetworkManager.sendToServer(new CPChangeSkill(slot, -1, null));
                        // 通知服务器清除
                        ModNetwork.sendToServer(new EquipSkillPacket(professionId, nodeId, -1));
                        m_7379_();
                        return true;
                    }

                    // 如果技能已装备在其它槽位，先移除
                    SkillContainer existing = cap.getSkillContainer(skill);
                    if (existing != null) {
                        for (SkillSlot s : SkillSlot.ENUM_MANAGER.universalValues()) {
                            if (s.universalOrdinal() < cap.skillContainers.length
                                    && cap.skillContainers[s.universalOrdinal()] == existing) {
                                existing.setSkill(null);
                                EpicFightNetworkManager.sendToServer(new CPChangeSkill(s, -1, null));
                                break;
                            }
                        }
                    }

                    // 本地装备
                    cap.skillContainers[uOrdinal].setSkill(skill);
                }
            }

            // 发送网络包到服务器：同步 Epic Fight 状态
            EpicFightNetworkManager.sendToServer(new CPChangeSkill(slot, -1, skill));
            // 通知服务器记录装备
            ModNetwork.sendToServer(new EquipSkillPacket(professionId, nodeId, slot.universalOrdinal()));
            m_7379_();
            return true;
        }

        // 点击空白区关闭
        if (button == 0) {
            m_7379_();
            return true;
        }
        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Routes ESC through m_7379_ so it returns to the parent screen like the other exits.
        if (keyCode == 256) { // ESC
            m_7379_();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void m_7379_() {
        Minecraft.m_91087_().m_91152_(parent);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
