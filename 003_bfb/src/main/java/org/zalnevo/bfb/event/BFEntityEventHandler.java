/*
 * Registers, on the mod event bus, what the mod's custom entities need in order to exist and be
 * drawn: default attribute sets, Epic Fight patch factories and client renderers. Every entity
 * given a patch here also gets an EmptyRenderer in client setup, and a patched renderer in
 * handlePatchedRenderers supplies the model that is actually drawn. Other entities get ordinary
 * renderers, either in client setup or in the RegisterRenderers event. A new patched entity needs
 * matching entries in the attribute, patch, setup and patched-renderer handlers.
 */
package org.zalnevo.bfb.event;

import com.merlin204.avalon.entity.client.renderer.EmptyRenderer;
import com.merlin204.avalon.entity.client.renderer.patch.entity.AvalonRendererPatch;

import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import org.zalnevo.bfb.client.renderer.AmmoRenderer;
import org.zalnevo.bfb.client.renderer.BombardmentSupportRenderer;
import org.zalnevo.bfb.client.renderer.CalamityStarBeamRenderer;
import org.zalnevo.bfb.client.renderer.CalamityStarRendererPatch;
import org.zalnevo.bfb.client.renderer.DataBladeWaveRenderer;
import org.zalnevo.bfb.client.renderer.DataBurstRenderer;
import org.zalnevo.bfb.client.renderer.KingFoxCakeRenderer;
import org.zalnevo.bfb.client.renderer.StarDevourerBodyRender;
import org.zalnevo.bfb.client.renderer.StarDevourerHeadRender;
import org.zalnevo.bfb.client.renderer.TestHeadRender;
import org.zalnevo.bfb.entity.BFEntities;
import org.zalnevo.bfb.entity.calamity_star.CalamityStarEntity;
import org.zalnevo.bfb.entity.calamity_star.CalamityStarPatch;
import org.zalnevo.bfb.entity.king_fox.KingFoxCakeEntity;
import org.zalnevo.bfb.entity.king_fox.KingFoxEntity;
import org.zalnevo.bfb.entity.king_fox.KingFoxPatch;
import org.zalnevo.bfb.entity.mahoraga.MahoragaEntity;
import org.zalnevo.bfb.entity.mahoraga.MahoragaPatch;
import org.zalnevo.bfb.entity.mahoraga.SummonedMahoragaEntity;
import org.zalnevo.bfb.entity.star_devourer.StarDevourerBodyEntity;
import org.zalnevo.bfb.entity.star_devourer.StarDevourerHeadEntity;
import org.zalnevo.bfb.entity.star_devourer.TestHeadEntity;
import org.zalnevo.bfb.entity.thragg.ThraggEntity;
import org.zalnevo.bfb.entity.thragg.ThraggPatch;

import yesman.epicfight.api.client.forgeevent.PatchedRenderersEvent;
import yesman.epicfight.api.forgeevent.EntityPatchRegistryEvent;

@Mod.EventBusSubscriber(modid = "bfb", bus = Mod.EventBusSubscriber.Bus.MOD)
public class BFEntityEventHandler {
    //常规属性
    @SubscribeEvent
    public static void entityAttributeEvent(EntityAttributeCreationEvent event) {
        // Each put pairs an entity type with its attribute set, nine in all. The first six pass
        // getDefaultAttribute() as returned, while the star devourer head, body and test head call
        // m_22265_ on what createAttributes() returns.
        event.put(BFEntities.THRAGG.get(), ThraggEntity.getDefaultAttribute());
        event.put(BFEntities.KING_FOX.get(), KingFoxEntity.getDefaultAttribute());
        event.put(BFEntities.MAHORAGA.get(), MahoragaEntity.getDefaultAttribute());
        event.put(BFEntities.SUMMONED_MAHORAGA.get(), SummonedMahoragaEntity.getDefaultAttribute());
        event.put(BFEntities.KING_FOX_CAKE.get(),KingFoxCakeEntity.getDefaultAttribute());
        event.put(BFEntities.CALAMITY_STAR.get(),CalamityStarEntity.getDefaultAttribute());
        event.put(BFEntities.STAR_DEVOURER_HEAD.get(), StarDevourerHeadEntity.createAttributes().m_22265_());
        event.put(BFEntities.STAR_DEVOURER_BODY.get(), StarDevourerBodyEntity.createAttributes().m_22265_());
        event.put(BFEntities.TEST_HEAD.get(), TestHeadEntity.createAttributes().m_22265_());
    }



