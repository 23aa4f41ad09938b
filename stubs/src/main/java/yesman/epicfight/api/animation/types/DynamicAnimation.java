// Stand-in for Epic Fight's DynamicAnimation: an animation's blend time, whether it loops, and how fast it plays.
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public abstract class DynamicAnimation {
    protected final float convertTime;
    protected final boolean isRepeat;

    protected DynamicAnimation(float convertTime, boolean isRepeat) {
        this.convertTime = convertTime;
        this.isRepeat = isRepeat;
    }

    public boolean isRepeat() {
        return isRepeat;
    }

    public float getPlaySpeed(LivingEntityPatch<?> entitypatch, DynamicAnimation animation) {
        return 1.0F;
    }

    /** Its length in seconds (no animation file is read: the last moment its data names). */
    public abstract float getTotalTime();

    /** The pose at a time (no keyframes without the animation file). */
    public Pose getRawPose(float time) {
        return new Pose();
    }
}
