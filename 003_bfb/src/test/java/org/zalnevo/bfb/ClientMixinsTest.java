/*
 * Checks client-side behaviour and behaviour added to other mods, all run against the shared
 * BfbWorld harness. Each test first resets the world and syncs a firewall of 0 with no locked
 * slots. It then drives ticks, frame renders, clicks or direct calls through the static helpers
 * game, spawn, equip, patch, wear and ticks, and checks the outcome. Because the world is static
 * and shared between tests, every test relies on the reset leaving no entities, skills or locks
 * behind. The areas covered are arrows on a boss, hotbar locks and their HUD, boss bars and
 * themes, the penitent skill's screen and curses, gun recipe and data loading, hits on other mods'
 * mobs, the curios UI, and client registration counts.
 */
package org.zalnevo.bfb;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tacz.guns.entity.shooter.LivingEntityAmmoCheck;
import com.tacz.guns.resource.manager.CommonDataManager;
import com.tacz.guns.resource.network.DataType;
import com.yellowbrossproductions.illageandspillage.IllageAndSpillage;
import com.yellowbrossproductions.illageandspillage.entities.AbsorberEntity;
import com.yellowbrossproductions.illageandspillage.events.ForgeEventBusSubscriber;
import com.eeeab.eeeabsmobs.EEEABMobs;
import com.eeeab.eeeabsmobs.sever.entity.mob.corpse.EntityCorpseWarlock;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.zalnevo.bfb.block.BFBlockEntities;
import org.zalnevo.bfb.client.CalamityStarClientData;
import org.zalnevo.bfb.client.model.DataBladeWaveModel;
import org.zalnevo.bfb.particle.BFParticles;
import org.zalnevo.bfb.client.screen.PenitentRedemptionScreen;
import org.zalnevo.bfb.config.BFGunTierConfig;
import org.zalnevo.bfb.entity.BFEntities;
import org.zalnevo.bfb.entity.king_fox.KingFoxEntity;
import org.zalnevo.bfb.entity.thragg.ThraggEntity;
import org.zalnevo.bfb.epicfight.skill.BFSkills;
import org.zalnevo.bfb.epicfight.skill.identity.PenitentSkill;
import org.zalnevo.bfb.item.BFItems;
import org.zalnevo.bfb.network.BFNetwork;
import org.zalnevo.bfb.network.PacketRelay;
import org.zalnevo.bfb.network.SyncFirewallPacket;
import top.theillusivec4.curios.client.gui.CosmeticButton;
import top.theillusivec4.curios.client.gui.RenderButton;
import top.theillusivec4.curios.client.render.CuriosLayer;
import yesman.epicfight.skill.SkillContainer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.zalnevo.bfb.BfbWorld.equip;
import static org.zalnevo.bfb.BfbWorld.game;
import static org.zalnevo.bfb.BfbWorld.mc;
import static org.zalnevo.bfb.BfbWorld.patch;
import static org.zalnevo.bfb.BfbWorld.spawn;
import static org.zalnevo.bfb.BfbWorld.ticks;
import static org.zalnevo.bfb.BfbWorld.wear;

class ClientMixinsTest {
    @BeforeEach
    void reset() {
        BfbWorld.reset();
        // The reset alone does not clear firewall state. This resync sets value 0 with an empty
        // lock set, so a lock from one test, such as slot 3 in the hotbar test, is gone before the
        // next test runs.
        PacketRelay.sendToPlayer(BFNetwork.CHANNEL, new SyncFirewallPacket(0, Set.of()), game.player);
    }

    @Test
    void arrowsDropOffThragg() {
        ThraggEntity thragg = spawn(BFEntities.THRAGG.get(), 0, 64, 3);
        game.player.creative = true;
        Arrow arrow = new Arrow(game.serverLevel, game.player);
        // The arrow starts moving along +z toward Thragg, which was spawned 3 blocks out on the z
        // axis.
        arrow.m_20256_(new Vec3(0, 0, 1));
        game.serverLevel.m_7967_(arrow);
        ticks(3);
        // After three ticks the arrow is expected to keep only a downward 0.3 velocity and to stay
        // in the world. Thragg's health must still be 1000, so the arrow neither hurts it nor is
        // used up on it.
        assertEquals(new Vec3(0, -0.3, 0), arrow.m_20184_());
        assertFalse(arrow.m_213877_());
        assertEquals(1000, thragg.m_21223_());
    }

