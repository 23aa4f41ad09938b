// Stand-in for Epic Fight's StaticAnimation: an animation of an armature with its events; it lasts until its last event.
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.property.AnimationEvent;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

import java.util.ArrayList;
import java.util.List;

public class StaticAnimation extends DynamicAnimation {
    protected final AnimationManager.AnimationAccessor<? extends StaticAnimation> accessor;
    protected final AssetAccessor<? extends Armature> armature;
    protected final List<AnimationEvent> events = new ArrayList<>();

    public StaticAnimation(float convertTime, boolean isRepeat, AnimationManager.AnimationAccessor<? extends StaticAnimation> accessor, AssetAccessor<? extends Armature> armature) {
        super(convertTime, isRepeat);
        this.accessor = accessor;
        this.armature = armature;
    }

    @SuppressWarnings("unchecked")
    public <V extends StaticAnimation> V addEvents(AnimationEvent... events) {
        this.events.addAll(List.of(events));
        return (V) this;
    }

    /** Runs the events due between the previous and this tick's elapsed time. */
    public void tick(LivingEntityPatch<?> patch, float prevElapsed, float elapsed) {
        for (AnimationEvent event : List.copyOf(events)) {
            event.executeIfDue(patch, accessor, prevElapsed, elapsed);
        }
    }

    @Override
    public float getTotalTime() {
        return (float) events.stream().mapToDouble(AnimationEvent::lastTime).max().orElse(0);
    }
}
