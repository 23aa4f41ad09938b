// Stand-in for TaCZ's EntityHurtByGunEvent: a bullet hurts an entity; Pre's amount and headshot can be changed.
package com.tacz.guns.api.event.common;

import com.tacz.guns.entity.EntityKineticBullet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class EntityHurtByGunEvent extends Event {
    protected final EntityKineticBullet bullet;
    protected final Entity hurtEntity;
    protected final LivingEntity attacker;
    protected float baseAmount;
    protected boolean headshot;

    protected EntityHurtByGunEvent(EntityKineticBullet bullet, Entity hurtEntity, LivingEntity attacker, float baseAmount, boolean headshot) {
        this.bullet = bullet;
        this.hurtEntity = hurtEntity;
        this.attacker = attacker;
        this.baseAmount = baseAmount;
        this.headshot = headshot;
    }

    public Entity getHurtEntity() {
        return hurtEntity;
    }

    public LivingEntity getAttacker() {
        return attacker;
    }

    public float getBaseAmount() {
        return baseAmount;
    }

    public boolean isHeadShot() {
        return headshot;
    }

    /** Before the damage: amount and headshot may be changed; cancelling stops the hit. */
    @Cancelable
    public static class Pre extends EntityHurtByGunEvent {
        public Pre(EntityKineticBullet bullet, Entity hurtEntity, LivingEntity attacker, float baseAmount, boolean headshot) {
            super(bullet, hurtEntity, attacker, baseAmount, headshot);
        }

        public void setBaseAmount(float amount) {
            baseAmount = amount;
        }

        public void setHeadshot(boolean value) {
            headshot = value;
        }
    }

    /** After the damage. */
    public static class Post extends EntityHurtByGunEvent {
        public Post(EntityKineticBullet bullet, Entity hurtEntity, LivingEntity attacker, float baseAmount, boolean headshot) {
            super(bullet, hurtEntity, attacker, baseAmount, headshot);
        }
    }
}
