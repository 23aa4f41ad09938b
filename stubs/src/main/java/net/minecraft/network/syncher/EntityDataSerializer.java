// Stand-in for Minecraft's EntityDataSerializer: how a kind of synced value is sent (the stand-in's client reads the same entity).
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}
