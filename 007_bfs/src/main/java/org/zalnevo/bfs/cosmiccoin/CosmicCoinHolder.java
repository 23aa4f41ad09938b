/*
 * Plain in-memory coin balance for one player, starting at 0. It round-trips through NBT under the
 * tag "coins", which deserializeNBT reads back.
 */
package org.zalnevo.bfs.cosmiccoin;

import net.minecraft.nbt.CompoundTag;

/**
 * Default implementation of ICosmicCoinHolder.
 */
public class CosmicCoinHolder implements ICosmicCoinHolder {

    private long coins = 0L;

    @Override
    public long getCoins() {
        return coins;
    }

    @Override
    public void setCoins(long coins) {
        this.coins = coins;
    }

    @Override
    public void addCoins(long amount) {
        this.coins += amount;
    }

    @Override
    public boolean removeCoins(long amount) {
        // Refuses rather than going negative: with 5 coins, removing 7 returns false and leaves 5.
        if (coins < amount) return false;
        coins -= amount;
        return true;
    }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128356_("coins", coins);
        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        coins = nbt.m_128454_("coins");
    }
}
