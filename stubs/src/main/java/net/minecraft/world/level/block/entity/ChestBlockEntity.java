// Stand-in for Minecraft's ChestBlockEntity: a chest's 27 slots.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import java.util.Arrays;

public class ChestBlockEntity extends BlockEntity implements Container {
    private final ItemStack[] items = new ItemStack[27];

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
        Arrays.fill(items, ItemStack.f_41583_);
    }

    public int getContainerSize() {
        return items.length;
    }

    /** getContainerSize */
    @Override
    public int m_6643_() {
        return getContainerSize();
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    /** getItem */
    @Override
    public ItemStack m_8020_(int slot) {
        return getItem(slot);
    }

    /** setItem */
    @Override
    public void m_6836_(int slot, ItemStack stack) {
        // Stores the stack as given, unlike Minecraft, which also caps its count and calls
        // setChanged.
        items[slot] = stack;
    }
}