    //EP动画类
    @SubscribeEvent
    public static void handleEntityPatchRegistry(final EntityPatchRegistryEvent event) {
        // Each entry maps an entity type to a function that ignores its entity argument and
        // returns the patch constructor. SUMMONED_MAHORAGA reuses MahoragaPatch, so both Mahoraga
        // types share one patch class.
        event.getTypeEntry().put(BFEntities.THRAGG.get(), entity -> ThraggPatch::new);
        event.getTypeEntry().put(BFEntities.KING_FOX.get(), entity -> KingFoxPatch::new);
        event.getTypeEntry().put(BFEntities.MAHORAGA.get(), entity -> MahoragaPatch::new);
        event.getTypeEntry().put(BFEntities.SUMMONED_MAHORAGA.get(), entity -> MahoragaPatch::new);
        event.getTypeEntry().put(BFEntities.CALAMITY_STAR.get(), entity -> CalamityStarPatch::new);
    }

    @SubscribeEvent
    @OnlyIn(Dist.CLIENT)
    public static void handleClientSetup(FMLClientSetupEvent event) {
        // The first six types get EmptyRenderer. Five of them also receive a patched renderer in
        // handlePatchedRenderers, while SMASH has no patch entry in this class.
        EntityRenderers.m_174036_(BFEntities.THRAGG.get(), EmptyRenderer::new); //临时渲染，注册一下防止报错，反正被完全覆盖
        EntityRenderers.m_174036_(BFEntities.KING_FOX.get(), EmptyRenderer::new);
        EntityRenderers.m_174036_(BFEntities.MAHORAGA.get(), EmptyRenderer::new);
        EntityRenderers.m_174036_(BFEntities.SUMMONED_MAHORAGA.get(), EmptyRenderer::new);
        EntityRenderers.m_174036_(BFEntities.CALAMITY_STAR.get(), EmptyRenderer::new);
        EntityRenderers.m_174036_(BFEntities.SMASH.get(), EmptyRenderer::new);

        // Beam, burst and bombardment support entities get dedicated renderers and have no Epic
        // Fight patch.
        EntityRenderers.m_174036_(BFEntities.CALAMITY_STAR_BEAM.get(), CalamityStarBeamRenderer::new);
        EntityRenderers.m_174036_(BFEntities.DATA_BURST.get(),DataBurstRenderer::new);
        EntityRenderers.m_174036_(BFEntities.BOMBARDMENT_SUPPORT.get(),BombardmentSupportRenderer::new);

        // Both ammo types share the AmmoRenderer constructor, so any change to AmmoRenderer
        // affects both.
        EntityRenderers.m_174036_(BFEntities.TRACKING_AMMO.get(),AmmoRenderer::new);
        EntityRenderers.m_174036_(BFEntities.BURST_AMMO.get(),AmmoRenderer::new);


        EntityRenderers.m_174036_(BFEntities.KING_FOX_CAKE.get(), KingFoxCakeRenderer::new);
        EntityRenderers.m_174036_(BFEntities.DATA_BLADE_WAVE.get(), DataBladeWaveRenderer::new);

    }

    @SubscribeEvent
    @OnlyIn(Dist.CLIENT)
    public static void handlePatchedRenderers(final PatchedRenderersEvent.Add event) {
        // Each factory receives the entity type and reads event.getContext() when it runs. It
        // builds the renderer patch, then calls initLayerLast with the same context and type. The
        // first four types use AvalonRendererPatch.
        event.addPatchedEntityRenderer(BFEntities.THRAGG.get(), entityType -> new AvalonRendererPatch(event.getContext(), entityType).initLayerLast(event.getContext(), entityType));
        event.addPatchedEntityRenderer(BFEntities.KING_FOX.get(), entityType -> new AvalonRendererPatch(event.getContext(), entityType).initLayerLast(event.getContext(), entityType));
        event.addPatchedEntityRenderer(BFEntities.MAHORAGA.get(), entityType -> new AvalonRendererPatch(event.getContext(), entityType).initLayerLast(event.getContext(), entityType));
        event.addPatchedEntityRenderer(BFEntities.SUMMONED_MAHORAGA.get(), entityType -> new AvalonRendererPatch(event.getContext(), entityType).initLayerLast(event.getContext(), entityType));
        // The calamity star is the only type here with its own renderer patch class.
        event.addPatchedEntityRenderer(BFEntities.CALAMITY_STAR.get(), entityType -> new CalamityStarRendererPatch(event.getContext(), entityType).initLayerLast(event.getContext(), entityType));
    }

    @OnlyIn(Dist.CLIENT)
    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // These three types register through RegisterRenderers rather than client setup, and each
        // takes its own render class.
        event.registerEntityRenderer(BFEntities.STAR_DEVOURER_HEAD.get(),StarDevourerHeadRender::new);
        event.registerEntityRenderer(BFEntities.STAR_DEVOURER_BODY.get(),StarDevourerBodyRender::new);
        event.registerEntityRenderer(BFEntities.TEST_HEAD.get(),TestHeadRender::new);
    }

}
