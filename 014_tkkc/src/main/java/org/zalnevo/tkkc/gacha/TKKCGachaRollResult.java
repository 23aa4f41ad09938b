/*
 * Bundles the rewards from one roll call with whether pity forced an SSR and the pity count after
 * the last pull. The reward list is stored and returned as passed, without a copy.
 */
package org.zalnevo.tkkc.gacha;

import java.util.List;

public class TKKCGachaRollResult {

    private final List<TKKCGachaReward> rewards;
    private final boolean pityTriggered;
    private final int pityCount;

    public TKKCGachaRollResult(List<TKKCGachaReward> rewards, boolean pityTriggered, int pityCount) {
        this.rewards = rewards;
        this.pityTriggered = pityTriggered;
        this.pityCount = pityCount;
    }

    public List<TKKCGachaReward> getRewards() {
        return rewards;
    }

    public boolean isPityTriggered() {
        return pityTriggered;
    }

    public int getPityCount() {
        return pityCount;
    }
}
