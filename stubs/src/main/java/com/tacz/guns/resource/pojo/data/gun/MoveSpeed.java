// Stand-in for TaCZ's MoveSpeed: a gun's walking-speed multipliers (base, while aiming, while reloading).
package com.tacz.guns.resource.pojo.data.gun;

public class MoveSpeed {
    private final float baseMultiplier;
    private final float aimMultiplier;
    private final float reloadMultiplier;

    public MoveSpeed(float baseMultiplier, float aimMultiplier, float reloadMultiplier) {
        this.baseMultiplier = baseMultiplier;
        this.aimMultiplier = aimMultiplier;
        this.reloadMultiplier = reloadMultiplier;
    }

    public float getBaseMultiplier() {
        return baseMultiplier;
    }

    public float getAimMultiplier() {
        return aimMultiplier;
    }

    public float getReloadMultiplier() {
        return reloadMultiplier;
    }
}
