// Stand-in for Curios' ICuriosItemHandler: a living entity's curio inventory; the stand-in keeps its slot modifiers.
package top.theillusivec4.curios.api.type.capability;

import com.google.common.collect.Multimap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

import java.util.UUID;

public interface ICuriosItemHandler {
    /** Adds a permanent modifier to the number of slots of a slot type. */
    void addPermanentSlotModifier(String slot, UUID uuid, String name, double amount, AttributeModifier.Operation operation);

    /** The slot modifiers, by slot type. */
    Multimap<String, AttributeModifier> getModifiers();
}
