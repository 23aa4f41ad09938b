// Stand-in for Epic Fight's EpicFightCapabilities: the entity patch capability and its look-ups.
package yesman.epicfight.world.capabilities;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.EntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

import java.util.Optional;

public class EpicFightCapabilities {
    @SuppressWarnings("rawtypes")
    public static final Capability<EntityPatch> CAPABILITY_ENTITY = CapabilityManager.get(new CapabilityToken<>() { });

    /** The entity's patch when it is of the type (empty for none). */
    public static <T> Optional<T> getUnparameterizedEntityPatch(Entity entity, Class<T> type) {
        return entity == null ? Optional.empty() : entity.getCapability(CAPABILITY_ENTITY).resolve().filter(type::isInstance).map(type::cast);
    }

    /** The same, for an entity of the given class. */
    public static <E, T> Optional<T> getParameterizedEntityPatch(Entity entity, Class<E> entityType, Class<T> type) {
        return entityType.isInstance(entity) ? getUnparameterizedEntityPatch(entity, type) : Optional.empty();
    }

    /** The entity's patch when it is of the type, or null. */
    public static <T> T getEntityPatch(Entity entity, Class<T> type) {
        return getUnparameterizedEntityPatch(entity, type).orElse(null);
    }

    /** The player's patch, or null (none for other entities). */
    public static PlayerPatch<?> getPlayerPatch(Entity entity) {
        return getUnparameterizedEntityPatch(entity, PlayerPatch.class).orElse(null);
    }

    /** The client player's patch, or null. */
    public static LocalPlayerPatch getLocalPlayerPatch(LocalPlayer player) {
        return getUnparameterizedEntityPatch(player, LocalPlayerPatch.class).orElse(null);
    }

    /** The server player's patch, or null. */
    public static ServerPlayerPatch getServerPlayerPatch(ServerPlayer player) {
        return player == null ? null : (ServerPlayerPatch) player.getCapability(CAPABILITY_ENTITY).orElse(null);
    }
}
