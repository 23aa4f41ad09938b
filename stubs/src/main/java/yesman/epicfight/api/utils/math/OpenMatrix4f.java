// Stand-in for Epic Fight's OpenMatrix4f: a 4x4 matrix (JOML underneath).
package yesman.epicfight.api.utils.math;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class OpenMatrix4f {
    private final Matrix4f m;

    public OpenMatrix4f() {
        this.m = new Matrix4f();
    }

    public OpenMatrix4f(OpenMatrix4f other) {
        this.m = new Matrix4f(other.m);
    }

    public OpenMatrix4f removeScale() {
        Vector3f scale = m.getScale(new Vector3f());
        m.scale(1 / scale.x, 1 / scale.y, 1 / scale.z);
        return this;
    }

    public OpenMatrix4f removeTranslation() {
        m.setTranslation(0, 0, 0);
        return this;
    }

    public OpenMatrix4f invert() {
        m.invert();
        return this;
    }

    public OpenMatrix4f rotateDeg(float degrees, Vec3f axis) {
        m.rotate((float) Math.toRadians(degrees), axis.x, axis.y, axis.z);
        return this;
    }

    public static OpenMatrix4f createRotatorDeg(float degrees, Vec3f axis) {
        return new OpenMatrix4f().rotateDeg(degrees, axis);
    }

    public static Vec3f transform3v(OpenMatrix4f matrix, Vec3f vector, Vec3f dest) {
        Vector3f v = matrix.m.transformDirection(new Vector3f(vector.x, vector.y, vector.z));
        if (dest == null) {
            return new Vec3f(v.x, v.y, v.z);
        }
        dest.x = v.x;
        dest.y = v.y;
        dest.z = v.z;
        return dest;
    }

    public static OpenMatrix4f mul(OpenMatrix4f left, OpenMatrix4f right) {
        OpenMatrix4f result = new OpenMatrix4f(left);
        result.m.mul(right.m);
        return result;
    }
}
