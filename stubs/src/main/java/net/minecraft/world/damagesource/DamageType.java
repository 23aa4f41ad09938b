// Stand-in for Minecraft's DamageType: the kind of a damage (its message id, f_268677_).
package net.minecraft.world.damagesource;

public record DamageType(String f_268677_, float exhaustion) {
}
