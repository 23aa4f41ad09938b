// Stand-in for Minecraft's Musics: the vanilla menu and game music.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class Musics {
    /** MENU */
    public static final Music f_11648_ = new Music(Holder.m_205709_(SoundEvent.m_262824_(new ResourceLocation("music.menu"))), 20, 600, true);
    /** GAME */
    public static final Music f_11649_ = new Music(Holder.m_205709_(SoundEvent.m_262824_(new ResourceLocation("music.game"))), 12000, 24000, false);
}
