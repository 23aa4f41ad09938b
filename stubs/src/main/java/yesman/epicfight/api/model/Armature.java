// Stand-in for Epic Fight's Armature: an entity's skeleton; with no armature file loaded, it answers each joint name it is asked for.
package yesman.epicfight.api.model;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.utils.math.OpenMatrix4f;

import java.util.LinkedHashMap;
import java.util.Map;

public class Armature {
    private final String name;
    private final Map<String, Joint> joints;

    public Armature(String name, int jointNumber, Joint rootJoint, Map<String, Joint> jointMap) {
        this.name = name;
        this.joints = new LinkedHashMap<>(jointMap);
    }

    public Joint searchJointByName(String name) {
        // Adds unknown names as joints, never null; Epic Fight's gives null.
        return joints.computeIfAbsent(name, n -> new Joint(n, joints.size()));
    }

    public boolean hasJoint(String name) {
        return searchJointByName(name) != null;
    }

    /** The joint's transform in the pose (no bind pose without the armature file). */
    public OpenMatrix4f getBoundTransformFor(Pose pose, Joint joint) {
        return pose.orElseEmpty(joint.getName()).toMatrix();
    }

    public void setPose(Pose pose) {
    }

    public OpenMatrix4f[] getPoseMatrices() {
        return new OpenMatrix4f[0];
    }
}
