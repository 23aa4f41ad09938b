// Stand-in for Minecraft's DamageType: the kind of a damage (its message id).
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
}
