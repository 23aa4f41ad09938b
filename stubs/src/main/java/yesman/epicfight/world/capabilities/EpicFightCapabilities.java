// Stand-in for Epic Fight's EpicFightCapabilities: the entity patch capability and its look-ups.
package yesman.epicfight.world.capabilities;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public class EpicFightCapabilities {
    public static final Capability<PlayerPatch<?>> CAPABILITY_ENTITY = CapabilityManager.get(new CapabilityToken<>() { });

    /** The server player's patch, or null. */
    public static ServerPlayerPatch getServerPlayerPatch(ServerPlayer player) {
        return player == null ? null : (ServerPlayerPatch) player.getCapability(CAPABILITY_ENTITY).orElse(null);
    }
}
