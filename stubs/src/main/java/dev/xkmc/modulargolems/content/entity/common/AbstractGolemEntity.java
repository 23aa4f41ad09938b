// Stand-in for Modular Golems' AbstractGolemEntity: a golem mob that a player owns.
package dev.xkmc.modulargolems.content.entity.common;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

import java.util.UUID;

public abstract class AbstractGolemEntity<T extends AbstractGolemEntity<T, P>, P> extends PathfinderMob implements OwnableEntity {
    /**
     * Kept in memory only here; Modular Golems saves the owner with the entity.
     */
    private UUID owner;

    protected AbstractGolemEntity(EntityType<T> type, Level level) {
        super(type, level);
    }

    @Override
    public UUID m_21805_() {
        return owner;
    }

    public void setOwnerUUID(UUID owner) {
        this.owner = owner;
    }
}
