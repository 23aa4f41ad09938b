// Stand-in for Minecraft's Mob: a living entity with an experience reward.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    /** xpReward */
    protected int f_21364_;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    @Override
    public int m_213860_() {
        return f_21364_;
    }
}
