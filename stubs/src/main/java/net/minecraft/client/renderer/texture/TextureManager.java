// Stand-in for Minecraft's TextureManager (the stand-in loads no textures).
package net.minecraft.client.renderer.texture;

public class TextureManager {
}
