// Stand-in for Minecraft's NBT Tag: a node of saved data.
package net.minecraft.nbt;

public interface Tag {
}
