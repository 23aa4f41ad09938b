/*
 * Target goal that keeps the fox on the nearest living non-creative player within 50, moving to a
 * different nearest player only after a 600-count timer. Each m_8037_ call runs the parent tick,
 * re-evaluates f_26050_ through m_26073_, and passes it to m_6710_ when it differs from m_5448_().
 */
package org.zalnevo.bfb.entity.king_fox.ai;

import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;

import org.zalnevo.bfb.entity.king_fox.KingFoxEntity;

public class KingFoxTargetSelector extends NearestAttackableTargetGoal<Player> {
    private int timer=0;
    public KingFoxTargetSelector(KingFoxEntity entity) {
        super(entity, Player.class, false);
    }
    @Override
    protected double m_7623_() {
        return 50.0;
    }
    @Override
    protected void m_26073_() {
        // The timer counts m_26073_ calls and resets only on a switch. Once it reaches 600, the
        // nearest-player check repeats on every call until a different player is nearest.
        timer++;
        // 如果还没有目标，直接找最近的非创造玩家
        if (this.f_26050_ == null || !this.f_26050_.m_6084_()
                || this.f_26050_ instanceof Player && ((Player) this.f_26050_).m_7500_()
                || this.f_26135_.m_20280_(this.f_26050_) >= m_7623_() * m_7623_()) {
            this.f_26050_ = getNearestNonCreativePlayer();
            return;
        }
        // 计时满600刻后检查是否有更近的非创造玩家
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
        m_26073_();
        if (this.f_26050_ != null && this.f_26050_ != this.f_26135_.m_5448_()) {
            this.f_26135_.m_6710_(this.f_26050_);
        }
    }
    /**
     * 只找最近的、存活的非创造模式玩家
     */
    private Player getNearestNonCreativePlayer() {
        double dist = this.m_7623_();
        // Distances are compared squared: a player qualifies only when m_20280_ is below 2500 (50
        // squared), matching the drop-out check above.
        double nearestDist = dist * dist;
        Player nearest = null;

        for (Player p : this.f_26135_.m_9236_().m_6907_()) {
            // 跳过创造模式和已死亡的玩家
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
