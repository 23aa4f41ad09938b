/*
 * Sends an int value and a set of locked slot numbers to the client and passes both to
 * SyncFirewallClientHandler on the main thread. The set goes on the wire as a count followed by
 * that many ints, in the set's iteration order.
 */
package org.zalnevo.bfb.network;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

import org.zalnevo.bfb.client.network.SyncFirewallClientHandler;

public class SyncFirewallPacket {
    private final int firewall;
    private final Set<Integer> lockedSlots;

    public SyncFirewallPacket(int firewall, Set<Integer> lockedSlots) {
        this.firewall = firewall;
        this.lockedSlots = lockedSlots;
    }

    public static void encode(SyncFirewallPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.firewall);
        // The count tells decode how many ints follow. For example, value 5 with slots {2, 7} is
        // four ints, 16 bytes: 5, 2, then 2 and 7 in iteration order. An empty set is sent as the
        // value and a zero.
        buf.writeInt(msg.lockedSlots.size());
        for (int slot : msg.lockedSlots) {
            buf.writeInt(slot);
        }
    }

    public static SyncFirewallPacket decode(FriendlyByteBuf buf) {
        int firewall = buf.readInt();
        int size = buf.readInt();
        Set<Integer> lockedSlots = new HashSet<>();
        // A size of zero or less reads no slots, and duplicate ints collapse into one entry in the
        // HashSet.
        for (int i = 0; i < size; i++) {
            lockedSlots.add(buf.readInt());
        }
        return new SyncFirewallPacket(firewall, lockedSlots);
    }

    public static void handle(SyncFirewallPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(
                        Dist.CLIENT,
                        () -> {
                            // The fields are read into locals inside the client-only supplier, so
                            // the runnable captures just these two values.
                            final int fw = msg.firewall;
                            final Set<Integer> slots = msg.lockedSlots;
                            return () -> SyncFirewallClientHandler.handle(fw, slots);
                        }
                )
        );
        ctx.get().setPacketHandled(true);
    }
}
