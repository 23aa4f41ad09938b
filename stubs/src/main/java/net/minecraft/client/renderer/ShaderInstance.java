// Stand-in for Minecraft's ShaderInstance: a shader, named only.
package net.minecraft.client.renderer;

public class ShaderInstance {
}
