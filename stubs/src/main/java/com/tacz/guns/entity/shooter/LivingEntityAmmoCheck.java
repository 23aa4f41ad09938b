// Stand-in for TaCZ's LivingEntityAmmoCheck: whether a shot uses ammo (creative shooters use none).
package com.tacz.guns.entity.shooter;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class LivingEntityAmmoCheck {
    private final LivingEntity shooter;

    public LivingEntityAmmoCheck(LivingEntity shooter) {
        this.shooter = shooter;
    }

    public boolean consumesAmmoOrNot() {
        return !(shooter instanceof Player player && player.m_7500_());
    }
}
