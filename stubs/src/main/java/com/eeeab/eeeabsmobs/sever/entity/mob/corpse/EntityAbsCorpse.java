// Stand-in for EEEAB's Mobs' EntityAbsCorpse: the undead corpses' base mob.
package com.eeeab.eeeabsmobs.sever.entity.mob.corpse;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

public abstract class EntityAbsCorpse extends PathfinderMob implements Enemy {
    protected EntityAbsCorpse(EntityType<? extends EntityAbsCorpse> type, Level level) {
        super(type, level);
    }
}
