/*
 * Single-stack epic curio whose shown behaviour is limited to three translated tooltip lines,
 * added only on the client; it overrides no use action, curio tick or NBT handling.
 */
package org.zalnevo.bfb.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import top.theillusivec4.curios.api.type.capability.ICurioItem;

/**
 * Thragg 头颅 — 饰品（EPIC品质），本类只提供说明提示。
 */
public class ThraggHeadItem extends Item implements ICurioItem {

    public ThraggHeadItem() {
        super(new Properties()
                .m_41487_(1)
                .m_41497_(Rarity.EPIC));
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The lines are fixed keys added in order and do not depend on the stack, level or flag,
        // so every copy shows the same three lines.
        tooltip.add(Component.m_237115_("item.bfb.thragg_head.desc.1"));
        tooltip.add(Component.m_237115_("item.bfb.thragg_head.desc.2"));
        tooltip.add(Component.m_237115_("item.bfb.thragg_head.desc.3"));
    }
}
