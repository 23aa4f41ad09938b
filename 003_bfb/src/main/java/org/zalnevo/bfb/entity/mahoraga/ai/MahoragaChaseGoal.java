/*
 * Drives the entity wrapped by a MahoragaPatch toward the patch's target. While the patch is not
 * in an inaction state, each call turns the entity toward the target. If the target is at least
 * dis away, it first tries trySpeedTeleport, takes a small step of its own only when that fails,
 * and then calls rotateTo.
 */
package org.zalnevo.bfb.entity.mahoraga.ai;

import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

import org.zalnevo.bfb.entity.mahoraga.AbstractMahoragaEntity;
import org.zalnevo.bfb.entity.mahoraga.MahoragaPatch;

public class MahoragaChaseGoal extends Goal {
    private final MahoragaPatch<?> patch;
    /**
     * Threshold for the value that m_20270_ returns; below it the goal only turns to face the
     * target and never moves.
     */
    private final float dis;
    private static final float Y_SPEED = 2f;

    public MahoragaChaseGoal(MahoragaPatch<?> patch, float dis) {
        this.patch = patch;
        this.dis = dis;
    }

    @Override
    public boolean m_8036_() {
        return !patch.getEntityState().inaction() && patch.getTarget() != null;
    }

    @Override
    public void m_8037_() {
        if (patch.getEntityState().inaction()) return;

        // Vĩnh viễn quay mặt về phía target
        ((AbstractMahoragaEntity) patch.getOriginal()).m_21563_()
                .m_24960_(patch.getTarget(), 30f, 30f);

        // Di chuyển
        if (patch.getTarget().m_20270_(patch.getOriginal()) >= dis) {

            if (!patch.trySpeedTeleport(patch.getTarget())) {
                Vec3 dir = patch.getTarget().m_20182_()
                        .m_82546_(((AbstractMahoragaEntity) patch.getOriginal()).m_20182_())
                        .m_82541_()
                        .m_82490_(0.1f);

                // With f_19862_ set, the step gets a vertical part of Y_SPEED (2); otherwise the y
                // of dir is dropped and the step stays level, using only dir's x and z.
                if (((AbstractMahoragaEntity) patch.getOriginal()).f_19862_) {
                    ((AbstractMahoragaEntity) patch.getOriginal()).m_6478_(MoverType.SELF,
                            new Vec3(dir.f_82479_, Y_SPEED, dir.f_82481_));
                } else {
                    ((AbstractMahoragaEntity) patch.getOriginal()).m_6478_(MoverType.SELF,
                            new Vec3(dir.f_82479_, 0, dir.f_82481_));
                }
            }

            // Runs whenever the target is at or beyond dis, whether the teleport succeeded or the
            // manual step was taken.
            patch.rotateTo(patch.getTarget(), 25, true);
        }
    }
}
