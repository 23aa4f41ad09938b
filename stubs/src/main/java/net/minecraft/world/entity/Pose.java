// Stand-in for Minecraft's Pose: how an entity's body is held.
package net.minecraft.world.entity;

/**
 * Fewer poses than Minecraft's, which also has ROARING and DIGGING.
 */
public enum Pose {
    STANDING, FALL_FLYING, SLEEPING, SWIMMING, SPIN_ATTACK, CROUCHING, LONG_JUMPING, DYING
}
