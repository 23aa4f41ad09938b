/*
 * Defines the four reward tiers, each carrying a weight, a color and a display name. The constant
 * names are the rarity strings stored in pool files and parsed by TKKCGachaReward.getRarity.
 */
package org.zalnevo.tkkc.gacha;

public enum TKKCGachaRarity {
    SSR(1, 0xFFD700, "SSR"),
    SR(10, 0xAA00FF, "SR"),
    R(40, 0x0088FF, "R"),
    N(100, 0xAAAAAA, "N");

    private final int weight;
    private final int color;
    private final String displayName;

    TKKCGachaRarity(int weight, int color, String displayName) {
        this.weight = weight;
        this.color = color;
        this.displayName = displayName;
    }

    public int getWeight() {
        return weight;
    }

    public int getColor() {
        return color;
    }

    public String getDisplayName() {
        return displayName;
    }
}
