// Stand-in for TaCZ's EntityKillByGunEvent: a bullet kills an entity.
package com.tacz.guns.api.event.common;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Event;

public class EntityKillByGunEvent extends Event {
    private final LivingEntity killedEntity;
    private final LivingEntity attacker;

    public EntityKillByGunEvent(LivingEntity killedEntity, LivingEntity attacker) {
        this.killedEntity = killedEntity;
        this.attacker = attacker;
    }

    public LivingEntity getAttacker() {
        return attacker;
    }
}
