/*
 * Gives each attached object its own coin holder. The holder is exposed through the coin
 * capability and saved and loaded by passing NBT straight to it.
 */
package org.zalnevo.bfs.cosmiccoin;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CosmicCoinProvider implements ICapabilitySerializable<CompoundTag> {

    private final CosmicCoinHolder holder = new CosmicCoinHolder();
    private final LazyOptional<ICosmicCoinHolder> lazyHolder = LazyOptional.of(() -> holder);

    @NotNull
    @Override
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // Returns the holder only for the coin capability, on any side. Every other capability
        // gets an empty optional.
        return ICosmicCoinHolder.CAPABILITY.orEmpty(cap, lazyHolder);
    }

    @Override
    public CompoundTag serializeNBT() {
        return holder.serializeNBT();
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        holder.deserializeNBT(nbt);
    }
}
