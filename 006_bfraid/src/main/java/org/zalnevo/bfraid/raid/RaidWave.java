/*
 * Holds one wave's preparation time and mob entries. getTotalMobCount sums the entry counts,
 * giving zero for an empty list.
 */
package org.zalnevo.bfraid.raid;

import java.util.List;

public record RaidWave(int preparationTime, List<MobEntry> mobs) {
    public int getTotalMobCount() {
        return mobs.stream().mapToInt(MobEntry::count).sum();
    }
}
