/*
 * Drives each boss through a scripted fight on the shared world and checks the exact numbers it
 * produces: targeting, movement per tick, health readings, spawned entities, messages and drops.
 * Every test starts from BfbWorld.reset, and most switch creative on. Animation tests start an
 * animation at time 0, then tick to the frame where its effect should appear, and check one tick
 * earlier that it is still absent. A static listener that cancels deaths shows that a forced death
 * goes through anyway.
 */
package org.zalnevo.bfb;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import org.zalnevo.bfb.client.CalamityStarClientData;
import org.zalnevo.bfb.entity.calamity_star.CalamityStarAnimations;
import org.zalnevo.bfb.entity.calamity_star.CalamityStarEntity;
import org.zalnevo.bfb.entity.star_devourer.StarDevourerBodyEntity;
import org.zalnevo.bfb.entity.star_devourer.StarDevourerHeadEntity;
import org.zalnevo.bfb.entity.util.BombardmentSupportEntity;
import org.zalnevo.bfb.entity.util.BurstAmmoEntity;
import org.zalnevo.bfb.entity.util.CalamityStarBeamEntity;
import org.zalnevo.bfb.client.gui.KingFoxBossBar;
import org.zalnevo.bfb.entity.king_fox.KingFoxAnimations;
import org.zalnevo.bfb.entity.king_fox.KingFoxCakeEntity;
import org.zalnevo.bfb.entity.king_fox.KingFoxEntity;
import org.zalnevo.bfb.entity.mahoraga.AdaptationData;
import org.zalnevo.bfb.entity.mahoraga.MahoragaEntity;
import org.zalnevo.bfb.item.KingFoxTailItem;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.Item;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.zalnevo.bfb.entity.BFEntities;
import org.zalnevo.bfb.entity.thragg.ThraggAnimations;
import org.zalnevo.bfb.entity.thragg.ThraggEntity;
import org.zalnevo.bfb.entity.util.SmashEntity;
import org.zalnevo.bfb.item.BFItems;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.zalnevo.bfb.BfbWorld.all;
import static org.zalnevo.bfb.BfbWorld.game;
import static org.zalnevo.bfb.BfbWorld.mc;
import static org.zalnevo.bfb.BfbWorld.spawn;
import static org.zalnevo.bfb.BfbWorld.ticks;
import static org.zalnevo.bfb.BfbWorld.wear;
import static org.zalnevo.bfb.BfbWorld.words;

class BossFightsTest {
    /** Another mod's listener, cancelling every death while it is on. */
    public static final class DeathCanceller {
        /**
         * Off by default. The one test that sets it clears it in finally, so a failing assertion
         * cannot leave deaths cancelled for later tests.
         */
        static boolean on;

        @SubscribeEvent
        public static void cancel(LivingDeathEvent event) {
            if (on) {
                event.setCanceled(true);
            }
        }
    }

    static {
        // Registered once in the static initializer, so the listener stays on the Forge bus for
        // the whole run and acts only while on is true.
        MinecraftForge.EVENT_BUS.register(DeathCanceller.class);
    }

    @BeforeEach
    void reset() {
        BfbWorld.reset();
    }

    /**
     * Maps each ItemEntity on the server to its Item, in entity order. Tests compare the result
     * with List.of, so the order matters.
     */
    private static List<Item> drops() {
        return all(ItemEntity.class).stream().map(e -> e.m_32055_().m_41720_()).toList();
    }

    @Test
    void thraggChargesAFarTargetAndSmashesTheGround() {
        ThraggEntity thragg = spawn(BFEntities.THRAGG.get(), 0, 64, 60);
        ticks(1);
        assertSame(game.player, thragg.m_5448_());
        assertFalse(thragg.isWondering());
        // A single tick after spawning at z=60 leaves it at 59.65, which is 0.35 closer.
        assertEquals(60 - 0.35, thragg.m_20189_(), 1e-6, "charges 0.35 a tick once the target is picked");
        assertTrue(all(SmashEntity.class).isEmpty());
        game.player.creative = true;
        thragg.getPatch().playAnimationSynchronized(ThraggAnimations.SKILL_1, 0);
        // The smash spawns on tick 21 or 22 of SKILL_1: there is none after 20 ticks and one after
        // 22.
        ticks(20);
        assertTrue(all(SmashEntity.class).isEmpty());
        ticks(2);
        assertEquals(1, all(SmashEntity.class).size());
    }

