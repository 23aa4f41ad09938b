// Stand-in for Minecraft's BlockState: a block in a position's state (named only so far).
package net.minecraft.world.level.block.state;

public class BlockState {
}
