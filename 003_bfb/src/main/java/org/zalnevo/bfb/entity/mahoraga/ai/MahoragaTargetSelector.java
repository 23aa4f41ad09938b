/*
 * Keeps a Player target for an AbstractMahoragaEntity within range 50, skipping players for whom
 * m_7500_ is true. A valid current target is kept until timer reaches 600 calls of m_26073_, and
 * then the nearest eligible player may replace it; an invalid target is replaced at once. m_8037_
 * runs this search after the superclass step and passes the result to the mob through m_6710_.
 */
package org.zalnevo.bfb.entity.mahoraga.ai;

import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;

import org.zalnevo.bfb.entity.mahoraga.AbstractMahoragaEntity;

public class MahoragaTargetSelector
        extends NearestAttackableTargetGoal<Player> {

    private int timer = 0;

    public MahoragaTargetSelector(AbstractMahoragaEntity entity) {
        super(entity, Player.class, false);
    }

    @Override
    protected double m_7623_() {
        return 50;
    }

    @Override
    protected void m_26073_() {
        timer++;

        if (f_26050_ != null && f_26050_.m_6084_()
                && !(f_26050_ instanceof Player && ((Player) f_26050_).m_7500_())
                && f_26135_.m_20280_(f_26050_) < m_7623_() * m_7623_()) {
            // 30 * 20 = 600 calls. timer resets only when a different player is taken, so past 600
            // the nearest player is rechecked on every call.
            if (timer >= 30 * 20) {

                Player nearest = getNearestNonCreativePlayer();

                if (nearest != null && nearest != f_26050_) {
                    f_26050_ = nearest;
                    timer = 0;
                }
            }
            return;
        }
        // With no living, non-creative target in range, the nearest valid player is taken right
        // away, and the result may be null.
        f_26050_ = getNearestNonCreativePlayer();
    }
    @Override
    public void m_8037_() {
        super.m_8037_();
        m_26073_();
        if (f_26050_ != null && f_26050_ != f_26135_.m_5448_()) {
            f_26135_.m_6710_(f_26050_);
        }
    }

    private Player getNearestNonCreativePlayer() {
        double dist = m_7623_();
        // The squared limit is 50 * 50 = 2500 and the comparison is strict, so a player at exactly
        // 2500 is never chosen; on a tie the player found first wins.
        double nearestDist = dist * dist;
        Player nearest = null;

        for (Player p : f_26135_.m_9236_().m_6907_()) {
            if (p.m_7500_()) continue;
            if (!p.m_6084_()) continue;

            double d = f_26135_.m_20280_(p);
            if (d < nearestDist) {
                nearestDist = d;
                nearest = p;
            }
        }

        return nearest;
    }
}
