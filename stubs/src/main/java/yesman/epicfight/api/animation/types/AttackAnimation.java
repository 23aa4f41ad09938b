// Stand-in for Epic Fight's AttackAnimation: an action animation in phases, each with a window where its collider hits.
package yesman.epicfight.api.animation.types;

import net.minecraft.world.InteractionHand;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.model.Armature;

import java.util.List;

public class AttackAnimation extends StaticAnimation {
    public final List<Phase> phases;

    public AttackAnimation(float convertTime, AnimationManager.AnimationAccessor<? extends StaticAnimation> accessor, AssetAccessor<? extends Armature> armature, Phase... phases) {
        super(convertTime, false, accessor, armature);
        this.phases = List.of(phases);
    }

    /** Whether an elapsed time falls in a phase's hit window. */
    public boolean isInContact(float elapsed) {
        return phases.stream().anyMatch(p -> p.contactStart <= elapsed && elapsed <= p.contactEnd);
    }

    @Override
    public float getTotalTime() {
        return Math.max(super.getTotalTime(), (float) phases.stream().mapToDouble(p -> p.end).max().orElse(0));
    }

    /** A joint and the collider it carries. */
    public record JointColliderPair(Joint joint, Collider collider) {
        public static JointColliderPair of(Joint joint, Collider collider) {
            return new JointColliderPair(joint, collider);
        }
    }

    /** A phase: its hit window and end (seconds), the hand, and its colliders. */
    public static class Phase {
        public final float contactStart;
        public final float contactEnd;
        public final float end;
        public final InteractionHand hand;
        public final JointColliderPair[] colliders;

        public Phase(float contactStart, float contactEnd, float end, InteractionHand hand, JointColliderPair... colliders) {
            this.contactStart = contactStart;
            this.contactEnd = contactEnd;
            this.end = end;
            this.hand = hand;
            this.colliders = colliders;
        }
    }
}
