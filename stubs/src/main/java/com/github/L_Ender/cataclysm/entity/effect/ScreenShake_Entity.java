// Stand-in for Cataclysm's ScreenShake_Entity: shakes the screens near a point (only felt on clients; the stand-in counts them).
package com.github.L_Ender.cataclysm.entity.effect;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ScreenShake_Entity {
    /** How many shakes were started. */
    public static int started;

    public static void ScreenShake(Level level, Vec3 pos, float radius, float magnitude, int duration, int fadeDuration) {
        if (!level.m_5776_()) {
            started++;
        }
    }
}
