/*
 * Goal that steps the mob horizontally toward its target by 0.1 per tick, adding an upward
 * component when f_19862_ is set, while it is at least dis away, and turns it toward the target as
 * it goes.
 */
package org.zalnevo.bfb.entity.calamity_star.ai;

import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

import org.zalnevo.bfb.entity.calamity_star.CalamityStarEntity;
import org.zalnevo.bfb.entity.calamity_star.CalamityStarPatch;

/** Chases the target, rotating toward it and climbing when blocked horizontally. */
public class CalamityStarChaseGoal extends Goal {
    private final CalamityStarPatch<?> patch;
    /**
     * The distance at or beyond which the goal moves; CalamityStarPatch passes 0.3.
     */
    private final float dis;

    /**
     * The vertical component of the move when f_19862_ is set, twenty times the 0.1 horizontal
     * step.
     */
    private static final float Y_SPEED = 2;

    public CalamityStarChaseGoal(CalamityStarPatch<?> patch, float dis) {
        this.patch = patch;
        this.dis = dis;
    }

    @Override
    public boolean m_8036_() {
        // Runs only when a target exists and the patch is not in an inaction state.
        return !patch.getEntityState().inaction() && patch.getTarget() != null;
    }

    @Override
    public void m_8037_() {
        // Rechecked every tick, so an animation that puts the patch into inaction halts movement
        // at once.
        if (patch.getEntityState().inaction()) return;

        // Face the target
        patch.getOriginal().m_21563_().m_24960_(
                patch.getTarget(), 30.0F, 30.0F);
        if(patch.getTarget().m_20270_(patch.getOriginal()) >= dis) {
            // The direction from mob to target, normalised and scaled to 0.1. Its y part is
            // dropped below, so the move is flat unless f_19862_ replaces it with Y_SPEED.
            Vec3 dir = patch.getTarget().m_20182_().m_82546_(patch.getOriginal().m_20182_()).m_82541_().m_82490_(0.1F);
            if(patch.getOriginal().f_19862_) {
                patch.getOriginal().m_6478_(MoverType.SELF, new Vec3(dir.f_82479_, Y_SPEED, dir.f_82481_));
            } else patch.getOriginal().m_6478_(MoverType.SELF, new Vec3(dir.f_82479_, 0, dir.f_82481_));

            // Rotate body toward target
            patch.rotateTo(patch.getTarget(), 25.0F, true);

        }
    }
}
