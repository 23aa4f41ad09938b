// Stand-in for Minecraft's Inventory: 36 main slots (0-8 the hotbar), 4 armour and the offhand.
package net.minecraft.world.entity.player;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

import java.util.AbstractList;
import java.util.Arrays;
import java.util.List;

public class Inventory implements Container {
    private final ItemStack[] slots = new ItemStack[41];
    /** selected: the hotbar slot in the main hand */
    public int f_35977_;
    /** armor: slots 36-39, feet first */
    public final List<ItemStack> f_35975_ = view(36, 4);
    /** offhand: slot 40 */
    public final List<ItemStack> f_35976_ = view(40, 1);
    /** player */
    public final Player f_35978_;

    public Inventory(Player player) {
        this.f_35978_ = player;
        Arrays.fill(slots, ItemStack.f_41583_);
    }

    private List<ItemStack> view(int from, int size) {
        return new AbstractList<>() {
            @Override
            public ItemStack get(int i) {
                return slots[from + i];
            }

            @Override
            public ItemStack set(int i, ItemStack stack) {
                ItemStack old = slots[from + i];
                slots[from + i] = stack;
                return old;
            }

            @Override
            public int size() {
                return size;
            }
        };
    }

    /** add: into stacks of the same item, then empty main slots; what does not fit stays in the stack */
    public boolean m_36054_(ItemStack stack) {
        // Unlike Minecraft, the selected and offhand slots get no priority, and the result is
        // whether everything fit, not whether any did.
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int i = 0; i < 36 && !stack.m_41619_(); i++) {
                ItemStack there = slots[i];
                if (pass == 0 && !there.m_41619_() && ItemStack.m_150942_(there, stack) && there.m_41613_() < there.m_41741_()) {
                    int take = Math.min(stack.m_41613_(), there.m_41741_() - there.m_41613_());
                    there.m_41769_(take);
                    stack.m_41774_(take);
                } else if (pass == 1 && there.m_41619_()) {
                    slots[i] = stack.m_41620_(Math.min(stack.m_41613_(), stack.m_41741_()));
                }
            }
        }
        return stack.m_41619_();
    }

    /** getContainerSize */
    @Override
    public int m_6643_() {
        return slots.length;
    }

    /** removeItem: takes up to count from the slot */
    public ItemStack m_7407_(int slot, int count) {
        ItemStack stack = m_8020_(slot);
        return stack.m_41619_() || count <= 0 ? ItemStack.f_41583_ : stack.m_41620_(count);
    }

    /** getItem */
    @Override
    public ItemStack m_8020_(int slot) {
        return slots[slot];
    }

    /** setItem */
    @Override
    public void m_6836_(int slot, ItemStack stack) {
        slots[slot] = stack;
    }

    /** getFreeSlot: the first empty main slot, or -1 */
    public int m_36062_() {
        for (int i = 0; i < 36; i++) {
            if (slots[i].m_41619_()) {
                return i;
            }
        }
        return -1;
    }

}
