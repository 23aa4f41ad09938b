// Stand-in for Minecraft's Arrow: a plain arrow.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;

public class Arrow extends AbstractArrow {
    /**
     * Its own type, not Minecraft's registered arrow type.
     */
    private static final EntityType<Arrow> TYPE = new EntityType<>((type, level) -> null, MobCategory.MISC);

    public Arrow(Level level, LivingEntity shooter) {
        super(TYPE, shooter, level);
    }
}
