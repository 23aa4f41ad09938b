/*
 * Stores a rage counter for a single-stack epic curio in the stack's NBT under the key "Rage" and
 * shows it in the tooltip. Every write goes through setRage, so addRage and spendRage share its
 * clamp to 0..MAX_RAGE, and a stack with no saved value reads as 0.
 */
package org.zalnevo.bfb.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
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
 * 狐王尾 — 饰品（EPIC品质）。
 * <p>
 * 在物品 NBT 中记录怒气值（0 到 {@link #MAX_RAGE}）。
 */
public class KingFoxTailItem extends Item implements ICurioItem {

    /**
     * Upper bound enforced by setRage; for example, rage 48 plus 5 gives 53, which is stored as
     * 50.
     */
    public static final int MAX_RAGE = 50;

    public KingFoxTailItem() {
        super(new Properties()
                .m_41487_(1)
                .m_41497_(Rarity.EPIC));
    }

    /** 获取当前怒气值。 */
    public static int getRage(ItemStack stack) {
        // The tag is fetched with create-if-absent, so reading a fresh stack attaches an empty tag
        // and the missing key reads as 0.
        CompoundTag tag = stack.m_41784_();
        return tag.m_128451_("Rage");
    }

    /** 设置怒气值。 */
    public static void setRage(ItemStack stack, int rage) {
        CompoundTag tag = stack.m_41784_();
        // The clamp keeps the stored value inside 0..MAX_RAGE whatever the caller passes,
        // including negative amounts.
        tag.m_128405_("Rage", Math.min(MAX_RAGE, Math.max(0, rage)));
    }

    /** 增加怒气。 */
    public static void addRage(ItemStack stack, int amount) {
        setRage(stack, getRage(stack) + amount);
    }

    /** 消耗怒气。 */
    public static void spendRage(ItemStack stack, int amount) {
        // Example: rage 3 minus 10 gives -7, which is floored to 0 here before setRage clamps
        // again.
        setRage(stack, Math.max(0, getRage(stack) - amount));
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.bfb.king_fox_tail.desc.1"));
        tooltip.add(Component.m_237115_("item.bfb.king_fox_tail.desc.2"));
        tooltip.add(Component.m_237115_("item.bfb.king_fox_tail.desc.3"));
        tooltip.add(Component.m_237115_("item.bfb.king_fox_tail.desc.4"));
        tooltip.add(Component.m_237115_("item.bfb.king_fox_tail.desc.5"));
        tooltip.add(Component.m_237115_("item.bfb.king_fox_tail.desc.6"));
        tooltip.add(Component.m_237115_("item.bfb.king_fox_tail.desc.7"));
        tooltip.add(Component.m_237115_("item.bfb.king_fox_tail.desc.8"));

        // The rage lines come after the eight description lines and appear only when rage is above
        // 0, with an empty literal line before them as a spacer.
        int rage = getRage(stack);
        if (rage > 0) {
            tooltip.add(Component.m_237113_(""));
            tooltip.add(Component.m_237110_("item.bfb.king_fox_tail.rage", rage));
        }
    }
}
