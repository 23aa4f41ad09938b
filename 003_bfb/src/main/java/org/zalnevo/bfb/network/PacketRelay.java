/*
 * Wraps SimpleChannel sends so callers choose a target by method name instead of building a
 * PacketDistributor target. The player and the entity are captured in suppliers, and sendToServer
 * goes the other way, from a client.
 */
package org.zalnevo.bfb.network;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Sends a message on a channel to one player, the server, everyone, or those tracking an entity.
 */
public class PacketRelay {
    public static void sendToPlayer(SimpleChannel channel, Object message, ServerPlayer player) {
        channel.send(PacketDistributor.PLAYER.with(() -> player), message);
    }

    public static void sendToServer(SimpleChannel channel, Object message) {
        channel.sendToServer(message);
    }

    public static void sendToAll(SimpleChannel channel, Object message) {
        channel.send(PacketDistributor.ALL.noArg(), message);
    }

    public static void sendToTrackingEntity(SimpleChannel channel, Object message, Entity entity) {
        // TRACKING_ENTITY reaches the players tracking the entity, not the entity itself.
        channel.send(PacketDistributor.TRACKING_ENTITY.with(() -> entity), message);
    }
}
