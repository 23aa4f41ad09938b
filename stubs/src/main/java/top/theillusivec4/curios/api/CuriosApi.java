// Stand-in for Curios' CuriosApi: each living entity gets one curio inventory, kept here.
package top.theillusivec4.curios.api;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraftforge.common.util.LazyOptional;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public class CuriosApi {
    private static final Map<LivingEntity, ICuriosItemHandler> INVENTORIES = new WeakHashMap<>();

    public static LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        ICuriosItemHandler handler = INVENTORIES.computeIfAbsent(entity, e -> new ICuriosItemHandler() {
            private final Multimap<String, AttributeModifier> modifiers = LinkedHashMultimap.create();

            @Override
            public void addPermanentSlotModifier(String slot, UUID uuid, String name, double amount, AttributeModifier.Operation operation) {
                modifiers.put(slot, new AttributeModifier(uuid, name, amount, operation));
            }

            @Override
            public Multimap<String, AttributeModifier> getModifiers() {
                return modifiers;
            }
        });
        return LazyOptional.of(() -> handler);
    }
}
