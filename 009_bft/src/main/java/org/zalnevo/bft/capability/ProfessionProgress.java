/*
 * Tracks one profession's unlocked node ids and its spent points, and writes them to a tag and
 * reads them back as a spent count plus a list of node-id strings. It applies no limits of its
 * own. PlayerSkillData checks the point budget before it calls spend.
 */
package org.zalnevo.bft.capability;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;

public class ProfessionProgress {
    private final Set<String> unlockedNodes = new HashSet<>();
    private int spentPoints = 0;

    public boolean isUnlocked(String nodeId) {
        return unlockedNodes.contains(nodeId);
    }

    public void unlock(String nodeId) {
        // Unlocking a node that is already unlocked changes nothing.
        unlockedNodes.add(nodeId);
    }

    public void reset() {
        unlockedNodes.clear();
        spentPoints = 0;
    }

    public Set<String> getUnlockedNodes() {
        // The returned view cannot be modified, but it still reflects later unlocks and resets.
        return Collections.unmodifiableSet(unlockedNodes);
    }

    public int getSpentPoints() {
        return spentPoints;
    }

    public void spend(int amount) {
        spentPoints += amount;
    }

    public CompoundTag serialize() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("spentPoints", spentPoints);
        ListTag list = new ListTag();
        for (String nodeId : unlockedNodes) {
            list.add(StringTag.m_129297_(nodeId));
        }
        tag.m_128365_("unlockedNodes", list);
        return tag;
    }

    public void deserialize(CompoundTag tag) {
        // Nodes are cleared before loading, so the result matches the tag exactly instead of being
        // merged with earlier state.
        unlockedNodes.clear();
        spentPoints = tag.m_128451_("spentPoints");
        ListTag list = tag.m_128437_("unlockedNodes", 8);
        for (int i = 0; i < list.size(); i++) {
            unlockedNodes.add(list.m_128778_(i));
        }
    }
}
