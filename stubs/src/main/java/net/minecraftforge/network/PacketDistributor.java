// Stand-in for Forge's PacketDistributor: which clients a server message goes to.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

import java.util.function.Predicate;
import java.util.function.Supplier;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>();

    public PacketTarget with(Supplier<T> target) {
        T player = target.get();
        return new PacketTarget(p -> p == player);
    }

    public PacketTarget noArg() {
        return new PacketTarget(p -> true);
    }

    /** The players (by their server side) whose clients receive the message. */
    public record PacketTarget(Predicate<ServerPlayer> receives) {
    }
}
