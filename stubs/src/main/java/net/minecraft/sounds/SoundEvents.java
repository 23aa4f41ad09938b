// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mods play.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    /** ENCHANTMENT_TABLE_USE */
    public static final SoundEvent f_11887_ = SoundEvent.m_262824_(new ResourceLocation("block.enchantment_table.use"));
    /** PLAYER_LEVELUP */
    public static final SoundEvent f_12275_ = SoundEvent.m_262824_(new ResourceLocation("entity.player.levelup"));
}
