// Stand-in for TaCZ's LivingEntityShoot: firing the held gun: the shoot and fire events, ammo use (when the ammo check says so)
// and a bullet along the given direction.
package com.tacz.guns.entity.shooter;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.event.common.GunFireEvent;
import com.tacz.guns.api.event.common.GunShootEvent;
import net.minecraftforge.fml.LogicalSide;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.entity.EntityKineticBullet;
import com.tacz.guns.resource.index.CommonGunIndex;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;

public class LivingEntityShoot {
    private final LivingEntity shooter;
    private final LivingEntityAmmoCheck ammoCheck;

    public LivingEntityShoot(LivingEntity shooter, LivingEntityAmmoCheck ammoCheck) {
        this.shooter = shooter;
        this.ammoCheck = ammoCheck;
    }

    /** Fires once; the bullet, or null when nothing was fired. */
    public EntityKineticBullet shoot(Vec3 direction) {
        ItemStack gun = shooter.m_21205_();
        if (!(gun.m_41720_() instanceof IGun iGun) || iGun.getCurrentAmmoCount(gun) <= 0 || iGun.isOverheatLocked(gun)) {
            return null;
        }
        if (MinecraftForge.EVENT_BUS.post(new GunShootEvent(shooter, gun, LogicalSide.SERVER))
                || MinecraftForge.EVENT_BUS.post(new GunFireEvent(shooter, gun))) {
            return null;
        }
        if (ammoCheck.consumesAmmoOrNot()) {
            iGun.setCurrentAmmoCount(gun, iGun.getCurrentAmmoCount(gun) - 1);
        }
        float damage = TimelessAPI.getCommonGunIndex(iGun.getGunId(gun)).map(CommonGunIndex::getGunData).map(d -> d.getDamage()).orElse(5f);
        // The bullet starts 1.5 blocks above the feet here; TaCZ fires from the shooter's eyes.
        EntityKineticBullet bullet = new EntityKineticBullet(shooter.m_9236_(), shooter,
                shooter.m_20182_().m_82549_(new Vec3(0, 1.5, 0)), direction, damage);
        shooter.m_9236_().m_7967_(bullet);
        return bullet;
    }
}