    @Test
    void thraggShrugsOffArrowsAndBigHitsThenHealsAndDropsItsHead() {
        ThraggEntity thragg = spawn(BFEntities.THRAGG.get(), 0, 64, 5);
        game.player.creative = true;
        Arrow arrow = new Arrow(game.serverLevel, game.player);
        // A hit of 50 with an arrow source returns false, and the reading stays at 1000.
        assertFalse(thragg.m_6469_(thragg.m_269291_().m_269418_(arrow, game.player), 50));
        assertEquals(1000, thragg.m_21223_());
        // 3005 damage lowers the reading by only 5, from 1000 to 995.
        thragg.m_6469_(thragg.m_269291_().m_269075_(game.player), 3005);
        assertEquals(995, thragg.m_21223_());
        // The reading stays at 995 for 60 ticks and rises by 2.5, to 997.5, on the 61st.
        ticks(60);
        assertEquals(995, thragg.m_21223_());
        ticks(1);
        assertEquals(997.5, thragg.m_21223_());
        thragg.m_6667_(thragg.m_269291_().m_269075_(game.player));
        assertEquals(List.of(BFItems.THRAGG_HEAD.get()), drops());
    }

    @Test
    void kingFoxRainsCakesAndShouts() {
        KingFoxEntity fox = spawn(BFEntities.KING_FOX.get(), 0, 64, 5);
        game.player.creative = true;
        fox.getPatch().playAnimationSynchronized(KingFoxAnimations.CAKE_1, 0);
        // Cakes appear on tick 16 of CAKE_1: none after 15 ticks, ten after 16. The shout is
        // stored under the fox's id.
        ticks(15);
        assertTrue(all(KingFoxCakeEntity.class).isEmpty());
        ticks(1);
        assertEquals(10, all(KingFoxCakeEntity.class).size());
        assertEquals(List.of("taunt.bfb.king_fox.shout.cake"), words(KingFoxBossBar.MESSAGES.get(fox.m_19879_())));
    }

    @Test
    void kingFoxTurnsToANearerPlayerAfterChasingOneFor600Ticks() {
        KingFoxEntity fox = spawn(BFEntities.KING_FOX.get(), 0, 64, 20);
        // The second player starts at z=45, farther from the fox (at z=20) than P, so P is picked
        // first.
        ServerPlayer bob = game.join("Bob");
        bob.m_6034_(0, 64, 45);
        game.player.m_20331_(true);
        bob.m_20331_(true);
        try {
            ticks(1);
            assertSame(game.player, fox.m_5448_());
            // Each tick the second player is moved onto the fox, so it stays nearer than P. The
            // fox still keeps P at i=500 and has switched by i=609, past 600.
            for (int i = 0; i < 610; i++) {
                bob.m_6034_(fox.m_20185_(), fox.m_20186_(), fox.m_20189_());
                ticks(1);
                if (i == 500) {
                    assertSame(game.player, fox.m_5448_(), "kept before 600 ticks");
                }
            }
            assertSame(bob, fox.m_5448_());
        } finally {
            game.player.m_20331_(false);
            game.server.m_6846_().m_11314_().remove(bob);
            game.serverLevel.removeEntity(bob);
        }
    }

    @Test
    void kingFoxRagesAtDistanceSpendsRageOnHitsAndDropsItsTailWhenEnraged() {
        KingFoxEntity fox = spawn(BFEntities.KING_FOX.get(), 0, 64, 19);
        game.player.creative = true;
        // At 19 blocks, rage goes from 0 to 1 on tick 35.
        ticks(34);
        assertEquals(0, fox.getRage());
        ticks(1);
        assertEquals(1, fox.getRage());
        // With rage 1 the hit returns false, spends the point (rage 0) and leaves 800 unchanged.
        assertFalse(fox.m_6469_(fox.m_269291_().m_269075_(game.player), 10));
        assertEquals(0, fox.getRage());
        assertEquals(800, fox.m_21223_());
        // The next hit lands: 10 at 19 blocks is halved to 5, taking 800 to 795.
        assertTrue(fox.m_6469_(fox.m_269291_().m_269075_(game.player), 10));
        assertEquals(795, fox.m_21223_(), "half damage from 19 blocks");
        fox.setEnraged(true);
        fox.m_6667_(fox.m_269291_().m_269075_(game.player));
        List<Item> drops = drops();
        assertEquals(BFItems.KING_FOX_TAIL.get(), drops.get(0));
        assertEquals(BFItems.FATE_RUNE.get(), drops.get(1));
        // Index 1 matches drops().get(1) because both read the same entity order; the rune count
        // is random between 1 and 10.
        int runes = all(ItemEntity.class).get(1).m_32055_().m_41613_();
        assertTrue(runes >= 1 && runes <= 10);
    }

