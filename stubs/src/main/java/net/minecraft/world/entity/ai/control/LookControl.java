// Stand-in for Minecraft's LookControl: turns a mob's head toward what it looks at.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    protected final Mob f_24937_;
    private Entity lookAt;

    public LookControl(Mob mob) {
        this.f_24937_ = mob;
    }

    /** setLookAt(entity, yMax, xMax) */
    public void m_24960_(Entity entity, float yMax, float xMax) {
        // Turn limits are ignored; Minecraft caps each tick's head turn.
        lookAt = entity;
    }

    /** setLookAt(entity) */
    public void m_148051_(Entity entity) {
        lookAt = entity;
    }

    /** tick: the head turns to what it looks at */
    public void m_8128_() {
        if (lookAt != null) {
            double dx = lookAt.m_20185_() - f_24937_.m_20185_();
            double dz = lookAt.m_20189_() - f_24937_.m_20189_();
            f_24937_.f_20885_ = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
            lookAt = null;
        }
    }
}
