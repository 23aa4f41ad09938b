// Stand-in for Epic Fight's network manager: its packets reach the other side at once, recorded in order, and act there.
package yesman.epicfight.network;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import yesman.epicfight.network.client.CPChangeSkill;
import yesman.epicfight.network.server.SPAddLearnedSkill;
import yesman.epicfight.network.server.SPChangeSkill;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

import java.util.ArrayList;
import java.util.List;

public class EpicFightNetworkManager {
    /** Every packet sent, in order. */
    public static final List<Object> SENT = new ArrayList<>();

    /** To the player's client, which applies it to its player's patch. */
    public static void sendToPlayer(Object packet, ServerPlayer player) {
        SENT.add(packet);
        var patch = EpicFightCapabilities.getLocalPlayerPatch(Minecraft.getInstance().f_91074_);
        if (packet instanceof SPAddLearnedSkill learned) {
            learned.apply(patch);
        } else if (packet instanceof SPChangeSkill change) {
            change.apply(patch);
        }
    }

    /** To the server, which applies it to the sender's patch. */
    public static void sendToServer(Object packet) {
        SENT.add(packet);
        if (packet instanceof CPChangeSkill change) {
            change.apply(EpicFightCapabilities.getServerPlayerPatch(Minecraft.getInstance().m_91403_().serverPlayer()));
        }
    }
}
