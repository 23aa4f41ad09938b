// Stand-in for Minecraft's AbstractIllager: an illager.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/**
 * Here it skips Raider, Minecraft's superclass.
 */
public abstract class AbstractIllager extends PathfinderMob implements Enemy {
    protected AbstractIllager(EntityType<? extends AbstractIllager> type, Level level) {
        super(type, level);
    }
}
