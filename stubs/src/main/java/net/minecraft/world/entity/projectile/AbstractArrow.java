// Stand-in for Minecraft's AbstractArrow: an arrow shot by its owner; each tick it flies by its motion, and the first living
// entity (not its owner) it reaches is hit: hurt by an arrow damage source, and the arrow is gone.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

public abstract class AbstractArrow extends Projectile {
    /** baseDamage */
    private double f_36698_ = 2.0;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity shooter, Level level) {
        super(type, level);
        m_5602_(shooter);
        m_6034_(shooter.m_20185_(), shooter.m_20186_() + 1.5, shooter.m_20189_());
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().m_5776_()) {
            return;
        }
        // Moves by its motion only, with no gravity or drag, unlike Minecraft.
        m_6034_(m_20185_() + m_20184_().f_82479_, m_20186_() + m_20184_().f_82480_, m_20189_() + m_20184_().f_82481_);
        m_9236_().m_45976_(LivingEntity.class, m_20191_()).stream().filter(e -> e != m_19749_() && e.m_6084_()).findFirst()
                .ifPresent(e -> m_5790_(new EntityHitResult(e)));
    }

    /** onHitEntity */
    protected void m_5790_(EntityHitResult result) {
        Entity target = result.m_82443_();
        float damage = (float) (f_36698_ * m_20184_().m_82553_());
        target.m_6469_(m_269291_().m_269418_(this, m_19749_()), Math.max(1.0F, damage));
        m_146870_();
    }
}
