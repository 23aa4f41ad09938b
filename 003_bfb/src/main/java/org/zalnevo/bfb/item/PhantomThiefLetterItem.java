/*
 * Single-stack epic item whose only behaviour is two translated tooltip lines, the first styled
 * red and the second aqua; it stores no data and overrides no use action.
 */
package org.zalnevo.bfb.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * 怪盗团的预告函 — EPIC品质物品。
 */
public class PhantomThiefLetterItem extends Item {

    public PhantomThiefLetterItem() {
        super(new Properties()
                .m_41487_(1)
                .m_41497_(Rarity.EPIC));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Lines are added in a fixed order and ignore the stack, level and flag, so every copy
        // shows the same text.
        tooltip.add(Component.m_237115_("item.bfb.phantom_thief_letter.desc")
                .m_130940_(ChatFormatting.RED));
        tooltip.add(Component.m_237115_("item.bfb.phantom_thief_letter.desc2")
                .m_130940_(ChatFormatting.AQUA));
    }
}
