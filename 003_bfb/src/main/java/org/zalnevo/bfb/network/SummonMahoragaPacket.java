/*
 * Carries no data. On the server it summons a MahoragaEntity for the sender when the held stack
 * matches FEAR_ENTITY, a SHADOW_ALTAR block lies in the 3 by 3 square around the player's block,
 * and the box query finds no Mahoraga. encode writes nothing and decode returns a fresh instance.
 */
package org.zalnevo.bfb.network;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.NetworkEvent;

import org.zalnevo.bfb.block.BFBlocks;
import org.zalnevo.bfb.entity.BFEntities;
import org.zalnevo.bfb.entity.mahoraga.MahoragaEntity;
import org.zalnevo.bfb.item.BFItems;

public class SummonMahoragaPacket {

    public SummonMahoragaPacket() {}

    public SummonMahoragaPacket(FriendlyByteBuf buf) {}

    public static void encode(SummonMahoragaPacket msg, FriendlyByteBuf buf) {}

    public static SummonMahoragaPacket decode(FriendlyByteBuf buf) {
        return new SummonMahoragaPacket();
    }

    public static void handle(SummonMahoragaPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // The sender is null for packets not sent by a player, so the handler stops there.
            if (player == null) return;

            ItemStack held = player.m_21205_();
            if (!held.m_150930_(BFItems.FEAR_ENTITY.get())) return;

            BlockPos playerPos = player.m_20183_();
            Level level = player.m_9236_();

            BlockPos altarPos = null;
            // Scans the 3 by 3 square at the player's height, with x as the outer loop and z as
            // the inner one. The first match wins, so an altar at dx -1, dz 1 is found before one
            // at dx 0, dz 0.
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    BlockPos checkPos = playerPos.m_7918_(dx, 0, dz);
                    if (level.m_8055_(checkPos).m_60713_(BFBlocks.SHADOW_ALTAR.get())) {
                        altarPos = checkPos;
                        break;
                    }
                }
                // The inner break leaves only the dz loop, so this check is needed to stop the dx
                // loop as well.
                if (altarPos != null) break;
            }
            if (altarPos == null) return;

            // The box spans ±30,000,000 horizontally and -2048 to 2048 vertically. If the query
            // finds any MahoragaEntity in it, nothing is summoned.
            AABB huge = new AABB(-30_000_000, -2048, -30_000_000, 30_000_000, 2048, 30_000_000);
            if (!level.m_45976_(MahoragaEntity.class, huge).isEmpty()) return;

            ((EntityType<?>) BFEntities.MAHORAGA.get())
                    .m_262496_(player.m_284548_(), altarPos.m_7494_(),
                            MobSpawnType.MOB_SUMMONED);
        });
        ctx.get().setPacketHandled(true);
    }
}
