/*
 * Plays boss theme music on the client while a boss is near the local player. On every 40th tick,
 * findBossTheme picks the theme of the closest living boss within 300 blocks. startMusic keeps the
 * current track if it is the same theme and still active, and otherwise replaces it. When no boss
 * is found, the track fades out over 60 ticks through FadeableSoundInstance. The client tick also
 * drives MahoragaSummonRitual before any of these checks.
 */
package org.zalnevo.bfb.client;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.NotNull;
import org.zalnevo.bfb.entity.calamity_star.CalamityStarEntity;
import org.zalnevo.bfb.entity.king_fox.KingFoxEntity;
import org.zalnevo.bfb.entity.mahoraga.MahoragaEntity;
import org.zalnevo.bfb.entity.star_devourer.StarDevourerHeadEntity;
import org.zalnevo.bfb.entity.thragg.ThraggEntity;
import org.zalnevo.bfb.sound.BFSounds;

@Mod.EventBusSubscriber(modid = "bfb", value = Dist.CLIENT)
public class BossMusicManager {

    /**
     * Compared against squared distances: 300 × 300 = 90000, so a boss up to 300 blocks away
     * counts.
     */
    private static final double MUSIC_RANGE_SQR = 300.0 * 300.0;
    private static final int SEARCH_INTERVAL = 40;
    private static final int FADE_DURATION = 60;

    static final float MAX_VOLUME = 0.8F;

    /**
     * This is the one track the class owns. It is null before any music starts, or after it is cut
     * off.
     */
    @Nullable
    private static FadeableSoundInstance currentMusic;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        // Runs before the player checks, so the ritual can reset itself when there is no player.
        MahoragaSummonRitual.clientTick();

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;
        // When m_6084_ is false or m_5833_ is true, the track is stopped at once rather than
        // faded.
        if (!mc.f_91074_.m_6084_() || mc.f_91074_.m_5833_()) {
            if (currentMusic != null) {
                currentMusic.stopPlaying();
                currentMusic = null;
            }
            return;
        }

        // Searching only when f_19797_ is a multiple of 40 limits the entity scan. On the other
        // ticks, a running fade continues on its own.
        if (mc.f_91074_.f_19797_ % SEARCH_INTERVAL != 0) return;

        SoundEvent theme = findBossTheme(mc);
        if (theme != null) {
            mc.m_91397_().m_120186_();
            startMusic(mc, theme);
        } else if (currentMusic != null && !currentMusic.isFadingOrStopped()) {
            currentMusic.startFade();
        }
    }

    @Nullable
    private static SoundEvent findBossTheme(Minecraft mc) {
        LocalPlayer player = mc.f_91074_;
        SoundEvent found = null;
        double closestSqr = Double.MAX_VALUE;

        for (Entity entity : mc.f_91073_.m_104735_()) {
            if (!entity.m_6084_()) continue;
            double distSqr = entity.m_20280_(player);
            // closestSqr drops only when a boss matches, so other entities never hide a farther
            // boss. With a Thragg at 400 and a King Fox at 100 squared blocks, the King Fox theme
            // wins in either order.
            if (distSqr > MUSIC_RANGE_SQR || distSqr >= closestSqr) continue;

            if (entity instanceof ThraggEntity) {
                found = BFSounds.THRAGG_THEME.get();
                closestSqr = distSqr;
            } else if (entity instanceof KingFoxEntity) {
                found = BFSounds.KING_FOX_THEME.get();
                closestSqr = distSqr;
            } else if (entity instanceof MahoragaEntity) {
                found = BFSounds.MAHORAGA_THEME.get();
                closestSqr = distSqr;
            } else if (entity instanceof StarDevourerHeadEntity) {
                found = BFSounds.STAR_DEVOURER_THEME.get();
                closestSqr = distSqr;
            } else if (entity instanceof CalamityStarEntity cs && cs.isPhase2()) {
                found = BFSounds.CALAMITY_STAR_THEME.get();
                closestSqr = distSqr;
            }
        }
        return found;
    }

    private static void startMusic(Minecraft mc, SoundEvent sound) {
        SoundManager sm = mc.m_91106_();

        // A track is kept or swapped only while m_120403_ reports it. Otherwise a fresh instance
        // is made.
        if (currentMusic != null && sm.m_120403_(currentMusic)) {
            ResourceLocation currentLoc = currentMusic.m_7904_();
            if (currentLoc.equals(sound.m_11660_())) {
                if (currentMusic.isFadingOrStopped()) {
                    // If the same theme returns during a fade, the fade start is cleared and the
                    // volume goes back to MAX_VOLUME.
                    currentMusic.cancelFade();
                }
                return;
            } else {
                currentMusic.stopPlaying();
                currentMusic = null;
            }
        }

        currentMusic = new FadeableSoundInstance(sound);
        sm.m_120367_(currentMusic);
    }

    static class FadeableSoundInstance extends AbstractSoundInstance implements TickableSoundInstance {

        private boolean playing = true;
        private int fadeStartTick = -1;
        private boolean fadeCanceled;

        FadeableSoundInstance(SoundEvent sound) {
            // Played in the RECORDS sound category.
            super(sound, SoundSource.RECORDS, SoundInstance.m_235150_());
        }

        @Override
        public void m_7788_() {
            if (!playing || fadeCanceled) return;
            // Once 60 ticks have passed since startFade, playing becomes false, and m_7801_ then
            // reports the instance finished.
            if (fadeStartTick >= 0) {
                int elapsed = 0;
                if (Minecraft.m_91087_().f_91074_ != null) {
                    elapsed = Minecraft.m_91087_().f_91074_.f_19797_ - fadeStartTick;
                }
                if (elapsed >= FADE_DURATION) playing = false;
            }
        }

        @Override
        public boolean m_7801_() {
            return !playing;
        }

        void startFade() {
            if (fadeStartTick < 0 && Minecraft.m_91087_().f_91074_ != null) {
                fadeStartTick = Minecraft.m_91087_().f_91074_.f_19797_;
            }
        }

        void cancelFade() {
            fadeStartTick = -1;
            fadeCanceled = false;
        }

        boolean isFadingOrStopped() {
            return fadeStartTick >= 0 || !playing;
        }

        void stopPlaying() {
            playing = false;
        }

        @Override
        public boolean m_7775_() {
            return true;
        }

        @Override
        public float m_7769_() {
            if (fadeStartTick < 0 || fadeCanceled) {
                return playing ? MAX_VOLUME : 0F;
            }
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ == null) return playing ? MAX_VOLUME : 0F;
            int elapsed = mc.f_91074_.f_19797_ - fadeStartTick;
            if (elapsed >= FADE_DURATION) return 0F;
            // Volume falls linearly from MAX_VOLUME to zero. For example, 30 ticks into the fade
            // gives 0.8 × (1 − 30/60) = 0.4.
            float progress = (float) elapsed / FADE_DURATION;
            return MAX_VOLUME * (1.0F - progress);
        }

        @Override
        public boolean m_7796_() {
            return true;
        }

        @Override
        @NotNull
        public Attenuation m_7438_() {
            // Attenuation.NONE keeps the music at one level wherever the boss is relative to the
            // player.
            return Attenuation.NONE;
        }
    }
}
