// Stand-in for Epic Fight's EpicFightSharedConstants: makes a patch's animator.
package yesman.epicfight.main;

import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class EpicFightSharedConstants {
    public static Animator getAnimator(LivingEntityPatch<?> entitypatch) {
        return new Animator(entitypatch);
    }
}
