// Stand-in for Minecraft's SkinManager: the stand-in downloads no skins, so every player has the default one.
package net.minecraft.client.resources;

import com.mojang.authlib.GameProfile;
import net.minecraft.resources.ResourceLocation;

public class SkinManager {
    /** getInsecureSkinLocation */
    public ResourceLocation m_240306_(GameProfile profile) {
        // Ignores the profile.
        return DefaultPlayerSkin.m_118626_();
    }
}
