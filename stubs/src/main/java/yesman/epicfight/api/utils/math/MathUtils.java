// Stand-in for Epic Fight's MathUtils: the yaw of a direction.
package yesman.epicfight.api.utils.math;

import net.minecraft.world.phys.Vec3;

public class MathUtils {
    /** The yaw (degrees, Minecraft's convention: 0 faces +z) of a direction. */
    public static float getYRotOfVector(Vec3 vec) {
        return (float) Math.toDegrees(Math.atan2(-vec.f_82479_, vec.f_82481_));
    }
}
