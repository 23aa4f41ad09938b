/*
 * Tells the client to spin the wheel of a Mahoraga, found by entity id, using a given number of
 * ticks per rotation. The handler looks the id up through the Minecraft client instance. It calls
 * clientSpinWheel only when the result is a MahoragaEntity that has a MahoragaPatch.
 */
package org.zalnevo.bfb.network;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

import org.zalnevo.bfb.entity.mahoraga.MahoragaEntity;
import org.zalnevo.bfb.entity.mahoraga.MahoragaPatch;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;

public class WheelSpinPacket {
    private final int entityId;
    private final int ticksPerRotation;

    public WheelSpinPacket(int entityId, int ticksPerRotation) {
        this.entityId = entityId;
        this.ticksPerRotation = ticksPerRotation;
    }

    public static void encode(WheelSpinPacket msg, FriendlyByteBuf buf) {
        // The entity id is written before ticks per rotation, and decode reads them in that same
        // order.
        buf.writeInt(msg.entityId);
        buf.writeInt(msg.ticksPerRotation);
    }

    public static WheelSpinPacket decode(FriendlyByteBuf buf) {
        return new WheelSpinPacket(buf.readInt(), buf.readInt());
    }

    public static void handle(WheelSpinPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            Entity entity = Minecraft.m_91087_().f_91073_.m_6815_(msg.entityId);
            // If the lookup gives null or a different entity type, the instanceof test fails and
            // nothing happens.
            if (entity instanceof MahoragaEntity mahoraga) {
                MahoragaPatch<?> patch = EpicFightCapabilities.getEntityPatch(mahoraga, MahoragaPatch.class);
                // If the entity has no MahoragaPatch, the packet is dropped without any effect.
                if (patch != null) patch.clientSpinWheel(msg.ticksPerRotation);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
