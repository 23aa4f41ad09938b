/*
 * Defines a per-player difficulty integer as a Forge capability. An interface reads and writes the
 * value, and an implementation stores it under the "difficulty" key when saved. A provider exposes
 * one instance of that implementation through the registered capability and passes saving and
 * loading on to it. Commands reach the value through the provider's lazy optional and treat an
 * empty optional as having no difficulty.
 */
package org.zalnevo.bfdifficulty.capability;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DifficultyCapability {
    
    public interface IDifficulty {
        int getDifficulty();
        void setDifficulty(int value);
    }

    public static class Impl implements IDifficulty, INBTSerializable<CompoundTag> {
        /**
         * New instances start at zero until a value is set or loaded from a tag.
         */
        private int difficulty = 0;

        @Override
        public int getDifficulty() { return difficulty; }

        @Override
        public void setDifficulty(int value) { this.difficulty = value; }

        @Override
        public CompoundTag serializeNBT() {
            CompoundTag tag = new CompoundTag();
            tag.m_128405_("difficulty", difficulty);
            return tag;
        }

        @Override
        public void deserializeNBT(CompoundTag nbt) {
            this.difficulty = nbt.m_128451_("difficulty");
        }
    }

    public static class Provider implements ICapabilitySerializable<CompoundTag> {
        private final IDifficulty instance = new Impl();
        /**
         * A single optional wraps the same instance, so every lookup sees and changes the same
         * value.
         */
        private final LazyOptional<IDifficulty> optional = LazyOptional.of(() -> instance);

        @NotNull
        @Override
        public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
            // orEmpty hands back the shared optional only when the requested capability is
            // PLAYER_DIFFICULTY, and an empty optional for any other.
            return CapabilityRegistry.PLAYER_DIFFICULTY.orEmpty(cap, optional);
        }

        @Override
        public CompoundTag serializeNBT() {
            // The instance field is always an Impl, so in practice the empty-tag branch is never
            // taken.
            return (instance instanceof Impl) ? ((Impl) instance).serializeNBT() : new CompoundTag();
        }

        @Override
        public void deserializeNBT(CompoundTag nbt) {
            if (instance instanceof Impl) {
                ((Impl) instance).deserializeNBT(nbt);
            }
        }
    }
}
