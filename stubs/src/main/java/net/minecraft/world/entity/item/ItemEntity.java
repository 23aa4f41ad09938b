// Stand-in for Minecraft's ItemEntity: a dropped stack in the level.
package net.minecraft.world.entity.item;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private static final EntityType<ItemEntity> TYPE = new EntityType<>((type, level) -> null, MobCategory.MISC);
    private final ItemStack item;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(TYPE, level);
        // No random starting motion, which Minecraft's constructor gives.
        m_6034_(x, y, z);
        this.item = item;
    }

    /** setDefaultPickUpDelay */
    public void m_32060_() {
        m_32010_(10);
    }

    /** getItem */
    public ItemStack m_32055_() {
        return item;
    }

    /** setPickUpDelay (the stand-in's items are not picked up) */
    public void m_32010_(int ticks) {
    }

    @Override
    public Component m_7755_() {
        return item.m_41786_();
    }
}
