package org.zalnevo.bfb.entity.calamity_star.ai;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

import org.zalnevo.bfb.entity.calamity_star.CalamityStarEntity;
import org.zalnevo.bfb.entity.calamity_star.CalamityStarPatch;

import yesman.epicfight.api.utils.math.MathUtils;

/**
 * If the target is too far away, the entity moves straight toward it.
 * Otherwise the entity circles around the target, periodically switching
 * the orbit direction.
 */
public class CalamityStarWonderGoal extends Goal {
    /**
     * The patch supplies the target and action state; its original is cast to CalamityStarEntity
     * in every callback.
     */
    private final CalamityStarPatch<?> entityPatch;
    private static final double CHASE_DISTANCE = 50.0D;
    private static final float WONDER_SPEED = 0.05F;
    private boolean wonderSideLeft = true;
    private int wonderSwapTimer = 0;

    public CalamityStarWonderGoal(CalamityStarPatch<?> entityPatch) {
        this.entityPatch = entityPatch;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity target = this.entityPatch.getTarget();
        // The goal runs only while a living target exists and the patch is not in an action state,
        // so it yields during attack animations.
        return target != null && target.m_6084_() && !this.entityPatch.getEntityState().inaction();
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = this.entityPatch.getTarget();
        return target != null && target.m_6084_() && !this.entityPatch.getEntityState().inaction();
    }

    @Override
    public void m_8056_() {
        CalamityStarEntity entity = (CalamityStarEntity) this.entityPatch.getOriginal();
        // Clears any current path so the navigator does not fight the manual movement done in
        // tick.
        entity.m_21573_().m_26573_();
    }

    @Override
    public void m_8041_() {
        ((CalamityStarEntity) this.entityPatch.getOriginal()).setWondering(false);
    }

    @Override
    public void m_8037_() {
        LivingEntity target = this.entityPatch.getTarget();
        if (target == null) {
            return;
        } else {
            CalamityStarEntity entity = (CalamityStarEntity) this.entityPatch.getOriginal();
            double dist = entity.m_20270_(target);

            if (dist >= CHASE_DISTANCE) {
                entity.setWondering(false);
                // Beyond the chase range the entity is pushed 0.35 blocks per tick straight at the
                // target in the horizontal plane; the vertical part of the direction is dropped.
                Vec3 dir = target.m_20182_().m_82546_(entity.m_20182_()).m_82541_().m_82490_(0.35F);
                // When blocked horizontally, a Y of 2 is passed to the move so the entity can
                // climb over the obstacle instead of stopping against it.
                if (entity.f_19862_) {
                    entity.m_6478_(MoverType.SELF, new Vec3(dir.f_82479_, 2, dir.f_82481_));
                } else {
                    entity.m_6478_(MoverType.SELF, new Vec3(dir.f_82479_, 0.0, dir.f_82481_));
                }
                this.entityPatch.rotateTo(target, 25, true);
            } else {
                entity.setWondering(true);
            // --- Orbital movement ---
            // Periodically swap orbit direction for more dynamic motion
            wonderSwapTimer--;
            // The timer starts at 0, so the first orbiting tick flips the side at once. Since the
            // initial side is left, the first orbit actually runs right.
            if (wonderSwapTimer <= 0) {
                wonderSideLeft = !wonderSideLeft;
                // Randomize next swap time (120-199 ticks)
                wonderSwapTimer = 120 + entity.m_217043_().m_188503_(80);
            }
            entity.setWonderSideLeft(wonderSideLeft);

            // Compute direction vector from entity to target
            Vec3 entityPos = entity.m_20182_();
            Vec3 targetPos = target.m_20182_();
            Vec3 toTarget = targetPos.m_82546_(entityPos).m_82541_();

            // Calculate the yaw (in degrees) from entity to target
            double targetYaw = MathUtils.getYRotOfVector(toTarget);
            // Get the entity's current yaw
            float currentYaw = entity.m_146908_();

            // Shortest signed angle difference (-180 to 180)
            double deltaYaw = targetYaw - currentYaw;
            // Normalize to [-180, 180]
            while (deltaYaw < -180) deltaYaw += 360;
            while (deltaYaw > 180) deltaYaw -= 360;

            // Limit rotation speed; turn faster when far off the target direction
            float rotationStep = (float)(Math.signum(deltaYaw) * Math.min(3.0, Math.abs(deltaYaw) * 0.3F));
            // Beyond 45 degrees off target the turn rate rises to 3x the error, capped at 10
            // degrees per tick. Example: a delta of 90 gives min(10, 270) = 10, while a delta of 5
            // gives min(3, 1.5) = 1.5.
            if (Math.abs(deltaYaw) > 45) rotationStep = (float)(Math.signum(deltaYaw) * Math.min(10.0, Math.abs(deltaYaw) * 3.0));

            // Apply rotation to entity's yaw
            entity.m_146922_(currentYaw + rotationStep);
            // Also update look direction for actual head/body rendering
            entity.m_21563_().m_24960_(target, 30, 30);

            // --- Movement ---
            // Move perpendicular to the direction to the target (orbit)
            Vec3 tangent = new Vec3(-toTarget.f_82481_, 0, toTarget.f_82479_).m_82541_();
            // The tangent (-z, 0, x) is the direction to the target turned 90 degrees in the
            // horizontal plane; negating it reverses the orbit direction.
            if (!wonderSideLeft) tangent = tangent.m_82490_(-1);
            // Orbit speed, with a slight vertical follow of the target's height
            Vec3 moveVec = tangent.m_82490_(WONDER_SPEED).m_82520_(0, (target.m_20186_() - entity.m_20186_()) * 0.02, 0);
            entity.m_6478_(MoverType.SELF, moveVec);
        }
    }
}
}
