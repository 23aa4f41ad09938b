// Stand-in for Epic Fight's EpicFightAttributes: its attributes, registered like any mod's and given to players.
package yesman.epicfight.world.entity.ai.attribute;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import java.util.List;

/**
 * Six attributes are registered here, fewer than Epic Fight, which also has others such as stun
 * armor and off-hand attack speed.
 */
public class EpicFightAttributes {
    public static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "epicfight");
    public static final RegistryObject<Attribute> MAX_STAMINA = attribute("staminar", 15.0, 0.0, 1024.0);
    public static final RegistryObject<Attribute> STAMINA_REGEN = attribute("stamina_regen", 1.0, 0.0, 30.0);
    public static final RegistryObject<Attribute> MAX_STRIKES = attribute("max_strikes", 1.0, 1.0, 1024.0);
    public static final RegistryObject<Attribute> ARMOR_NEGATION = attribute("armor_negation", 0.0, 0.0, 100.0);
    public static final RegistryObject<Attribute> IMPACT = attribute("impact", 0.5, 0.0, 1024.0);
    public static final RegistryObject<Attribute> WEIGHT = attribute("weight", 0.0, 0.0, 5000.0);

    private static RegistryObject<Attribute> attribute(String name, double base, double min, double max) {
        return ATTRIBUTES.register(name, () -> new RangedAttribute("attribute.name.epicfight." + name, base, min, max));
    }

    /** Players have them all. */
    public static void modifyAttributes(EntityAttributeModificationEvent event) {
        for (RegistryObject<Attribute> attribute : List.of(MAX_STAMINA, STAMINA_REGEN, MAX_STRIKES, ARMOR_NEGATION, IMPACT, WEIGHT)) {
            event.add(EntityType.f_20532_, attribute.get());
        }
    }
}
