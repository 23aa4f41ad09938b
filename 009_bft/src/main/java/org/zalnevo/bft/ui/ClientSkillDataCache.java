/*
 * Holds one static PlayerSkillData reference that update replaces and getData returns, null until
 * the first update.
 */
package org.zalnevo.bft.ui;

import org.zalnevo.bft.capability.PlayerSkillData;

public class ClientSkillDataCache {

    private static PlayerSkillData cachedData;

    public static void update(PlayerSkillData data) {
        cachedData = data;
    }

    public static PlayerSkillData getData() {
        return cachedData;
    }
}
