// Stand-in for Epic Fight's Pose: the transform of each joint at a moment of an animation.
package yesman.epicfight.api.animation;

import java.util.HashMap;
import java.util.Map;

public class Pose {
    private final Map<String, JointTransform> transforms = new HashMap<>();

    public boolean hasTransform(String joint) {
        return transforms.containsKey(joint);
    }

    /** The joint's transform, an empty one added when there is none. */
    public JointTransform orElseEmpty(String joint) {
        return transforms.computeIfAbsent(joint, j -> JointTransform.empty());
    }
}
