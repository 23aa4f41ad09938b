/*
 * Totem item stacking to 64 whose heal percentage is fixed per instance by its constructor; the
 * class only exposes that value and prints it in the tooltip.
 */
package org.zalnevo.bfb.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * 机械的加护（图腾）。
 * <p>
 * 治疗百分比由构造参数决定，并显示在提示中。
 */
public class MechanicalTotemItem extends Item {

    private final int healPercent;

    public MechanicalTotemItem(int healPercent) {
        super(new Properties().m_41487_(64));
        this.healPercent = healPercent;
    }

    public int getHealPercent() {
        return healPercent;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        tooltip.add(Component.m_237115_("item.bfb.mechanical_totem.desc.1"));
        // The percentage fills the argument of the second translated line, so a totem built with
        // 25 shows 25 there.
        tooltip.add(Component.m_237110_("item.bfb.mechanical_totem.desc.2", healPercent));
    }
}
