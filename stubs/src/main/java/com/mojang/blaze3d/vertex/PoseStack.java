// Stand-in for Blaze3D's PoseStack: a stack of translations; nothing is drawn with it.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<float[]> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new float[3]);
    }

    public void pushPose() {
        poses.push(poses.peek().clone());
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
        float[] top = poses.peek();
        top[0] += x;
        top[1] += y;
        top[2] += z;
    }

    /** scale */
    public void m_85841_(float x, float y, float z) {
    }

    /** translate */
    public void m_252880_(float x, float y, float z) {
        translate(x, y, z);
    }
}
