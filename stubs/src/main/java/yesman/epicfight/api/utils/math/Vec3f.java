// Stand-in for Epic Fight's Vec3f: a float vector.
package yesman.epicfight.api.utils.math;

public class Vec3f {
    public static final Vec3f X_AXIS = new Vec3f(1, 0, 0);
    public static final Vec3f Y_AXIS = new Vec3f(0, 1, 0);
    public float x;
    public float y;
    public float z;

    public Vec3f(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
