/*
 * Keeps a per-stack slowdown percentage in the stack's tag under SlowPercent and turns it into a
 * movement modifier while the stack sits in the Curios "body" slot. getSlowPercent is the single
 * read path for the tooltip, m_7203_ and getAttributeModifiers, so all of them see the same
 * default. m_7203_ is the only writer, through setSlowPercent. getAttributeModifiers rebuilds the
 * modifier from the current value each time Curios asks for it.
 */
package org.zalnevo.bfb.item;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

/**
 * 黑洞幼虫：饰品栏古物。装备于 body 槽时按比例降低移动速度（默认 50%）。
 * 潜行右键可在 10% - 90% 间循环调整减速幅度。
 */
public class BlackHoleLarvaItem extends Item implements ICurioItem {

    private static final String TAG_SLOW_PERCENT = "SlowPercent";

    public BlackHoleLarvaItem() {
        super(new Item.Properties().m_41487_(1));
    }

    public static int getSlowPercent(ItemStack stack) {
        CompoundTag tag = stack.m_41784_();
        // Reading also writes: if the key is absent, 50 is stored first, so even building a
        // tooltip leaves the default saved on the stack.
        if (!tag.m_128441_(TAG_SLOW_PERCENT)) tag.m_128405_(TAG_SLOW_PERCENT, 50);
        return tag.m_128451_(TAG_SLOW_PERCENT);
    }

    private static void setSlowPercent(ItemStack stack, int pct) {
        stack.m_41784_().m_128405_(TAG_SLOW_PERCENT, pct);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (player.m_6144_()) {
            int current = getSlowPercent(stack);
            // Steps by 10 and wraps, so 50 gives 60 and 90 gives 10. Any value of 90 or more wraps
            // to 10, while a stored 85 steps to 95 and wraps only on the next use.
            int next = current >= 90 ? 10 : current + 10;
            setSlowPercent(stack, next);
            // The tag changes whatever level.f_46443_ holds, and only the m_5661_ message is
            // limited to when it is false.
            if (!level.f_46443_) {
                player.m_5661_(Component.m_237113_("减速幅度: " + next + "%")
                        .m_130948_(Style.f_131099_.m_178520_(0x8B0000)),
                        true);
            }
            return InteractionResultHolder.m_19096_(stack);
        }
        return InteractionResultHolder.m_19098_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        int pct = getSlowPercent(stack);
        tooltip.add(Component.m_237113_("装备时降低 " + pct + "% 移动速度").m_130948_(Style.f_131099_.m_178520_(0x555555)));
        tooltip.add(Component.m_237113_("潜行右键循环调整 (10%~90%)").m_130948_(Style.f_131099_.m_178520_(0x888888)));
    }

    @Override
    public boolean canEquipFromUse(SlotContext slotContext, ItemStack stack) {
        // Returns false exactly when m_6144_ holds, which is also when m_7203_ cycles the
        // percentage, so that single flag separates adjusting from equipping by use.
        return !slotContext.entity().m_6144_();
    }

    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        return "body".equals(slotContext.identifier());
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(SlotContext slotContext, UUID uuid, ItemStack stack) {
        Multimap<Attribute, AttributeModifier> modifiers = HashMultimap.create();
        if ("body".equals(slotContext.identifier())) {
            int pct = getSlowPercent(stack);
            // Dividing by 100.0 keeps the fraction, so 30 gives -0.3 where integer division would
            // give 0. MULTIPLY_BASE then scales the base value by that amount.
            double amount = -(pct / 100.0);
            modifiers.put(Attributes.f_22279_,
                    new AttributeModifier(uuid, "black_hole_larva_slow", amount, AttributeModifier.Operation.MULTIPLY_BASE));
        }
        return modifiers;
    }
}
