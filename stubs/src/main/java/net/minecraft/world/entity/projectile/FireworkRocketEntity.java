// Stand-in for Minecraft's FireworkRocketEntity: a rocket with its firework item.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class FireworkRocketEntity extends Projectile {
    private static final EntityType<FireworkRocketEntity> TYPE = new EntityType<>((type, level) -> null, MobCategory.MISC);
    private final ItemStack item;

    /**
     * Unlike Minecraft, no launch motion or lifetime is set here.
     */
    public FireworkRocketEntity(Level level, double x, double y, double z, ItemStack item) {
        super(TYPE, level);
        m_6034_(x, y, z);
        this.item = item.m_41777_();
    }

    /** getItem */
    public ItemStack m_7846_() {
        return item;
    }
}
