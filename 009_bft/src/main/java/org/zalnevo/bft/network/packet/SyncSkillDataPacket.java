/*
 * Copies a player's skill data from server to client as an NBT tag. The public constructor takes
 * the tag from PlayerSkillData.serializeNBT. On the client, handle rebuilds a fresh
 * PlayerSkillData from the tag and passes it to ClientSkillDataCache.update.
 */
package org.zalnevo.bft.network.packet;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import org.zalnevo.bft.capability.PlayerSkillData;
import org.zalnevo.bft.ui.ClientSkillDataCache;

/**
 * 服务端→客户端：同步 PlayerSkillData。
 */
public class SyncSkillDataPacket {

    private final CompoundTag skillDataNbt;

    public SyncSkillDataPacket(PlayerSkillData data) {
        this.skillDataNbt = data.serializeNBT();
    }

    /**
     * Used by decode to wrap a received tag without needing a PlayerSkillData.
     */
    private SyncSkillDataPacket(CompoundTag nbt) {
        this.skillDataNbt = nbt;
    }

    public static void encode(SyncSkillDataPacket packet, FriendlyByteBuf buf) {
        buf.m_130079_(packet.skillDataNbt);
    }

    public static SyncSkillDataPacket decode(FriendlyByteBuf buf) {
        CompoundTag nbt = buf.m_130260_();
        // A null tag from the buffer is replaced by an empty one, so the handler always gets a
        // non-null tag to deserialize.
        return new SyncSkillDataPacket(nbt != null ? nbt : new CompoundTag());
    }

    public static void handle(SyncSkillDataPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            PlayerSkillData data = new PlayerSkillData();
            data.deserializeNBT(packet.skillDataNbt);
            ClientSkillDataCache.update(data);
        });
        ctx.get().setPacketHandled(true);
    }
}
