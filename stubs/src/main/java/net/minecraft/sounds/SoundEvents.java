// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mods play.
package net.minecraft.sounds;

import com.google.common.collect.ImmutableList;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

import java.util.stream.IntStream;

/**
 * Several fields hold made-up ids, so their locations do not match the real vanilla sounds.
 */
public class SoundEvents {
    /** ENCHANTMENT_TABLE_USE */
    public static final SoundEvent f_11887_ = SoundEvent.m_262824_(new ResourceLocation("block.enchantment_table.use"));
    /** ENDER_CHEST_OPEN */
    public static final SoundEvent f_11889_ = SoundEvent.m_262824_(new ResourceLocation("block.ender_chest.open"));
    /** a vanilla sound the stand-in does not name */
    public static final SoundEvent f_11871_ = SoundEvent.m_262824_(new ResourceLocation("standin.f_11871_"));
    /** a vanilla sound the stand-in does not name */
    public static final Holder<SoundEvent> f_12210_ = Holder.m_205709_(SoundEvent.m_262824_(new ResourceLocation("standin.f_12210_")));
    /** a vanilla sound the stand-in does not name */
    public static final Holder<SoundEvent> f_12214_ = Holder.m_205709_(SoundEvent.m_262824_(new ResourceLocation("standin.f_12214_")));
    /** a vanilla sound the stand-in does not name */
    public static final SoundEvent f_12496_ = SoundEvent.m_262824_(new ResourceLocation("standin.f_12496_"));
    /** a vanilla sound the stand-in does not name */
    public static final SoundEvent f_11852_ = SoundEvent.m_262824_(new ResourceLocation("standin.f_11852_"));
    /** a vanilla sound the stand-in does not name */
    public static final SoundEvent f_11894_ = SoundEvent.m_262824_(new ResourceLocation("standin.f_11894_"));
    /** a vanilla sound the stand-in does not name */
    public static final SoundEvent f_11909_ = SoundEvent.m_262824_(new ResourceLocation("standin.f_11909_"));
    /** a vanilla sound the stand-in does not name */
    public static final SoundEvent f_11912_ = SoundEvent.m_262824_(new ResourceLocation("standin.f_11912_"));
    /** a vanilla sound the stand-in does not name */
    public static final SoundEvent f_11913_ = SoundEvent.m_262824_(new ResourceLocation("standin.f_11913_"));
    /** a vanilla sound the stand-in does not name */
    public static final SoundEvent f_11946_ = SoundEvent.m_262824_(new ResourceLocation("standin.f_11946_"));
    /** a vanilla sound the stand-in does not name */
    public static final SoundEvent f_11948_ = SoundEvent.m_262824_(new ResourceLocation("standin.f_11948_"));
    /** a vanilla sound the stand-in does not name */
    public static final SoundEvent f_12322_ = SoundEvent.m_262824_(new ResourceLocation("standin.f_12322_"));
    /** a vanilla sound the stand-in does not name */
    public static final SoundEvent f_12323_ = SoundEvent.m_262824_(new ResourceLocation("standin.f_12323_"));
    /** a vanilla sound the stand-in does not name */
    public static final SoundEvent f_12513_ = SoundEvent.m_262824_(new ResourceLocation("standin.f_12513_"));
    /** PLAYER_LEVELUP */
    public static final SoundEvent f_12275_ = SoundEvent.m_262824_(new ResourceLocation("entity.player.levelup"));
    /** UI_BUTTON_CLICK */
    public static final Holder<SoundEvent> f_12490_ = Holder.m_205709_(SoundEvent.m_262824_(new ResourceLocation("ui.button.click")));
    /** VILLAGER_NO */
    public static final SoundEvent f_12507_ = SoundEvent.m_262824_(new ResourceLocation("entity.villager.no"));
    /** SHIELD_BLOCK */
    public static final SoundEvent f_12346_ = SoundEvent.m_262824_(new ResourceLocation("item.shield.block"));
    /** WARDEN_SONIC_BOOM */
    public static final SoundEvent f_215771_ = SoundEvent.m_262824_(new ResourceLocation("entity.warden.sonic_boom"));
    /** GOAT_HORN_SOUND_VARIANTS: the eight goat horn sounds */
    public static final ImmutableList<Holder<SoundEvent>> f_215702_ = IntStream.range(0, 8)
            .mapToObj(i -> Holder.m_205709_(SoundEvent.m_262824_(new ResourceLocation("item.goat_horn.sound." + i))))
            .collect(ImmutableList.toImmutableList());
}
