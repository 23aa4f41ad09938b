/*
 * Declares a single-stack EPIC curio that Curios accepts only in the "body" slot, whose name is
 * restyled red and whose tooltip adds one translated description line.
 */
package org.zalnevo.bfb.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

/**
 * 灾星之核（饰品）：只能装备于 body 槽，名称显示为红色。
 */
public class CalamityStarCoreItem extends Item implements ICurioItem {

    /** 触发概率 */
    public static final float BEAM_CHANCE = 0.6f;
    /** 光束伤害倍率 */
    public static final float BEAM_DAMAGE_RATIO = 0.5f;

    public CalamityStarCoreItem() {
        super(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC));
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        // Restyles the name from super.m_7626_ with ChatFormatting.RED, so the text still comes
        // from the item's translation.
        return super.m_7626_(stack).m_6881_().m_130940_(ChatFormatting.RED);
    }

    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        return "body".equals(slotContext.identifier());
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The line is a translation key, so its text comes from the language files and only the
        // color is fixed here.
        tooltip.add(Component.m_237115_("item.bfb.calamity_star_core.desc")
                .m_130948_(Style.f_131099_.m_178520_(0xAAAAAA)));
    }
}