    @Test
    void fallingCakesSlowPlayersAndACakeCalmsARagingKingFox() {
        KingFoxCakeEntity falling = new KingFoxCakeEntity(game.serverLevel, 0, 65, 0);
        falling.setFalling(true);
        game.serverLevel.m_7967_(falling);
        ticks(1);
        // The cake at y=65, one above P, applies the effect at level 1 and is removed on that same
        // tick.
        assertEquals(1, game.player.m_21124_(MobEffects.f_19597_).m_19564_());
        assertTrue(falling.m_213877_());

        KingFoxEntity fox = spawn(BFEntities.KING_FOX.get(), 0, 64, 3);
        fox.m_21153_(400);
        game.serverLevel.m_7967_(new KingFoxCakeEntity(game.serverLevel, 0, 64, 4));
        // Rage is 3 before feeding, so the check below shows that the cake resets it to 0.
        fox.addRage(3, game.player, new String[]{"taunt"});
        game.hold(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42502_, 2));
        // Feeding spends one of the two held items, clears rage and adds 40, taking 400 to 440.
        game.useItemOn(fox, InteractionHand.MAIN_HAND);
        assertEquals(0, fox.getRage());
        assertEquals(1, game.player.m_21205_().m_41613_());
        assertEquals(400 + 40, fox.m_21223_());
        ticks(1);
        // On the next tick the fox eats the placed cake at z=4 beside it, adding another 40 for
        // 480 and leaving no cakes.
        assertEquals(400 + 40 + 40, fox.m_21223_(), "eats the cake beside it");
        assertTrue(all(KingFoxCakeEntity.class).isEmpty());
    }

    @Test
    void mahoragaLeapsAtItsTargetOncePerCooldownAndDropsTheRing() {
        MahoragaEntity mahoraga = spawn(BFEntities.MAHORAGA.get(), 0, 64, 10);
        game.player.creative = true;
        // speedLevels maps P's entity key to level 1. readNBT loads it, so the leap is allowed at
        // once.
        CompoundTag levels = new CompoundTag();
        levels.m_128405_(AdaptationData.entityKey(game.player), 1);
        CompoundTag adaptation = new CompoundTag();
        adaptation.m_128365_("speedLevels", levels);
        mahoraga.getAdaptation().readNBT(adaptation);
        int particles = mc.f_91061_.particles.size();
        assertTrue(mahoraga.getPatch().trySpeedTeleport(game.player));
        // From z=10 it lands at z=6, 4 blocks toward P at the origin, and one particle appears
        // where it lands.
        assertEquals(6, mahoraga.m_20189_(), 1e-6);
        assertEquals(particles + 1, mc.f_91061_.particles.size(), "an afterimage where it lands");
        // A second try straight away fails; after 100 ticks it succeeds again.
        assertFalse(mahoraga.getPatch().trySpeedTeleport(game.player), "level 1 waits 100 ticks");
        ticks(100);
        assertTrue(mahoraga.getPatch().trySpeedTeleport(game.player));
        mahoraga.m_6667_(mahoraga.m_269291_().m_269075_(game.player));
        assertTrue(drops().contains(BFItems.SHADOW_MAHORAGA_RING.get()));
    }

    @Test
    void mahoragaAdaptsToADamageTypeAndTakesLessOfIt() {
        MahoragaEntity mahoraga = spawn(BFEntities.MAHORAGA.get(), 0, 64, 10);
        game.player.creative = true;
        Mob zombie = BfbWorld.zombie(0, 12);
        // The first zombie hit of 8 removes the full 8.
        mahoraga.m_6469_(mahoraga.m_269291_().m_269333_(zombie), 8);
        assertEquals(mahoraga.m_21233_() - 8, mahoraga.m_21223_());
        // After 61 ticks the same hit of 8 removes only 7, showing it has adapted to that damage
        // type.
        ticks(61);
        float before = mahoraga.m_21223_();
        mahoraga.m_6469_(mahoraga.m_269291_().m_269333_(zombie), 8);
        assertEquals(before - 7, mahoraga.m_21223_());
    }

    @Test
    void mahoragasAttackAdaptationAddsHitsAndLearnsFromCancelledOnes() {
        MahoragaEntity mahoraga = spawn(BFEntities.MAHORAGA.get(), 0, 64, 2);
        game.player.creative = true;
        // Raises P's f_22276_ base and reading to 1000 so the large adapted hit can be measured
        // without death.
        game.player.m_21051_(Attributes.f_22276_).m_22100_(1000);
        game.player.m_21153_(1000);
        String key = AdaptationData.entityKey(game.player);
        CompoundTag levels = new CompoundTag();
        levels.m_128405_(key, 4);
        CompoundTag adaptation = new CompoundTag();
        adaptation.m_128365_("attackLevels", levels);
        mahoraga.getAdaptation().readNBT(adaptation);
        game.player.m_6469_(mahoraga.m_269291_().m_269333_(mahoraga), 10);
        // At attack level 4, a hit of 10 costs 10 + 500 + 3×10 = 540, leaving 460.
        assertEquals(1000 - (10 + 500) - 3 * 10, game.player.m_21223_());

        // Reading an empty tag clears the levels set above.
        mahoraga.getAdaptation().readNBT(new CompoundTag());
        // With a tail at rage 2 worn in the body slot, the same hit of 10 leaves 1000 untouched.
        ItemStack tail = wear("body", BFItems.KING_FOX_TAIL.get());
        KingFoxTailItem.setRage(tail, 2);
        game.player.m_21153_(1000);
        game.player.m_6469_(mahoraga.m_269291_().m_269333_(mahoraga), 10);
        assertEquals(1000, game.player.m_21223_());
        // Reads list "queue" with tag type 10 (compound). Its first entry records the cancelled
        // hit as ATTACK under P's key.
        CompoundTag queued = mahoraga.getAdaptation().writeNBT().m_128437_("queue", 10).m_128728_(0);
        assertEquals("ATTACK", queued.m_128461_("cat"));
        assertEquals(key, queued.m_128461_("key"));
    }

    @Test
    void theCalamityStarIsUntouchableAtFirstThenShootsBeamsBurstsAndBombardments() {
        CalamityStarEntity star = spawn(BFEntities.CALAMITY_STAR.get(), 0, 64, -10);
        game.player.creative = true;
        game.player.m_21051_(Attributes.f_22276_).m_22100_(1000);
        game.player.m_21153_(1000);
        ticks(50);
        // After 50 ticks the star still refuses a hit.
        assertFalse(star.m_6469_(star.m_269291_().m_269075_(game.player), 10));
        star.getPatch().playAnimationSynchronized(CalamityStarAnimations.SHOOT_COMBO_1, 0);
        ticks(4);
        // The beam spawns on tick 5 of SHOOT_COMBO_1: none after 4 ticks, one after 5. Two ticks
        // later it has cost P 30.
        assertTrue(all(CalamityStarBeamEntity.class).isEmpty());
        ticks(1);
        assertEquals(1, all(CalamityStarBeamEntity.class).size());
        ticks(2);
        assertEquals(1000 - 30, game.player.m_21223_(), "the beam hits the player in front of the star");
        ticks(40);
        star.getPatch().playAnimationSynchronized(CalamityStarAnimations.SKILL_1, 0);
        ticks(17);
        // 17 ticks into SKILL_1 one burst entity exists; 17 ticks into SKILL_2 one bombardment
        // entity exists.
        assertEquals(1, all(BurstAmmoEntity.class).size());
        ticks(30);
        star.getPatch().playAnimationSynchronized(CalamityStarAnimations.SKILL_2, 0);
        ticks(17);
        assertEquals(1, all(BombardmentSupportEntity.class).size());
    }

    @Test
    void aLethalHitEndsTheFirstPhaseAndTheSecondOpensWithTitles() {
        CalamityStarEntity star = spawn(BFEntities.CALAMITY_STAR.get(), 0, 64, -10);
        game.player.creative = true;
        ticks(100);
        // A hit of 100000 is accepted but stops at 1 in the first phase.
        assertTrue(star.m_6469_(star.m_269291_().m_269075_(game.player), 100000));
        assertEquals(1, star.m_21223_(), "the first phase keeps 1 health");
        assertFalse(star.isPhase2());
        // The next hit of 5 starts phase 2 and refills to the maximum. Two ticks later the title
        // matches the expected text.
        star.m_6469_(star.m_269291_().m_269075_(game.player), 5);
        assertTrue(star.isPhase2());
        assertEquals(star.m_21233_(), star.m_21223_());
        ticks(2);
        assertEquals("玩乐到此结束了", mc.f_91065_.title.getString());
    }

    @Test
    void secondPhaseHitsBurnTheFirewallLockSlotsAndFinallyKill() {
        CalamityStarEntity star = spawn(BFEntities.CALAMITY_STAR.get(), 0, 64, -10);
        star.initAsPhase2();
        game.player.m_21051_(Attributes.f_22276_).m_22100_(1000);
        game.player.m_21153_(1000);
        // Nine hits of 1 leave the firewall at 1 with no slot locked. The tenth jumps it to 10 and
        // locks one slot.
        for (int i = 0; i < 9; i++) {
            game.player.m_6469_(star.m_269291_().m_269333_(star), 1);
        }
        assertEquals(1, CalamityStarClientData.getFirewall());
        assertTrue(CalamityStarClientData.getLockedSlots().isEmpty());
        game.player.m_6469_(star.m_269291_().m_269333_(star), 1);
        assertEquals(10, CalamityStarClientData.getFirewall());
        assertEquals(1, CalamityStarClientData.getLockedSlots().size());
        // P is not creative here. With deaths cancelled, 80 more hits still kill P, set
        // bfb:forcedDeath and unlock every slot.
        DeathCanceller.on = true;
        try {
            for (int i = 0; i < 80; i++) {
                game.player.m_6469_(star.m_269291_().m_269333_(star), 1);
            }
        } finally {
            DeathCanceller.on = false;
        }
        assertTrue(game.player.m_21224_(), "another mod's cancel does not save the player");
        assertTrue(game.player.getPersistentData().m_128471_("bfb:forcedDeath"));
        assertTrue(CalamityStarClientData.getLockedSlots().isEmpty());
        // Respawn so later tests start with a living player.
        game.respawn(false);
    }

    @Test
    void theStarDropsItsCoreAndDiamondOnlyAfterItsSecondDeath() {
        CalamityStarEntity star = spawn(BFEntities.CALAMITY_STAR.get(), 0, 64, -10);
        game.player.creative = true;
        // The first death only moves the star to phase 2 and drops nothing. The second drops the
        // core, then the diamond, in that order.
        star.m_6667_(star.m_269291_().m_269075_(game.player));
        assertTrue(star.isPhase2());
        assertTrue(drops().isEmpty());
        star.m_6667_(star.m_269291_().m_269075_(game.player));
        assertEquals(List.of(BFItems.CALAMITY_STAR_CORE.get(), BFItems.GALAXY_PINK_DIAMOND.get()), drops());
    }

    @Test
    void theStarDevourerGrowsASegmentEveryFourBlocksAndLeavesALarvaPerPlayer() {
        StarDevourerHeadEntity head = spawn(BFEntities.STAR_DEVOURER_HEAD.get(), 0, 90, 0);
        game.player.creative = true;
        ticks(1);
        double travelled = 0;
        Vec3 last = head.m_20182_();
        // Sums m_82554_ between successive m_20182_ readings until the total reaches 9.
        while (travelled < 9) {
            ticks(1);
            travelled += head.m_20182_().m_82554_(last);
            last = head.m_20182_();
        }
        // The segment count is the total divided by 4, rounded down; 9.3 gives 2.
        assertEquals((int) (travelled / 4), all(StarDevourerBodyEntity.class).size());
        // Death removes every body segment and drops one larva, since only P is present.
        head.m_6667_(head.m_269291_().m_269075_(game.player));
        assertTrue(all(StarDevourerBodyEntity.class).isEmpty());
        assertEquals(List.of(BFItems.BLACK_HOLE_LARVA.get()), drops());
    }
}
