/*
 * Keeps one pull counter per world save as saved data, so every caller that gets it through get on
 * that level shares one pity count. Both incrementAndCheck and reset flag the data for saving, so
 * the count survives reloads.
 */
package org.zalnevo.tkkc.gacha;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class TKKCSharedPityManager extends SavedData {

    private static final String DATA_NAME = "three_kingdoms_kill_card_shared_pity";
    private int totalPullsSinceLastSSR = 0;

    public static TKKCSharedPityManager get(ServerLevel level) {
        // Returns the instance stored under DATA_NAME, building it with load when saved data
        // exists and with the no-argument constructor otherwise.
        return level.m_8895_().m_164861_(TKKCSharedPityManager::load, TKKCSharedPityManager::new, DATA_NAME);
    }

    public static TKKCSharedPityManager load(CompoundTag nbt) {
        TKKCSharedPityManager manager = new TKKCSharedPityManager();
        manager.totalPullsSinceLastSSR = nbt.m_128451_("totalPullsSinceLastSSR");
        return manager;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag nbt) {
        nbt.m_128405_("totalPullsSinceLastSSR", totalPullsSinceLastSSR);
        return nbt;
    }

    // Counts one pull and reports whether the shared pity threshold of 500 pulls is reached
    public boolean incrementAndCheck() {
        totalPullsSinceLastSSR++;
        this.m_77762_();
        // The check uses >=, so it stays true past 500 until reset is called; for example, a count
        // of 499 becomes 500 and returns true.
        return totalPullsSinceLastSSR >= 500;
    }

    public void reset() {
        totalPullsSinceLastSSR = 0;
        this.m_77762_();
    }
    
    public int getCount() {
        return totalPullsSinceLastSSR;
    }
}
