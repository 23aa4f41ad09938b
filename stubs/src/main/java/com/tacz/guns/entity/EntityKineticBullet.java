// Stand-in for TaCZ's EntityKineticBullet: a bullet; each tick it flies its motion, stops at the first block (unless the
// block-hit event is cancelled), and hurts the living entities on the way through TaCZ's gun events.
package com.tacz.guns.entity;

import com.tacz.guns.api.event.common.EntityHurtByGunEvent;
import com.tacz.guns.api.event.common.EntityKillByGunEvent;
import com.tacz.guns.api.event.server.AmmoHitBlockEvent;
import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;

import java.util.Comparator;
import java.util.List;

public class EntityKineticBullet extends Projectile {
    private static final EntityType<EntityKineticBullet> TYPE = new EntityType<>((type, level) -> null, MobCategory.MISC);
    private final float damage;

    public EntityKineticBullet(Level level, LivingEntity shooter, Vec3 from, Vec3 motion, float damage) {
        super(TYPE, level);
        m_5602_(shooter);
        m_6034_(from.f_82479_, from.f_82480_, from.f_82481_);
        m_20256_(motion);
        this.damage = damage;
    }

    /** tick: one tick of flight, as TaCZ's bullet does */
    @Override
    public void m_8119_() {
        super.m_8119_();
        onBulletTick();
    }

    /** One tick of flight. */
    public void onBulletTick() {
        Vec3 start = m_20182_();
        // The bullet steps in a straight line by its motion, with no gravity or drag, whereas
        // TaCZ's bullet applies gravity and friction each tick.
        Vec3 end = start.m_82549_(m_20184_());
        BlockHitResult blockHit = m_9236_().clip(start, end);
        boolean stopped = false;
        if (blockHit.m_6662_() != HitResult.Type.MISS) {
            end = blockHit.m_82450_();
            stopped = !MinecraftForge.EVENT_BUS.post(new AmmoHitBlockEvent(this, blockHit));
        }
        Vec3 from = start;
        Vec3 to = end;
        List<LivingEntity> hit = m_9236_().entities().stream().filter(e -> e instanceof LivingEntity && e != m_19749_() && e.m_6084_())
                .map(e -> (LivingEntity) e).filter(e -> e.m_20191_().m_82371_(from, to).isPresent())
                .sorted(Comparator.comparingDouble(e -> e.m_20191_().m_82371_(from, to).get().m_82557_(from))).toList();
        for (LivingEntity target : hit) {
            LivingEntity attacker = m_19749_() instanceof LivingEntity l ? l : null;
            // Headshot is always passed as false here, whereas TaCZ's bullet works it out from
            // where the hit lands on the target.
            EntityHurtByGunEvent.Pre pre = new EntityHurtByGunEvent.Pre(this, target, attacker, damage, false);
            if (MinecraftForge.EVENT_BUS.post(pre)) {
                continue;
            }
            target.m_6469_(new DamageSource(Holder.m_205709_(new DamageType("bullet", 0.1f)), this, attacker), pre.getBaseAmount());
            MinecraftForge.EVENT_BUS.post(new EntityHurtByGunEvent.Post(this, target, attacker, pre.getBaseAmount(), pre.isHeadShot()));
            if (target.m_21224_()) {
                MinecraftForge.EVENT_BUS.post(new EntityKillByGunEvent(target, attacker));
            }
            stopped = true;
            break;
        }
        if (stopped) {
            m_146870_();
        } else {
            m_6034_(end.f_82479_, end.f_82480_, end.f_82481_);
        }
    }
}
