/*
 * Holds one pool entry, filled by Gson from pool files or by its constructor: an item id, a rarity
 * kept as a raw string, an nbt string and an up flag.
 */
package org.zalnevo.tkkc.gacha;

public class TKKCGachaReward {

    private String item;
    private String rarity;
    private String nbt;
    private boolean up;

    public TKKCGachaReward() {
    }

    public TKKCGachaReward(String item, TKKCGachaRarity rarity, boolean up, String nbt) {
        this.item = item;
        this.rarity = rarity.name();
        this.up = up;
        this.nbt = nbt != null ? nbt : "";
    }

    public String getItemId() {
        return item;
    }

    /**
     * Parses the stored string on every call; a name that is not a constant throws
     * IllegalArgumentException.
     */
    public TKKCGachaRarity getRarity() {
        return TKKCGachaRarity.valueOf(rarity);
    }

    public String getNbt() {
        return nbt;
    }

    public boolean isUp() {
        return up;
    }
}