    @Test
    void theSelectionStepsOverALockedSlotAndTheHudShowsFirewallAndLocks() {
        // Firewall value 5 with slot 3 locked. The selection is set to 2 and then to 3, with one
        // tick after each, and must end on 4, the next free slot.
        PacketRelay.sendToPlayer(BFNetwork.CHANNEL, new SyncFirewallPacket(5, Set.of(3)), game.player);
        mc.f_91074_.m_150109_().f_35977_ = 2;
        ticks(1);
        mc.f_91074_.m_150109_().f_35977_ = 3;
        ticks(1);
        // Only one tick passes after stepping onto slot 3, so the skip must happen within a single
        // client tick.
        assertEquals(4, mc.f_91074_.m_150109_().f_35977_);

        GuiGraphics drawn = game.renderFrame(0, 0);
        // Five fills are expected in each of the two firewall colours, matching the firewall value
        // of 5 synced above.
        assertEquals(5, drawn.fills.stream().filter(f -> f.color() == 0xFF87CEEB).count());
        assertEquals(5, drawn.fills.stream().filter(f -> f.color() == 0x4087CEEB).count());
        // Exactly one fill uses the lock colour, matching the single locked slot.
        List<GuiGraphics.Fill> locks = drawn.fills.stream().filter(f -> f.color() == 0xDD000000).toList();
        assertEquals(1, locks.size());
        // The lock fill's left edge is half of m_85445_ minus 91, plus 20 per slot. For slot 3
        // that is 60 past the hotbar's edge; if m_85445_ returned 320, the edge would be 160 - 91
        // + 60 = 129.
        assertEquals(mc.m_91268_().m_85445_() / 2 - 91 + 3 * 20, locks.get(0).x1());
    }

    @Test
    void bossBarsAreDrawnByTheModInPlaceOfTheVanillaBar() {
        ThraggEntity thragg = spawn(BFEntities.THRAGG.get(), 0, 64, 20);
        KingFoxEntity fox = spawn(BFEntities.KING_FOX.get(), 0, 64, -20);
        game.player.creative = true;
        ticks(20);
        // One rage point with a taunt key is enough for the fox's rage value to appear on the HUD.
        fox.addRage(1, game.player, new String[]{"taunt.bfb.king_fox.rage.distance.1"});
        GuiGraphics drawn = game.renderFrame(0, 0);
        // Only Thragg's name may appear in the boss-name colour. That means the fox draws no named
        // bar, and the vanilla bar colour must not appear anywhere.
        List<String> names = drawn.texts.stream().filter(t -> t.color() == 0xFF900000).map(GuiGraphics.DrawnText::text).toList();
        assertEquals(List.of(thragg.m_5446_().getString()), names);
        assertTrue(drawn.texts.stream().noneMatch(t -> t.color() == 0xFFFFFF), "no vanilla bar");
        // The fox's rage value is drawn as its untranslated key in its own colour.
        assertTrue(drawn.texts.stream().anyMatch(t -> t.color() == 0xFFFF55 && t.text().equals("taunt.bfb.king_fox.rage.value")));
    }

    @Test
    void aNearBossPlaysItsThemeWhichFadesOutOnceItIsGone() {
        ThraggEntity thragg = spawn(BFEntities.THRAGG.get(), 0, 64, 10);
        game.player.creative = true;
        // Forty ticks with Thragg 10 blocks away are expected to start its theme sound.
        ticks(40);
        // The list is captured once and asserted again after later ticks, so the checks depend on
        // it being the live list of playing sounds.
        List<SoundInstance> playing = mc.m_91106_().playing;
        assertTrue(playing.stream().anyMatch(s -> s.m_7904_().equals(new ResourceLocation("bfb", "thragg_theme"))));
        game.serverLevel.removeEntity(thragg);
        ticks(40);
        // Forty ticks after Thragg is removed, one sound is still in the list while it fades.
        // Another 60 ticks must empty the list.
        assertEquals(1, playing.size(), "fading");
        ticks(60);
        assertTrue(playing.isEmpty());
    }

