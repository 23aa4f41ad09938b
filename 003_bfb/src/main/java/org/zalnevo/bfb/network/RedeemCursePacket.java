/*
 * Asks the server to mark one of eight curses as redeemed for the sending player, using a
 * PenitentRuneItem held in a hand. The index travels as one byte and becomes a bit mask. The
 * handler checks the sender, the index range, that the player has the Penitent skill and that the
 * bit is not set yet. It then requires the rune's level to match the count of curses already
 * redeemed.
 */
package org.zalnevo.bfb.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraftforge.network.NetworkEvent;

import org.zalnevo.bfb.epicfight.skill.identity.PenitentSkill;
import org.zalnevo.bfb.item.PenitentRuneItem;

public class RedeemCursePacket {

    private final int curseIndex;

    public RedeemCursePacket(int curseIndex) {
        this.curseIndex = curseIndex;
    }

    public static void encode(RedeemCursePacket msg, FriendlyByteBuf buf) {
        // Only one byte is sent and it comes back signed, so only the values the handler accepts,
        // 0 to 7, are meant to travel.
        buf.writeByte(msg.curseIndex);
    }

    public static RedeemCursePacket decode(FriendlyByteBuf buf) {
        return new RedeemCursePacket(buf.readByte());
    }

    public static void handle(RedeemCursePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            // Rejects any index outside 0 to 7, which keeps the shift below within eight bits.
            if (msg.curseIndex < 0 || msg.curseIndex > 7) return;

            if (!PenitentSkill.hasPenitent(player)) return;

            // Example: index 3 gives 1 << 3 = 8.
            int curseBit = 1 << msg.curseIndex;
            if (PenitentSkill.isRedeemed(player, curseBit)) return;

            // Hands are checked in InteractionHand order. The first hand holding a rune decides
            // the outcome, and the handler returns whether or not it redeemed anything.
            for (InteractionHand hand : InteractionHand.values()) {
                Item item = player.m_21120_(hand).m_41720_();
                if (item instanceof PenitentRuneItem rune) {
                    int existingRedeemed = PenitentSkill.getRedeemedCurseCount(player);
                    // Together these two checks need existingRedeemed == runeLevel - 1. For
                    // example, a level 3 rune works only when exactly 2 curses are redeemed.
                    if (existingRedeemed < rune.getRuneLevel() - 1) return;
                    if (existingRedeemed >= rune.getRuneLevel()) return;

                    PenitentSkill.setRedeemed(player, curseBit);
                    player.m_21120_(hand).m_41774_(1);
                    return;
                }
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
