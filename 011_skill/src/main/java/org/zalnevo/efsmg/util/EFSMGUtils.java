package org.zalnevo.efsmg.util;

import dev.xkmc.modulargolems.content.entity.common.AbstractGolemEntity;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/**
 * Finds the player's own golems and sets the skills' attribute modifiers.
 */
public class EFSMGUtils {

    /** How far a golem may be from its owner and still count as near. */
    public static final double NEARBY_RANGE = 16.0;

    /** The living golems owned by the player whose boxes meet the player's box grown by the range. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static List<AbstractGolemEntity<?, ?>> getNearbyOwnedGolems(ServerPlayer player, double range) {
        // The player's box grows by range on every side, so the search area is a cube: its corners
        // reach farther than range. Only living golems whose owner is this same player object
        // pass.
        return (List) player.m_9236_().m_6443_(AbstractGolemEntity.class, player.m_20191_().m_82400_(range),
                g -> g.m_6084_() && g.m_269323_() == player);
    }

    /**
     * Uses the 16-block default range.
     */
    public static List<AbstractGolemEntity<?, ?>> getNearbyOwnedGolems(ServerPlayer player) {
        return getNearbyOwnedGolems(player, NEARBY_RANGE);
    }

    public static int countNearbyOwnedGolems(ServerPlayer player) {
        return getNearbyOwnedGolems(player).size();
    }

    /** Sets the modifier, replacing one with the same id; an entity without the attribute is left alone. */
    public static void applyModifier(LivingEntity entity, Attribute attribute, UUID id, String name, double amount, AttributeModifier.Operation op) {
        AttributeInstance instance = entity.m_21051_(attribute);
        if (instance == null) return;
        // Dropping the old modifier first lets a repeat call change the amount instead of adding a
        // second one.
        instance.m_22120_(id);
        instance.m_22118_(new AttributeModifier(id, name, amount, op));
    }

    /**
     * Does nothing when the entity lacks the attribute.
     */
    public static void removeModifier(LivingEntity entity, Attribute attribute, UUID id) {
        AttributeInstance instance = entity.m_21051_(attribute);
        if (instance != null) {
            instance.m_22120_(id);
        }
    }
}
