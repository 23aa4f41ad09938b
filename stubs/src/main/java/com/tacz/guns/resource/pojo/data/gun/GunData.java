// Stand-in for TaCZ's GunData: a gun's data: damage, speed multipliers and (optional) heat.
package com.tacz.guns.resource.pojo.data.gun;

public class GunData {
    private final float damage;
    private final MoveSpeed moveSpeed;
    private final GunHeatData heatData;

    public GunData(float damage, MoveSpeed moveSpeed, GunHeatData heatData) {
        this.damage = damage;
        this.moveSpeed = moveSpeed;
        this.heatData = heatData;
    }

    public float getDamage() {
        return damage;
    }

    public boolean hasHeatData() {
        return heatData != null;
    }

    public GunHeatData getHeatData() {
        return heatData;
    }
}
