// Stand-in for Minecraft's OwnableEntity: an entity a player owns.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

import java.util.UUID;

public interface OwnableEntity {
    /** getOwnerUUID */
    UUID m_21805_();

    /** level */
    Level m_9236_();

    /** getOwner: the owning player in this level, or null */
    default LivingEntity m_269323_() {
        UUID owner = m_21805_();
        return owner == null ? null : m_9236_().m_46003_(owner);
    }
}
