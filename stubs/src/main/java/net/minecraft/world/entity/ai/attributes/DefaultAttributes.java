// Stand-in for Minecraft's DefaultAttributes: each living entity type's attributes (vanilla ones and those mods add).
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import java.util.HashMap;
import java.util.Map;

public class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();
    /** What a player has. */
    private static AttributeSupplier PLAYER = AttributeSupplier.m_22244_().m_22268_(Attributes.f_22276_, 20.0)
            .m_22266_(Attributes.f_22284_).m_22266_(Attributes.f_22285_).m_22268_(Attributes.f_22281_, 1.0)
            .m_22266_(Attributes.f_22283_).m_22268_(Attributes.f_22279_, 0.1).m_22266_(Attributes.f_22278_)
            .m_22266_(Attributes.f_22286_).m_22266_(Attributes.FORGE_SWIM_SPEED).m_22266_(Attributes.FORGE_STEP_HEIGHT).m_22265_();

    /** getSupplier */
    public static AttributeSupplier m_22297_(EntityType<? extends LivingEntity> type) {
        return type == EntityType.f_20532_ ? PLAYER : SUPPLIERS.get(type);
    }

    /** Another attribute for the type, at its default (Forge's attribute modification). */
    public static void add(EntityType<?> type, Attribute attribute) {
        AttributeSupplier grown = (type == EntityType.f_20532_ ? PLAYER : SUPPLIERS.get(type)).with(attribute);
        if (type == EntityType.f_20532_) {
            PLAYER = grown;
        } else {
            SUPPLIERS.put(type, grown);
        }
    }

    public static void put(EntityType<?> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }
}
