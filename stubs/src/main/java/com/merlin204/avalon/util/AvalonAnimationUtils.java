// Stand-in for Avalon's AvalonAnimationUtils: phases made simply, and where a joint is in the world (with no armature file read,
// a joint sits at the model's origin, the entity's position).
package com.merlin204.avalon.util;

import com.merlin204.avalon.epicfight.animations.AvalonAttackAnimation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class AvalonAnimationUtils {
    public static AvalonAttackAnimation.AvalonPhase createSimplePhase(int start, int contact, int end, InteractionHand hand, Joint joint, Collider collider) {
        return new AvalonAttackAnimation.AvalonPhase(start, contact, end, hand, AttackAnimation.JointColliderPair.of(joint, collider));
    }

    public static AvalonAttackAnimation.AvalonPhase createSimplePhase(int start, int contact, int end, InteractionHand hand, AttackAnimation.JointColliderPair... colliders) {
        return new AvalonAttackAnimation.AvalonPhase(start, contact, end, hand, colliders);
    }

    public static Vec3 getJointWorldPos(LivingEntityPatch<?> entitypatch, Joint joint) {
        return entitypatch.getOriginal().m_20182_();
    }
}
