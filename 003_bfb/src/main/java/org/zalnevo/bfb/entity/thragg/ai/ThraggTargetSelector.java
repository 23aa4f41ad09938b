/*
 * Target goal that keeps its own choice of player and pushes it onto the mob. Each tick it re-runs
 * its search, dropping a target that is missing, dead, creative or outside follow range. After 600
 * search calls it moves to another player if a different one is now nearest. The search scans all
 * players in the mob's level and keeps the closest living non-creative one strictly inside the
 * range.
 */
package org.zalnevo.bfb.entity.thragg.ai;

import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;

import org.zalnevo.bfb.entity.thragg.ThraggEntity;

/**
 * Targets the nearest living non-creative player within Thragg's follow range, switching to a
 * different nearest one at most after 600 calls on the same target.
 */
public class ThraggTargetSelector extends NearestAttackableTargetGoal<Player> {
    /**
     * Counts search calls and is reset only when a switch happens, so past 600 the nearest check
     * runs on every call until a different player is nearest.
     */
    private int timer = 0;

    public ThraggTargetSelector(ThraggEntity entity) {
        super(entity, Player.class, false);
    }

    @Override
    protected void m_26073_() {
        timer++;
        // Distances are compared squared, so a follow range of 16 gives a limit of 256.
        if (this.f_26050_ == null || !this.f_26050_.m_6084_()
                || this.f_26050_ instanceof Player && ((Player) this.f_26050_).m_7500_()
                || this.f_26135_.m_20280_(this.f_26050_) >= m_7623_() * m_7623_()) {
            // May set null when no player qualifies, and the timer keeps counting.
            this.f_26050_ = getNearestNonCreativePlayer();
            return;
        }
        if (this.timer >= 600) {
            Player nearest = getNearestNonCreativePlayer();
            if (nearest != null && nearest != this.f_26050_) {
                this.f_26050_ = nearest;
                this.timer = 0;
            }
        }
    }

    @Override
    public void m_8037_() {
        super.m_8037_();
        // The search runs again on every tick, not only when the goal starts, so the target is
        // re-checked continuously.
        m_26073_();
        // The mob's target is set only when it differs from the current one.
        if (this.f_26050_ != null && this.f_26050_ != this.f_26135_.m_5448_()) {
            this.f_26135_.m_6710_(this.f_26050_);
        }
    }

    private Player getNearestNonCreativePlayer() {
        double dist = this.m_7623_();
        // Starting at the squared range means only players strictly inside it can be chosen.
        double nearestDist = dist * dist;
        Player nearest = null;
        for (Player p : this.f_26135_.m_9236_().m_6907_()) {
            if (!p.m_7500_() && p.m_6084_()) {
                double d = this.f_26135_.m_20280_(p);
                if (d < nearestDist) {
                    nearestDist = d;
                    nearest = p;
                }
            }
        }
        return nearest;
    }
}
