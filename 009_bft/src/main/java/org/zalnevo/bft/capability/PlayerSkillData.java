/*
 * Stores one player's skill progress: a single pool of skill points, the id of the active
 * profession, and a record of unlocked nodes and spent points for each profession. Every
 * profession draws on the same pool on its own, so spending in one does not lower what another can
 * spend. serializeNBT and deserializeNBT turn the whole state into a tag tree and back.
 */
package org.zalnevo.bft.capability;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;

public class PlayerSkillData {
    private final Map<String, ProfessionProgress> progressMap = new HashMap<>();
    private String activeProfessionId = null;
    private int skillPoints = 0;

    public int getSkillPoints() {
        return skillPoints;
    }

    /**
     * This has no lower bound, so a negative amount can push the pool below zero. setSkillPoints
     * is the only setter that clamps.
     */
    public void addSkillPoints(int amount) {
        skillPoints += amount;
    }

    public void setSkillPoints(int amount) {
        skillPoints = Math.max(0, amount);
    }

    /**
     * Available points are the pool minus this profession's spent total, floored at zero. With a
     * pool of 10 and 4 spent, this returns 6. A profession with no record gets the full 10.
     * Reading never creates a record.
     */
    public int getAvailablePoints(String professionId) {
        ProfessionProgress p = progressMap.get(professionId);
        int spent = p != null ? p.getSpentPoints() : 0;
        return Math.max(0, skillPoints - spent);
    }

    public boolean spendPoints(String professionId, int amount) {
        // The record is created only after the check passes, so a refused spend leaves the map
        // unchanged.
        if (getAvailablePoints(professionId) < amount) return false;
        getOrCreateProgress(professionId).spend(amount);
        return true;
    }

    public ProfessionProgress getOrCreateProgress(String professionId) {
        // The returned object is the stored instance, so changes made to it persist in this
        // player's data.
        return progressMap.computeIfAbsent(professionId, k -> new ProfessionProgress());
    }

    public boolean isNodeUnlocked(String professionId, String nodeId) {
        ProfessionProgress progress = progressMap.get(professionId);
        return progress != null && progress.isUnlocked(nodeId);
    }

    public void unlockNode(String professionId, String nodeId) {
        getOrCreateProgress(professionId).unlock(nodeId);
    }

    public String getActiveProfessionId() {
        return activeProfessionId;
    }

    public void setActiveProfessionId(String id) {
        this.activeProfessionId = id;
    }

    public void resetProfession(String id) {
        progressMap.remove(id);
        // The active id is cleared only when the reset profession was the active one.
        if (id.equals(activeProfessionId)) {
            activeProfessionId = null;
        }
    }

    public void resetAll() {
        progressMap.clear();
        activeProfessionId = null;
        skillPoints = 0;
    }

    public CompoundTag serializeNBT() {
        CompoundTag root = new CompoundTag();
        root.m_128405_("skillPoints", skillPoints);
        if (activeProfessionId != null) {
            // The active-profession key is written only when an id is set.
            root.m_128359_("activeProfession", activeProfessionId);
        }
        CompoundTag professionsTag = new CompoundTag();
        for (Map.Entry<String, ProfessionProgress> entry : progressMap.entrySet()) {
            professionsTag.m_128365_(entry.getKey(), entry.getValue().serialize());
        }
        root.m_128365_("professions", professionsTag);
        return root;
    }

    public void deserializeNBT(CompoundTag root) {
        skillPoints = root.m_128451_("skillPoints");
        activeProfessionId = root.m_128441_("activeProfession") ? root.m_128461_("activeProfession") : null;
        // An empty stored id is read back as no active profession.
        if (activeProfessionId != null && activeProfessionId.isEmpty()) {
            activeProfessionId = null;
        }

        // Clearing first means professions missing from the tag do not survive a reload.
        progressMap.clear();
        CompoundTag professionsTag = root.m_128469_("professions");
        for (String key : professionsTag.m_128431_()) {
            ProfessionProgress progress = new ProfessionProgress();
            progress.deserialize(professionsTag.m_128469_(key));
            progressMap.put(key, progress);
        }
    }
}
