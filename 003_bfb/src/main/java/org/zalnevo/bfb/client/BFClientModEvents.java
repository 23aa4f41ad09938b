/*
 * Registers the mod's client-side visuals on the mod event bus. These are sprite-set providers for
 * three particle types, the body layer of the data blade wave model, the shadow altar's block
 * entity renderer and the calamity star HUD overlay. Every handler is static and is reached
 * through the class annotation, so no other code calls them.
 */
package org.zalnevo.bfb.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.zalnevo.bfb.block.BFBlockEntities;
import org.zalnevo.bfb.client.gui.CalamityStarHudOverlay;
import org.zalnevo.bfb.client.model.DataBladeWaveModel;
import org.zalnevo.bfb.client.particle.BombardmentTrailParticle;
import org.zalnevo.bfb.client.particle.DataParticle;
import org.zalnevo.bfb.client.particle.SuctionParticle;
import org.zalnevo.bfb.client.renderer.ShadowAltarRenderer;
import org.zalnevo.bfb.particle.BFParticles;

/**
 * Registered only for Dist.CLIENT, so these client-side renderers and overlays are wired up only
 * on the client.
 */
@Mod.EventBusSubscriber(modid = "bfb", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class BFClientModEvents {

    @SubscribeEvent
    public static void registerParticleProviders(RegisterParticleProvidersEvent event) {
        // Each particle type taken from BFParticles is paired with its provider constructor, which
        // receives that type's sprite set.
        event.registerSpriteSet(BFParticles.SUCTION_SMOKE.get(), SuctionParticle.Provider::new);
        event.registerSpriteSet(BFParticles.DATA_PARTICLE.get(), DataParticle.Provider::new);
        event.registerSpriteSet(BFParticles.BOMBARDMENT_TRAIL.get(), BombardmentTrailParticle.Provider::new);
    }

    @SubscribeEvent
    public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(
                DataBladeWaveModel.LAYER_LOCATION,
                DataBladeWaveModel::createBodyLayer
        );
    }

    /**
     * 暗影祭坛 BlockEntityRenderer 注册。
     */
    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The renderer is bound to the same block entity type that ShadowAltarBlockEntity passes
        // to its superclass, so each placed altar is drawn by it.
        event.registerBlockEntityRenderer(BFBlockEntities.SHADOW_ALTAR.get(),
                ShadowAltarRenderer::new);
    }

    /**
     * 灾厄之星 HUD 覆盖层，注册在快捷栏（HOTBAR）之上。
     */
    @SubscribeEvent
    public static void registerGuiOverlays(RegisterGuiOverlaysEvent event) {
        // Registering above HOTBAR draws this overlay after the vanilla hotbar, so it sits on top
        // of it.
        event.registerAbove(VanillaGuiOverlay.HOTBAR.id(), "calamity_star_hud",
                CalamityStarHudOverlay.HUD);
    }
}
