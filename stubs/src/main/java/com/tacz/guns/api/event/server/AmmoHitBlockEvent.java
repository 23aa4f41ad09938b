// Stand-in for TaCZ's AmmoHitBlockEvent: a bullet hits a block; cancelling keeps the bullet flying.
package com.tacz.guns.api.event.server;

import com.tacz.guns.entity.EntityKineticBullet;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

@Cancelable
public class AmmoHitBlockEvent extends Event {
    private final EntityKineticBullet ammo;
    private final BlockHitResult hitResult;

    public AmmoHitBlockEvent(EntityKineticBullet ammo, BlockHitResult hitResult) {
        this.ammo = ammo;
        this.hitResult = hitResult;
    }

    public EntityKineticBullet getAmmo() {
        return ammo;
    }

}
