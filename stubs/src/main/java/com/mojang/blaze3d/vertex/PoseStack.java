// Stand-in for Blaze3D's PoseStack: a stack of transforms (JOML matrices); nothing is drawn with it.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Pose(new Matrix4f()));
    }

    public void pushPose() {
        poses.push(new Pose(new Matrix4f(poses.peek().pose)));
    }

    /** pushPose */
    public void m_85836_() {
        pushPose();
    }

    public void popPose() {
        poses.pop();
    }

    /** popPose */
    public void m_85849_() {
        popPose();
    }

    public void translate(float x, float y, float z) {
        poses.peek().pose.translate(x, y, z);
    }

    /** translate */
    public void m_252880_(float x, float y, float z) {
        translate(x, y, z);
    }

    /** translate */
    public void m_85837_(double x, double y, double z) {
        translate((float) x, (float) y, (float) z);
    }

    /** mulPose */
    public void m_252781_(Quaternionf rotation) {
        poses.peek().pose.rotate(rotation);
    }

    /** scale */
    public void m_85841_(float x, float y, float z) {
        poses.peek().pose.scale(x, y, z);
    }

    /** last */
    public Pose m_85850_() {
        return poses.peek();
    }

    /** How many poses are pushed above the base one. */
    public int depth() {
        return poses.size() - 1;
    }

    /**
     * Unlike Minecraft's Pose, this one has no normal matrix, so no rotation or scale reaches the
     * normals.
     */
    public static final class Pose {
        private final Matrix4f pose;

        Pose(Matrix4f pose) {
            this.pose = pose;
        }

        /** pose */
        public Matrix4f m_252922_() {
            return pose;
        }
    }
}
