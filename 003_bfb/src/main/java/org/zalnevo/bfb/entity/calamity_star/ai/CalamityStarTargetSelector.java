/*
 * Target goal that keeps the mob on a player within 50 units who passes m_6084_ and fails m_7500_.
 * After 600 calls it looks on each call for a nearer such player, switching to them and restarting
 * the count when one is found. Its pick is pushed to the mob through m_6710_ on every tick.
 */
package org.zalnevo.bfb.entity.calamity_star.ai;

import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;

import org.zalnevo.bfb.entity.calamity_star.CalamityStarEntity;

/** Targets the nearest non-creative-mode player with periodic re-scanning. */
public class CalamityStarTargetSelector extends NearestAttackableTargetGoal<Player> {

    /**
     * Counts calls to m_26073_. It resets only when a switch happens, so once it passes 600 every
     * call rescans.
     */
    private int timer = 0;

    public CalamityStarTargetSelector(CalamityStarEntity entity) {
        super(entity, Player.class, false);
    }

    @Override
    protected double m_7623_() {
        // Range of 50 units; every check compares squared distances against 50 * 50 = 2500.
        return 50.0;
    }

    @Override
    protected void m_26073_() {
        timer++;
        // The current target is kept while it passes m_6084_, is not a player passing m_7500_, and
        // is within 50 units; otherwise the else branch replaces it.
        if (this.f_26050_ != null && this.f_26050_.m_6084_()
                && !(this.f_26050_ instanceof Player && ((Player) this.f_26050_).m_7500_())
                && this.f_26135_.m_20280_(this.f_26050_) < m_7623_() * m_7623_()) {
            if (timer >= 600) {
                Player nearest = getNearestNonCreativePlayer();
                if (nearest != null && nearest != this.f_26050_) {
                    this.f_26050_ = nearest;
                    timer = 0;
                }
            }
        } else {
            // With no living, non-creative target in range, the goal takes the nearest player right
            // away, which may be null when nobody is in range.
            this.f_26050_ = getNearestNonCreativePlayer();
        }
    }

    @Override
    public void m_8037_() {
        // Rescans on every tick after super, and calls m_6710_ only when the pick differs from
        // m_5448_(), so a null pick never clears the mob's target.
        super.m_8037_();
        m_26073_();
        if (this.f_26050_ != null && this.f_26050_ != this.f_26135_.m_5448_()) {
            this.f_26135_.m_6710_(this.f_26050_);
        }
    }

    private Player getNearestNonCreativePlayer() {
        double dist = m_7623_();
        // The threshold starts at 2500 and shrinks to each closer player's squared distance.
        // Because the test is strict, a player exactly 50 away is excluded, and ties keep the
        // player listed first.
        double nearestDist = dist * dist;
        Player nearest = null;
        for (Player p : this.f_26135_.m_9236_().m_6907_()) {
            if (p.m_7500_() || !p.m_6084_()) continue; // skip creative and dead players
            double d = this.f_26135_.m_20280_(p);
            if (d < nearestDist) {
                nearestDist = d;
                nearest = p;
            }
        }
        return nearest;
    }
}
