// Stand-in for EEEAB's Mobs' EntityCorpseWarlock: a corpse caster that takes damage only from magic, and a tenth of that.
package com.eeeab.eeeabsmobs.sever.entity.mob.corpse;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class EntityCorpseWarlock extends EntityAbsCorpse {
    public EntityCorpseWarlock(EntityType<? extends EntityCorpseWarlock> type, Level level) {
        super(type, level);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return "magic".equals(source.m_19385_()) && super.m_6469_(source, amount);
    }

    @Override
    protected float m_6515_(DamageSource source, float amount) {
        return amount * 0.1F;
    }
}
