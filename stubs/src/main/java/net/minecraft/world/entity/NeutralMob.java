// Stand-in for Minecraft's NeutralMob: a mob that only fights back.
package net.minecraft.world.entity;

/**
 * No methods, unlike Minecraft's NeutralMob, which declares the anger timer.
 */
public interface NeutralMob {
}
