// Stand-in for Minecraft's MoveControl: moves a mob toward where it was told to go.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class MoveControl {
    /** mob */
    protected final Mob f_24974_;
    /** wantedX, wantedY, wantedZ */
    protected double f_24975_, f_24976_, f_24977_;
    /** speedModifier */
    protected double f_24978_;
    private boolean hasWanted;

    public MoveControl(Mob mob) {
        this.f_24974_ = mob;
    }

    /** setWantedPosition */
    public void m_6849_(double x, double y, double z, double speed) {
        f_24975_ = x;
        f_24976_ = y;
        f_24977_ = z;
        f_24978_ = speed;
        hasWanted = true;
    }

    /** hasWanted */
    public boolean m_24995_() {
        return hasWanted;
    }

    /** tick (the stand-in's mobs walk nowhere by themselves) */
    public void m_8126_() {
    }
}
