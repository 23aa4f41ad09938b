/*
 * Two Epic Fight living motions for the boss's wonder animations, each given a universal ordinal
 * by the enum manager.
 */
package org.zalnevo.bfb.entity.thragg;

import yesman.epicfight.api.animation.LivingMotion;

public enum ThraggLivingMotions implements LivingMotion {
    WONDER_L, WONDER_R;

    final int id = LivingMotion.ENUM_MANAGER.assign(this);

    @Override
    public int universalOrdinal() {
        return id;
    }
}
