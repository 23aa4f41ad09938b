// Stand-in for Minecraft's NearestAttackableTargetGoal: the mob targets the nearest living entity of a class within its follow
// distance.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

import java.util.Comparator;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> f_26048_;
    /** target: the one found */
    protected LivingEntity f_26050_;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        super(mob, mustSee);
        this.f_26048_ = targetType;
    }

    @Override
    public boolean m_8036_() {
        // Searches on every call; Minecraft's by default tries one call in ten.
        m_26073_();
        return f_26050_ != null;
    }

    /** findTarget */
    protected void m_26073_() {
        double range = m_7623_();
        f_26050_ = f_26135_.m_9236_().m_45976_(f_26048_, f_26135_.m_20191_().m_82400_(range)).stream()
                .filter(e -> e != f_26135_ && e.m_6084_() && f_26135_.m_6779_(e) && f_26135_.m_20280_(e) <= range * range)
                .min(Comparator.comparingDouble(f_26135_::m_20280_)).orElse(null);
    }

    @Override
    public void m_8056_() {
        f_26135_.m_6710_(f_26050_);
    }
}