    @Test
    void thePenitentChoosesACurseToRedeemOnItsScreen() {
        equip(BFSkills.PENITENT);
        game.hold(InteractionHand.MAIN_HAND, new ItemStack(BFItems.PENITENT_RUNE_1.get()));
        // Using the first rune while the penitent is equipped must open the redemption screen.
        game.useItem(InteractionHand.MAIN_HAND);
        PenitentRedemptionScreen screen = assertInstanceOf(PenitentRedemptionScreen.class, mc.f_91080_);
        // The grid is two columns 210 wide with a 14 gap, centred on the screen. For a width of
        // 480, gridLeft = (480 - 434) / 2 = 23.
        int gridLeft = (screen.width - (2 * 210 + 14)) / 2;
        // The click lands 5 pixels into the second column (gridLeft + 224 + 5) and 5 pixels into a
        // row starting at 36 + 104 + 8 = 148. The test expects that cell to be the food curse.
        game.mouseClick(gridLeft + 210 + 14 + 5, 36 + 104 + 8 + 5, 0);
        assertTrue(PenitentSkill.isRedeemed(game.player, PenitentSkill.REDEEMED_FOOD));
    }

    @Test
    void thePenitentCannotBeUnequippedAndItsCursesTakeStaminaAndAmmo() {
        SkillContainer container = equip(BFSkills.PENITENT);
        // Swapping the penitent for TYZF in its container is refused, and the penitent stays
        // equipped.
        assertFalse(container.setSkill(BFSkills.TYZF, false));
        assertTrue(PenitentSkill.hasPenitent(game.player));

        patch().setStamina(10);
        patch().setStamina(5);
        // While the stamina curse holds, lowering stamina from 10 to 5 leaves 0. The player also
        // carries the curse's effect at amplifier 1 and consumes ammo.
        assertEquals(0, patch().getStamina());
        assertEquals(1, game.player.m_21124_(MobEffects.f_19597_).m_19564_());
        assertTrue(new LivingEntityAmmoCheck(game.player).consumesAmmoOrNot());

        // The curse flags are bits combined with OR. Redeeming both makes the same lowering leave
        // stamina at 10 and stops ammo use.
        PenitentSkill.setRedeemed(game.player, PenitentSkill.REDEEMED_STAMINA | PenitentSkill.REDEEMED_BULLET);
        patch().setStamina(10);
        patch().setStamina(5);
        assertEquals(10, patch().getStamina());
        assertFalse(new LivingEntityAmmoCheck(game.player).consumesAmmoOrNot());
    }

    @Test
    void tieredGunRecipesNeedTheirCertificateAndRemovedGunsDoNotLoad() {
        // Tier 1 gets tacz:ak47 before the reload, so only that recipe gains one bfb:gun_1 as its
        // material. The untiered m4 keeps an empty material list.
        BFGunTierConfig.addToTier(1, List.of("tacz:ak47"));
        try {
            Map<ResourceLocation, JsonElement> recipes = new LinkedHashMap<>();
            recipes.put(new ResourceLocation("tacz", "gun/ak47"), JsonParser.parseString("{\"type\":\"tacz:gun_smith_table_crafting\",\"materials\":[]}"));
            recipes.put(new ResourceLocation("tacz", "gun/m4"), JsonParser.parseString("{\"type\":\"tacz:gun_smith_table_crafting\",\"materials\":[]}"));
            RecipeManager manager = new RecipeManager();
            manager.reload(recipes);
            JsonArray materials = manager.recipes.get(new ResourceLocation("tacz", "gun/ak47")).getAsJsonObject().getAsJsonArray("materials");
            assertEquals(JsonParser.parseString("[{\"item\":{\"item\":\"bfb:gun_1\"},\"count\":1}]"), materials);
            assertEquals(new JsonArray(), manager.recipes.get(new ResourceLocation("tacz", "gun/m4")).getAsJsonObject().getAsJsonArray("materials"));
        } finally {
            // The tier entry is removed in finally so the config change cannot leak into later
            // tests, even if an assertion fails.
            BFGunTierConfig.removeFromTier(1, List.of("tacz:ak47"));
        }

        CommonDataManager guns = new CommonDataManager(DataType.GUN_DATA);
        Map<ResourceLocation, JsonElement> data = new LinkedHashMap<>();
        data.put(new ResourceLocation("sfms", "katana_data"), new JsonObject());
        data.put(new ResourceLocation("tacz", "ak47_data"), new JsonObject());
        // Of the two gun data keys, only the tacz one survives loading; the sfms entry is dropped.
        // The two null arguments are enough for this apply call.
        guns.apply(data, null, null);
        assertEquals(Set.of(new ResourceLocation("tacz", "ak47_data")), guns.getAllData().keySet());
    }

