// Stand-in for Curios' ICuriosItemHandler: a living entity's curio inventory: its slot modifiers and the curios worn in each slot.
package top.theillusivec4.curios.api.type.capability;

import com.google.common.collect.Multimap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotResult;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

public interface ICuriosItemHandler {
    /** Adds a permanent modifier to the number of slots of a slot type. */
    void addPermanentSlotModifier(String slot, UUID uuid, String name, double amount, AttributeModifier.Operation operation);

    /** The slot modifiers, by slot type. */
    Multimap<String, AttributeModifier> getModifiers();

    /** Puts a curio in the next slot of a slot type (as the curios screen does); false when the item may not go there. */
    boolean equip(String slot, ItemStack stack);

    /** The curios worn, with their slots. */
    List<SlotResult> getEquipped();

    /** The first worn curio of the item. */
    default Optional<SlotResult> findFirstCurio(Item item) {
        return getEquipped().stream().filter(r -> r.stack().m_150930_(item)).findFirst();
    }
}
