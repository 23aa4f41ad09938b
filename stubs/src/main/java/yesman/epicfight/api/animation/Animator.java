// Stand-in for Epic Fight's Animator: the living animation of each motion, and the animation playing now; each tick moves its
// time on by the animation's play speed and runs its due events; a finished action gives way to the living motion's.
package yesman.epicfight.api.animation;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

import java.util.HashMap;
import java.util.Map;

public class Animator {
    protected final LivingEntityPatch<?> entitypatch;
    private final Map<LivingMotion, AssetAccessor<? extends StaticAnimation>> livingAnimations = new HashMap<>();
    private final AnimationPlayer player = new AnimationPlayer();

    public Animator(LivingEntityPatch<?> entitypatch) {
        this.entitypatch = entitypatch;
    }

    public void addLivingAnimation(LivingMotion motion, AssetAccessor<? extends StaticAnimation> animation) {
        livingAnimations.put(motion, animation);
    }

    public void resetLivingAnimations() {
        livingAnimations.clear();
    }

    /** Draws the debugging view of each layer (nothing is drawn in the stand-in). */
    public void renderDebuggingInfoForAllLayers(com.mojang.blaze3d.vertex.PoseStack poseStack, net.minecraft.client.renderer.MultiBufferSource buffer, float partialTicks) {
    }

    /** Called once the living animations are added. */
    public void postInit() {
    }

    /** Plays an action animation from its start. */
    public void playAnimation(AssetAccessor<? extends StaticAnimation> animation, float transitionTime) {
        // The transition time is ignored and the action starts with no blend, unlike Epic Fight,
        // which uses it to adjust the blend from the previous pose.
        player.start(animation, true);
    }

    /** The player of the animation (one layer in the stand-in). */
    public AnimationPlayer getPlayerFor(AssetAccessor<? extends DynamicAnimation> animation) {
        return player;
    }

    /** One tick: the playing animation's time moves on and its due events run; a finished action ends. */
    public void tick() {
        AssetAccessor<? extends StaticAnimation> playing = player.animation;
        if (playing == null || playing.get() == null) {
            return;
        }
        StaticAnimation animation = playing.get();
        float prev = player.elapsed;
        player.prevElapsed = prev;
        player.elapsed = prev + animation.getPlaySpeed(entitypatch, animation) / 20.0F;
        animation.tick(entitypatch, player.started ? prev : -1, player.elapsed);
        player.started = true;
        if (player.action && player.animation == playing && !animation.isRepeat() && player.elapsed >= animation.getTotalTime()) {
            player.action = false;
            player.animation = null;
        }
    }

    /** Keeps the living motion's animation playing while no action plays. */
    public void playLivingMotion(LivingMotion motion) {
        AssetAccessor<? extends StaticAnimation> living = livingAnimations.get(motion);
        if (!player.action && living != null && player.animation != living) {
            player.start(living, false);
        }
    }

    public static class AnimationPlayer {
        private AssetAccessor<? extends StaticAnimation> animation;
        private float elapsed;
        private float prevElapsed;
        private boolean started;
        private boolean action;

        void start(AssetAccessor<? extends StaticAnimation> animation, boolean action) {
            this.animation = animation;
            this.elapsed = 0;
            this.prevElapsed = 0;
            this.started = false;
            this.action = action;
        }

        /** The animation itself, or null. */
        public DynamicAnimation getRealAnimation() {
            return animation == null ? null : animation.get();
        }

        public float getElapsedTime() {
            return elapsed;
        }

        /** Whether an action (not a living motion's animation) is playing. */
        public boolean isAction() {
            return action;
        }
    }
}
