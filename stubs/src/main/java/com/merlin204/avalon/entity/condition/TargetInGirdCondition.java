// Stand-in for Avalon's TargetInGirdCondition: whether a mob's target stands in a rectangle of the mob's own frame (sideways
// from left to right, ahead from near to far, in blocks).
package com.merlin204.avalon.entity.condition;

import net.minecraft.world.entity.LivingEntity;
import yesman.epicfight.world.capabilities.entitypatch.MobPatch;

import java.util.function.Predicate;

public class TargetInGirdCondition implements Predicate<MobPatch<?>> {
    private final Rectangle rectangle;

    public TargetInGirdCondition(Rectangle rectangle) {
        this.rectangle = rectangle;
    }

    @Override
    public boolean test(MobPatch<?> patch) {
        LivingEntity target = patch.getTarget();
        if (target == null) {
            return false;
        }
        double yaw = Math.toRadians(patch.getOriginal().m_146908_());
        double dx = target.m_20185_() - patch.getOriginal().m_20185_();
        double dz = target.m_20189_() - patch.getOriginal().m_20189_();
        double ahead = -Math.sin(yaw) * dx + Math.cos(yaw) * dz;
        double right = -Math.cos(yaw) * dx - Math.sin(yaw) * dz;
        return rectangle.left <= right && right <= rectangle.right && rectangle.near <= ahead && ahead <= rectangle.far;
    }

    /** The rectangle: its right edge, near edge, left edge (negative: to the left) and far edge. */
    public record Rectangle(double right, double near, double left, double far) {
    }
}
