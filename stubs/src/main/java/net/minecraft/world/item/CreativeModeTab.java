// Stand-in for Minecraft's CreativeModeTab: only its type is named (as tab keys) so far.
package net.minecraft.world.item;

public class CreativeModeTab {
}
