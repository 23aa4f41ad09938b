// Stand-in for Minecraft's Vex: a mob summoned by its owner.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class Vex extends PathfinderMob {
    private Mob owner;

    public Vex(EntityType<? extends Vex> type, Level level) {
        super(type, level);
    }

    /** getOwner */
    public Mob m_19749_() {
        return owner;
    }

    /** setOwner */
    public void m_33994_(Mob owner) {
        this.owner = owner;
    }
}
