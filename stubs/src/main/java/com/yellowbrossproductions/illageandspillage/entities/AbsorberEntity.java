// Stand-in for Illage & Spillage's AbsorberEntity: an illager whose hurt passes at most 20 of each hit on to the illager's hurt.
package com.yellowbrossproductions.illageandspillage.entities;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.AbstractIllager;
import net.minecraft.world.level.Level;

public class AbsorberEntity extends AbstractIllager {
    public AbsorberEntity(EntityType<? extends AbsorberEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return super.m_6469_(source, Math.min(amount, 20.0F));
    }
}
