/*
 * Client request to set the slot index stored on a skill node's config. The server checks that the
 * sender has unlocked the node and looks it up through ConfigManager. Only for a SKILL node that
 * has a SkillConfig does it write the slot ordinal and save the profession. No reply is sent to
 * the client.
 */
package org.zalnevo.bft.network.packet;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import org.zalnevo.bft.BFTreeMod;
import org.zalnevo.bft.capability.ModCapabilities;
import org.zalnevo.bft.config.ConfigManager;
import org.zalnevo.bft.config.NodeType;
import org.zalnevo.bft.config.dto.SkillConfig;
import org.zalnevo.bft.config.dto.SkillNodeConfig;

public class EquipSkillPacket {
    private final String professionId;
    private final String nodeId;
    /**
     * Written and read as the third field, after the two ids.
     */
    private final int slotOrdinal;

    public EquipSkillPacket(String professionId, String nodeId, int slotOrdinal) {
        this.professionId = professionId;
        this.nodeId = nodeId;
        this.slotOrdinal = slotOrdinal;
    }

    public static void encode(EquipSkillPacket p, FriendlyByteBuf buf) {
        buf.m_130070_(p.professionId);
        buf.m_130070_(p.nodeId);
        buf.m_130130_(p.slotOrdinal);
    }
    public static EquipSkillPacket decode(FriendlyByteBuf buf) {
        // Arguments are evaluated left to right, so the three reads match the write order in
        // encode.
        return new EquipSkillPacket(buf.m_130277_(), buf.m_130277_(), buf.m_130242_());
    }

    public static void handle(EquipSkillPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // Only a player who has unlocked the node, as the slot screen requires, may set its slot.
            if (player == null || !player.getCapability(ModCapabilities.PLAYER_SKILL_DATA)
                    .map(data -> data.isNodeUnlocked(p.professionId, p.nodeId)).orElse(false)) return;

            ConfigManager mgr = BFTreeMod.getConfigManager();
            SkillNodeConfig node = mgr.getNode(p.professionId, p.nodeId);

            // Returns without a reply when the node is missing or is of any other type.
            if (node == null || node.getType() != NodeType.SKILL) return;
            SkillConfig sc = node.getSkillConfig();
            if (sc == null) return;
            // The index is stored on the profession's shared node config, not on the player's own
            // data, and saveProfession then saves that profession.
            sc.setSlotIndex(p.slotOrdinal);
            mgr.saveProfession(p.professionId);
        });
        ctx.get().setPacketHandled(true);
    }
}
