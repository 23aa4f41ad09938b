/*
 * Gives a player one PlayerSkillData. Capability queries for ModCapabilities.PLAYER_SKILL_DATA get
 * it through lazyData, other capabilities get an empty LazyOptional, and NBT save and load go
 * straight to that same instance.
 */
package org.zalnevo.bft.capability;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Attaches one PlayerSkillData to a player and saves it through NBT.
 */
public class PlayerSkillDataProvider implements ICapabilitySerializable<CompoundTag> {

    private final PlayerSkillData data = new PlayerSkillData();
    /**
     * Every query returns the same data instance.
     */
    private final LazyOptional<PlayerSkillData> lazyData = LazyOptional.of(() -> data);

    @NotNull
    @Override
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        return ModCapabilities.PLAYER_SKILL_DATA.orEmpty(cap, lazyData);
    }

    @Override
    public CompoundTag serializeNBT() {
        return data.serializeNBT();
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        // Loads into the existing instance instead of replacing it, so anything already handed out
        // through lazyData sees the loaded values.
        data.deserializeNBT(nbt);
    }
}
