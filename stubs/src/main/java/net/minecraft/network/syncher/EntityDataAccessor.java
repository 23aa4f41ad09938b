// Stand-in for Minecraft's EntityDataAccessor: the key of one piece of an entity's synced data.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
