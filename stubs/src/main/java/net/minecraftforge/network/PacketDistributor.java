// Stand-in for Forge's PacketDistributor: which clients a server message goes to (every player of its world tracks an entity in
// the stand-in).
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>((target, p) -> p == target);
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>((target, p) -> true);
    public static final PacketDistributor<Entity> TRACKING_ENTITY = new PacketDistributor<>((target, p) -> p != target && p.m_9236_() == target.m_9236_());
    private final BiPredicate<T, ServerPlayer> receives;

    private PacketDistributor(BiPredicate<T, ServerPlayer> receives) {
        this.receives = receives;
    }

    public PacketTarget with(Supplier<T> target) {
        T value = target.get();
        return new PacketTarget(p -> receives.test(value, p));
    }

    public PacketTarget noArg() {
        return new PacketTarget(p -> receives.test(null, p));
    }

    /** The players (by their server side) whose clients receive the message. */
    public record PacketTarget(Predicate<ServerPlayer> receives) {
    }
}
