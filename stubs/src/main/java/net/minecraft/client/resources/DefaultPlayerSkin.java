// Stand-in for Minecraft's DefaultPlayerSkin: the skin a player without its own has.
package net.minecraft.client.resources;

import net.minecraft.resources.ResourceLocation;

public class DefaultPlayerSkin {
    /** getDefaultSkin */
    public static ResourceLocation m_118626_() {
        return new ResourceLocation("textures/entity/player/wide/steve.png");
    }
}
