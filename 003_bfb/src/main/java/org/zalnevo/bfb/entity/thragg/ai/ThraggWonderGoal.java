/*
 * Moves the Thragg entity around its live target while the patch is not in an action state. When
 * the target is 50 or more away, each tick it walks straight at it. Closer in, it strafes
 * sideways, turns to face the target and flips strafe side on a random timer. setWondering and
 * setWonderSideLeft pass the mode and side on to ThraggEntity.
 */
package org.zalnevo.bfb.entity.thragg.ai;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

import org.zalnevo.bfb.entity.thragg.ThraggEntity;
import org.zalnevo.bfb.entity.thragg.ThraggPatch;

import yesman.epicfight.api.utils.math.MathUtils;

public class ThraggWonderGoal extends Goal {

	private final ThraggPatch<?> entityPatch;
	private static final double CHASE_DISTANCE = 50.0;
	private static final float WONDER_SPEED = 0.05F;
	private boolean wonderSideLeft = true;
	/**
	 * Starts at 0, so the first close-range tick flips wonderSideLeft from true to false before
	 * any strafing.
	 */
	private int wonderSwapTimer = 0;

	public ThraggWonderGoal(ThraggPatch<?> entityPatch) {
		this.entityPatch = entityPatch;
		this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
	}

	@Override
	public boolean m_8036_() {
		LivingEntity target = this.entityPatch.getTarget();
		return target != null && target.m_6084_() && !this.entityPatch.getEntityState().inaction();
	}

	@Override
	public boolean m_8045_() {
		LivingEntity target = this.entityPatch.getTarget();
		return target != null && target.m_6084_() && !this.entityPatch.getEntityState().inaction();
	}

	@Override
	public void m_8056_() {
		((PathfinderMob)this.entityPatch.getOriginal()).m_21573_().m_26573_();
	}

	@Override
	public void m_8041_() {
		((ThraggEntity)this.entityPatch.getOriginal()).setWondering(false);
	}

	@Override
	public void m_8037_() {
		LivingEntity target = this.entityPatch.getTarget();
		if (target == null) {
			return;
		}

		ThraggEntity entity = (ThraggEntity)this.entityPatch.getOriginal();
		double dist = entity.m_20270_(target);
		// Far branch: clears the wondering flag and steps 0.35 straight toward the target, adding
		// 2.0 upward when f_19862_ is set.
		if (dist >= CHASE_DISTANCE) {
			entity.setWondering(false);
			Vec3 dir = target.m_20182_().m_82546_(entity.m_20182_()).m_82541_().m_82490_(0.35F);
			if (entity.f_19862_) {
				entity.m_6478_(MoverType.SELF, new Vec3(dir.f_82479_, 2.0, dir.f_82481_));
			} else {
				entity.m_6478_(MoverType.SELF, new Vec3(dir.f_82479_, 0.0, dir.f_82481_));
			}
			this.entityPatch.rotateTo(target, 25.0F, true);
		} else {
			entity.setWondering(true);
			this.wonderSwapTimer--;
			if (this.wonderSwapTimer <= 0) {
				this.wonderSideLeft = !this.wonderSideLeft;
				// Resets to 120 plus m_188503_(80) from the entity's random source. It then counts
				// down once per call.
				this.wonderSwapTimer = 120 + entity.m_217043_().m_188503_(80);
			}
			entity.setWonderSideLeft(this.wonderSideLeft);
			Vec3 entityPos = entity.m_20182_();
			Vec3 targetPos = target.m_20182_();
			Vec3 toTarget = targetPos.m_82546_(entityPos).m_82541_();
			double targetYaw = MathUtils.getYRotOfVector(toTarget);
			float currentYaw = entity.m_146908_();
			// wrap the yaw difference into [-180, 180]
			double deltaYaw = targetYaw - currentYaw;
			// Example: targetYaw 170 and currentYaw -170 give 340, which wraps to -20, so the turn
			// goes the short way.
			while (deltaYaw < -180.0) {
				deltaYaw += 360.0;
			}
			while (deltaYaw > 180.0) {
				deltaYaw -= 360.0;
			}
			// Within 45 degrees the step is 0.3 of the gap, capped at 3: a gap of 5 turns 1.5, and
			// a gap of 20 turns 3. Beyond 45 the 3x factor always exceeds the cap, so the turn is
			// a flat 10.
			float rotationStep = (float)(Math.signum(deltaYaw) * Math.min(3.0, Math.abs(deltaYaw) * 0.3F));
			if (Math.abs(deltaYaw) > 45.0) {
				rotationStep = (float)(Math.signum(deltaYaw) * Math.min(10.0, Math.abs(deltaYaw) * 3.0));
			}
			entity.m_146922_(currentYaw + rotationStep);
			entity.m_21563_().m_24960_(target, 30.0F, 30.0F);
			// strafe sideways around the target, drifting toward its height
			Vec3 tangent = new Vec3(-toTarget.f_82481_, 0.0, toTarget.f_82479_).m_82541_();
			if (!this.wonderSideLeft) {
				tangent = tangent.m_82490_(-1.0);
			}
			// Vertical drift is 0.02 of the height gap, so a target 5 higher adds 0.1 per call.
			Vec3 moveVec = tangent.m_82490_(WONDER_SPEED).m_82520_(0.0, (target.m_20186_() - entity.m_20186_()) * 0.02, 0.0);
			entity.m_6478_(MoverType.SELF, moveVec);
		}
	}
}
