// Stand-in for Minecraft's MoveControl: a mob's move control (the stand-in's mobs are moved by their goals, not by it).
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class MoveControl {
    /** mob */
    protected final Mob f_24974_;

    public MoveControl(Mob mob) {
        this.f_24974_ = mob;
    }

    /** tick (the stand-in's mobs walk nowhere by themselves) */
    public void m_8126_() {
    }
}