    @Test
    void illagersAndTheCorpseWarlockTakeTheirHitsInFull() {
        AbsorberEntity absorber = spawn(IllageAndSpillage.ABSORBER.get(), 0, 64, 5);
        float health = absorber.m_21223_();
        // A 40-point hit on the absorber must land in full.
        absorber.m_6469_(absorber.m_269291_().m_269075_(game.player), 40);
        assertEquals(health - 40, absorber.m_21223_());
        LivingHurtEvent hurt = new LivingHurtEvent(absorber, absorber.m_269291_().m_269075_(game.player), 10);
        // The absorber's negate-damage handler must leave a 10-point hurt event at 10.
        ForgeEventBusSubscriber.magispellerNegateDamage(hurt);
        assertEquals(10, hurt.getAmount());

        EntityCorpseWarlock warlock = spawn(EEEABMobs.CORPSE_WARLOCK.get(), 0, 64, -5);
        health = warlock.m_21223_();
        // The corpse warlock must also lose the full 10 points.
        warlock.m_6469_(warlock.m_269291_().m_269075_(game.player), 10);
        assertEquals(health - 10, warlock.m_21223_());
    }

    @Test
    void curiosButtonsAreHiddenAndItsLayerDrawsNothing() {
        // Both curios buttons must be created hidden.
        assertFalse(new CosmeticButton(0, 0, 10, 10).f_93624_);
        assertFalse(new RenderButton(0, 0, 10, 10).f_93624_);
        wear("body", BFItems.BLACK_HOLE_LARVA.get());
        CuriosLayer<net.minecraft.world.entity.LivingEntity, ?> layer = new CuriosLayer<>(null);
        // With a larva worn in the body slot, the layer is called with null arguments and must
        // draw nothing, as counted by drawn.
        layer.m_6494_(null, null, 0, game.player, 0, 0, 0, 0, 0, 0);
        assertEquals(0, layer.drawn);
    }

    @Test
    void theClientGetsTheModsRenderersLayerParticlesAndHud() {
        long renderers = ForgeRegistries.ENTITY_TYPES.getValues().stream().filter(t -> ForgeRegistries.ENTITY_TYPES.getKey(t).m_135827_().equals("bfb"))
                .filter(EntityRenderers.PROVIDERS::containsKey).count();
        // Exactly 16 bfb entity types must have a renderer provider and 5 must have a patched
        // renderer. Adding or removing a mod entity changes these counts.
        assertEquals(16, renderers);
        assertEquals(5, game.patchedRenderers.keySet().stream().filter(t -> ForgeRegistries.ENTITY_TYPES.getKey(t).m_135827_().equals("bfb")).count());
        assertNotNull(BlockEntityRenderers.get(BFBlockEntities.SHADOW_ALTAR.get()));
        assertTrue(EntityRenderers.LAYERS.containsKey(DataBladeWaveModel.LAYER_LOCATION));
        // All three listed particle types must have client providers.
        assertTrue(mc.f_91061_.providers.keySet().containsAll(List.of(BFParticles.SUCTION_SMOKE.get(), BFParticles.DATA_PARTICLE.get(), BFParticles.BOMBARDMENT_TRAIL.get())));
        assertTrue(game.overlays.containsKey(new ResourceLocation("bfb", "calamity_star_hud")));
    }
}
