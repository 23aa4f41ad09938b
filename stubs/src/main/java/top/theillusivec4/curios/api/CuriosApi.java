// Stand-in for Curios' CuriosApi: each living entity gets one curio inventory, kept here; a curio put on gives its attribute
// modifiers, and each tick of its wearer it ticks.
package top.theillusivec4.curios.api;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

@Mod.EventBusSubscriber(modid = "curios")
public class CuriosApi {
    /**
     * Inventories live only in this weakly keyed map, so nothing here is saved with the entity or
     * sent to clients, unlike Curios, which keeps each inventory as an entity capability that is
     * saved and synced.
     */
    private static final Map<LivingEntity, ICuriosItemHandler> INVENTORIES = new WeakHashMap<>();

    public static LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        // Any living entity gets an inventory on first request here, so the LazyOptional is never
        // empty; in Curios it is empty for an entity that lacks the curios capability.
        ICuriosItemHandler handler = INVENTORIES.computeIfAbsent(entity, e -> new ICuriosItemHandler() {
            private final Multimap<String, AttributeModifier> modifiers = LinkedHashMultimap.create();
            private final List<SlotResult> equipped = new ArrayList<>();

            @Override
            public void addPermanentSlotModifier(String slot, UUID uuid, String name, double amount, AttributeModifier.Operation operation) {
                modifiers.put(slot, new AttributeModifier(uuid, name, amount, operation));
            }

            @Override
            public Multimap<String, AttributeModifier> getModifiers() {
                return modifiers;
            }

            @Override
            public boolean equip(String slot, ItemStack stack) {
                int index = (int) equipped.stream().filter(r -> r.slotContext().identifier().equals(slot)).count();
                SlotContext context = new SlotContext(slot, e, index, false, true);
                if (stack.m_41720_() instanceof ICurioItem curio) {
                    if (!curio.canEquip(context, stack)) {
                        return false;
                    }
                    curio.getAttributeModifiers(context, UUID.nameUUIDFromBytes((slot + index).getBytes()), stack).forEach((attribute, modifier) -> {
                        AttributeInstance instance = e.m_21051_(attribute);
                        if (instance != null) {
                            instance.m_22118_(modifier);
                        }
                    });
                }
                equipped.add(new SlotResult(context, stack));
                return true;
            }

            @Override
            public List<SlotResult> getEquipped() {
                return equipped;
            }
        });
        return LazyOptional.of(() -> handler);
    }

    /** Each tick of a wearer, its curios tick. */
    @SubscribeEvent
    public static void tick(LivingEvent.LivingTickEvent event) {
        ICuriosItemHandler handler = INVENTORIES.get(event.getEntity());
        if (handler != null) {
            for (SlotResult result : List.copyOf(handler.getEquipped())) {
                if (result.stack().m_41720_() instanceof ICurioItem curio) {
                    curio.curioTick(result.slotContext(), result.stack());
                }
            }
        }
    }
}
