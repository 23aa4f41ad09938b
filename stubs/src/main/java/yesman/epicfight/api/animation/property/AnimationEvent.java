// Stand-in for Epic Fight's AnimationEvent: code an animation runs at a moment (InTimeEvent) or through a span (InPeriodEvent) of
// its play, on the side it names.
package yesman.epicfight.api.animation.property;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public abstract class AnimationEvent {
    protected final AnimationEventConsumer handler;
    protected final Side side;

    protected AnimationEvent(AnimationEventConsumer handler, Side side) {
        this.handler = handler;
        this.side = side;
    }

    /** Runs the event when, between the previous and this tick's elapsed time (seconds), it is due. */
    public abstract void executeIfDue(LivingEntityPatch<?> patch, AssetAccessor<? extends StaticAnimation> animation, float prevElapsed, float elapsed);

    /** When the event last matters, in seconds of the animation. */
    public abstract float lastTime();

    protected void run(LivingEntityPatch<?> patch, AssetAccessor<? extends StaticAnimation> animation) {
        boolean client = patch.getOriginal().m_9236_().m_5776_();
        if (side == Side.BOTH || (side == Side.CLIENT) == client) {
            handler.fire(patch, animation, new Object[0]);
        }
    }

    @FunctionalInterface
    public interface AnimationEventConsumer {
        void fire(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends StaticAnimation> animation, Object[] params);
    }

    public enum Side {
        CLIENT, SERVER, BOTH
    }

    /** Runs once, on the tick the animation passes its time. */
    public static class InTimeEvent extends AnimationEvent {
        private final float time;

        private InTimeEvent(float time, AnimationEventConsumer handler, Side side) {
            super(handler, side);
            this.time = time;
        }

        public static InTimeEvent create(float time, AnimationEventConsumer handler, Side side) {
            return new InTimeEvent(time, handler, side);
        }

        @Override
        public void executeIfDue(LivingEntityPatch<?> patch, AssetAccessor<? extends StaticAnimation> animation, float prevElapsed, float elapsed) {
            if (prevElapsed < time && time <= elapsed || time == 0 && prevElapsed < 0) {
                run(patch, animation);
            }
        }

        @Override
        public float lastTime() {
            return time;
        }
    }

    /** Runs each tick while the animation is between its start and end. */
    public static class InPeriodEvent extends AnimationEvent {
        private final float start;
        private final float end;

        private InPeriodEvent(float start, float end, AnimationEventConsumer handler, Side side) {
            super(handler, side);
            this.start = start;
            this.end = end;
        }

        public static InPeriodEvent create(float start, float end, AnimationEventConsumer handler, Side side) {
            return new InPeriodEvent(start, end, handler, side);
        }

        @Override
        public void executeIfDue(LivingEntityPatch<?> patch, AssetAccessor<? extends StaticAnimation> animation, float prevElapsed, float elapsed) {
            if (elapsed >= start && prevElapsed <= end) {
                run(patch, animation);
            }
        }

        @Override
        public float lastTime() {
            return end;
        }
    }
}
