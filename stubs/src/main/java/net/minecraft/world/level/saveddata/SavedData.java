// Stand-in for Minecraft's SavedData: data kept with a level (in memory here), saved when dirty.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
    private boolean dirty;

    /** save */
    public abstract CompoundTag m_7176_(CompoundTag tag);

    /** setDirty */
    public void m_77762_() {
        // Nothing here reads or clears the flag; Minecraft writes dirty data when saving and then
        // clears it.
        dirty = true;
    }

}
