/*
 * Carries a full altar configuration from a client to the server and applies it there. encode
 * writes the block position, the selected pairing index, the trigger distance and the clear flag
 * as plain fields, then packs every pairing into one compound under "Pairings". decode reads them
 * back in that same order, and both sides must keep that order in step. handle runs the change on
 * the server's work queue and replaces the altar entity's pairing list wholesale, so a packet must
 * carry the complete list rather than only the changes.
 */
package org.zalnevo.bfraid.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.network.NetworkEvent;

import org.zalnevo.bfraid.block.AltarRaidBlockEntity;
import org.zalnevo.bfraid.screen.AltarRaidMenu;

public class UpdateAltarConfigPacket {
    private final BlockPos pos;
    private final List<AltarRaidBlockEntity.RaidPairing> pairings;
    private final int selectedPairing;
    private final int triggerDistance;
    private final boolean clearInput;

    public UpdateAltarConfigPacket(BlockPos pos, List<AltarRaidBlockEntity.RaidPairing> pairings,
            int selectedPairing, int triggerDistance, boolean clearInput) {
        this.pos = pos;
        this.pairings = pairings;
        this.selectedPairing = selectedPairing;
        this.triggerDistance = triggerDistance;
        this.clearInput = clearInput;
    }

    public static void encode(UpdateAltarConfigPacket pkt, FriendlyByteBuf buf) {
        buf.m_130064_(pkt.pos);
        buf.writeInt(pkt.selectedPairing);
        buf.writeInt(pkt.triggerDistance);
        buf.writeBoolean(pkt.clearInput);
        CompoundTag wrapper = new CompoundTag();
        ListTag list = new ListTag();
        for (AltarRaidBlockEntity.RaidPairing p : pkt.pairings) {
            CompoundTag pt = new CompoundTag();
            pt.m_128365_("Item", p.triggerItem.m_41739_(new CompoundTag()));
            pt.m_128359_("ConfigId", p.raidConfigId);
            // A null reward set is left out here. decode turns a missing "Rewards" key into an
            // empty compound, so a null on the sending side arrives as an empty tag, never as
            // null.
            if (p.rewardsNbt != null)
                pt.m_128365_("Rewards", p.rewardsNbt);
            list.add(pt);
        }
        wrapper.m_128365_("Pairings", list);
        buf.m_130079_(wrapper);
    }

    public static UpdateAltarConfigPacket decode(FriendlyByteBuf buf) {
        BlockPos pos = buf.m_130135_();
        int selected = buf.readInt();
        int dist = buf.readInt();
        boolean clear = buf.readBoolean();
        CompoundTag wrapper = buf.m_130260_();
        List<AltarRaidBlockEntity.RaidPairing> list = new ArrayList<>();
        // A null wrapper, or one without "Pairings", yields an empty list, and handle then clears
        // every pairing on the altar.
        if (wrapper != null && wrapper.m_128441_("Pairings")) {
            ListTag pairingsTag = wrapper.m_128437_("Pairings", 10);
            for (int i = 0; i < pairingsTag.size(); i++) {
                CompoundTag pt = pairingsTag.m_128728_(i);
                AltarRaidBlockEntity.RaidPairing p = new AltarRaidBlockEntity.RaidPairing();
                p.triggerItem = ItemStack.m_41712_(pt.m_128469_("Item"));
                p.raidConfigId = pt.m_128461_("ConfigId");
                p.rewardsNbt = pt.m_128441_("Rewards") ? pt.m_128469_("Rewards") : new CompoundTag();
                list.add(p);
            }
        }
        return new UpdateAltarConfigPacket(pos, list, selected, dist, clear);
    }

    public static void handle(UpdateAltarConfigPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // Only a player with the altar menu open (the raid editor opens it) may change it.
            if (player == null || !(player.f_36096_ instanceof AltarRaidMenu))
                return;
            Level level = player.m_9236_();
            BlockEntity be = level.m_7702_(pkt.pos);
            if (be instanceof AltarRaidBlockEntity abe) {
                // Clear followed by addAll replaces the stored pairings instead of merging the new
                // ones into them.
                abe.getPairings().clear();
                abe.getPairings().addAll(pkt.pairings);
                abe.setTriggerDistance(pkt.triggerDistance);
                abe.setSelectedPairingDirect(pkt.selectedPairing);
                if (pkt.clearInput)
                    abe.getInputHandler().setStackInSlot(0, ItemStack.f_41583_);
                abe.m_6596_();
                BlockState state = abe.m_58900_();
                // The old and new state passed here are the same, so the block itself is not
                // swapped. Only the entity's data changed in the steps above.
                level.m_7260_(pkt.pos, state, state, 3);
            }
        });
        // The packet is marked handled at once, before the queued work has run. The checks inside
        // the lambda decide whether anything changes.
        ctx.get().setPacketHandled(true);
    }
}
