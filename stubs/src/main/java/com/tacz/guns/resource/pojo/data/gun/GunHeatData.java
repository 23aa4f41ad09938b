// Stand-in for TaCZ's GunHeatData: how much heat a gun holds before it overheats.
package com.tacz.guns.resource.pojo.data.gun;

public class GunHeatData {
    private final float heatMax;

    public GunHeatData(float heatMax) {
        this.heatMax = heatMax;
    }

    public float getHeatMax() {
        return heatMax;
    }
}
