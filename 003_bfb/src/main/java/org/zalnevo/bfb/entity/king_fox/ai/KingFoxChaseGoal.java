/*
 * Movement goal that steps the fox straight toward its target through m_6478_, active while the
 * patch has a target and is not in an action.
 */
package org.zalnevo.bfb.entity.king_fox.ai;

import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

import org.zalnevo.bfb.entity.king_fox.KingFoxEntity;
import org.zalnevo.bfb.entity.king_fox.KingFoxPatch;

public class KingFoxChaseGoal extends Goal {
    private final KingFoxPatch<?> patch;
    private final float dis;
    private static final float Y_SPEED = 2.0F;
    public KingFoxChaseGoal(KingFoxPatch<?> patch, float dis) {
        this.patch = patch;
        this.dis = dis;
    }
    @Override
    public boolean m_8036_() {
        return !this.patch.getEntityState().inaction() && this.patch.getTarget() != null;
    }
    @Override
    public void m_8037_() {
        if (patch.getEntityState().inaction()) return;
        patch.getOriginal().m_21563_().m_24960_(patch.getTarget(), 30.0F, 30.0F);
        // Inside dis (0.3 from KingFoxPatch) the fox stops stepping but still looks at the target.
        if (patch.getTarget().m_20270_(patch.getOriginal()) >= this.dis){
            Vec3 dir = patch.getTarget().m_20182_().m_82546_(patch.getOriginal().m_20182_()).m_82541_().m_82490_(0.1F);
            // Step upward when blocked horizontally
            if (patch.getOriginal().f_19862_){
                // The middle component becomes Y_SPEED (2.0) to climb, or 0 otherwise, so only the
                // horizontal part of the 0.1-scaled direction is kept.
                patch.getOriginal().m_6478_(MoverType.SELF, new Vec3(dir.f_82479_, Y_SPEED, dir.f_82481_));
            } else patch.getOriginal().m_6478_(MoverType.SELF, new Vec3(dir.f_82479_, 0, dir.f_82481_));
            this.patch.rotateTo(this.patch.getTarget(), 25.0F, true);
        }
    }
}
