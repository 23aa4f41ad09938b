// Stand-in for Iron's Spells' AttributeRegistry: its player attributes, registered like any mod's and given to players.
package io.redspace.ironsspellbooks.api.registry;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import java.util.List;

public class AttributeRegistry {
    private static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "irons_spellbooks");
    /**
     * Not marked syncable here, so changes never reach clients; Iron's Spells makes its attributes
     * syncable.
     */
    public static final RegistryObject<Attribute> MAX_MANA = ATTRIBUTES.register("max_mana",
            () -> new RangedAttribute("attribute.irons_spellbooks.max_mana", 100.0, 0.0, 1000000.0));
    public static final RegistryObject<Attribute> SPELL_POWER = ATTRIBUTES.register("spell_power",
            () -> new RangedAttribute("attribute.irons_spellbooks.spell_power", 1.0, 0.0, 10.0));
    public static final RegistryObject<Attribute> COOLDOWN_REDUCTION = ATTRIBUTES.register("cooldown_reduction",
            () -> new RangedAttribute("attribute.irons_spellbooks.cooldown_reduction", 1.0, 0.0, 10.0));
    public static final RegistryObject<Attribute> CAST_TIME_REDUCTION = ATTRIBUTES.register("cast_time_reduction",
            () -> new RangedAttribute("attribute.irons_spellbooks.cast_time_reduction", 1.0, 0.0, 10.0));
    public static final RegistryObject<Attribute> CASTING_MOVESPEED = ATTRIBUTES.register("casting_movespeed",
            () -> new RangedAttribute("attribute.irons_spellbooks.casting_movespeed", 1.0, 0.0, 1.0));

    public static final RegistryObject<Attribute> MANA_REGEN = ATTRIBUTES.register("mana_regen",
            () -> new RangedAttribute("attribute.irons_spellbooks.mana_regen", 1.0, 0.0, 100.0));

    public static void register(IEventBus bus) {
        ATTRIBUTES.register(bus);
        bus.addListener(AttributeRegistry::onAttributeModify);
    }

    /** Players carry each of them. */
    private static void onAttributeModify(EntityAttributeModificationEvent event) {
        // Only these six here; Iron's Spells registers and attaches more, such as per-school spell
        // power and resistances.
        for (RegistryObject<Attribute> attribute : List.of(MAX_MANA, SPELL_POWER, COOLDOWN_REDUCTION, CAST_TIME_REDUCTION, CASTING_MOVESPEED, MANA_REGEN)) {
            event.add(EntityType.f_20532_, attribute.get());
        }
    }
}
