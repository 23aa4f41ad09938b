// Stand-in for Avalon's AvalonEventUtils: common animation events (turning to the target, closing in on it, ground cracks; the
// cracks are only seen, and the stand-in draws nothing).
package com.merlin204.avalon.util;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.phys.Vec3;
import yesman.epicfight.api.animation.property.AnimationEvent;

public class AvalonEventUtils {
    /** From frame to frame (60 a second), the entity turns toward its target by at most the limit each tick. */
    public static AnimationEvent.InPeriodEvent rotateToTarget(int startFrame, int endFrame, float limit) {
        return AnimationEvent.InPeriodEvent.create(startFrame / 60.0F, endFrame / 60.0F, (patch, self, params) -> {
            LivingEntity target = patch.getTarget();
            if (target != null) {
                patch.rotateTo(target, limit, false);
            }
        }, AnimationEvent.Side.SERVER);
    }

    /** From frame to frame, the entity moves toward its target at the speed until it is within the distance. */
    public static AnimationEvent.InPeriodEvent chaseToTarget(int startFrame, int endFrame, float speed, float distance) {
        return AnimationEvent.InPeriodEvent.create(startFrame / 60.0F, endFrame / 60.0F, (patch, self, params) -> {
            LivingEntity target = patch.getTarget();
            if (target != null && patch.getOriginal().m_20270_(target) > distance) {
                Vec3 step = target.m_20182_().m_82546_(patch.getOriginal().m_20182_()).m_82541_().m_82490_(speed);
                patch.getOriginal().m_6478_(MoverType.SELF, step);
            }
        }, AnimationEvent.Side.SERVER);
    }

    /** At the frame, the ground cracks around a point before the entity (seen on the client only). */
    public static AnimationEvent.InTimeEvent simpleGroundSplit(int frame, double forward, double x, double y, double z, float radius, boolean noSound) {
        return AnimationEvent.InTimeEvent.create(frame / 60.0F, (patch, self, params) -> {
        }, AnimationEvent.Side.CLIENT);
    }
}
