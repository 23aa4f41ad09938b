/*
 * Drives the summoning blocks and items through the shared BfbWorld game and checks where each
 * boss appears, then checks the boss-bar sync and what happens on player death. Every test starts
 * from BfbWorld.reset() with the player in creative. It places or spawns what it needs, acts
 * through useBlock, hold or ticks, and reads the result back with all, lastMessage and the client
 * title.
 */
package org.zalnevo.bfb;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.zalnevo.bfb.block.BFBlocks;
import org.zalnevo.bfb.client.gui.KingFoxBossBar;
import org.zalnevo.bfb.client.gui.ThraggBossBar;
import org.zalnevo.bfb.entity.BFEntities;
import org.zalnevo.bfb.entity.calamity_star.CalamityStarEntity;
import org.zalnevo.bfb.entity.king_fox.KingFoxEntity;
import org.zalnevo.bfb.entity.mahoraga.MahoragaEntity;
import org.zalnevo.bfb.entity.star_devourer.StarDevourerHeadEntity;
import org.zalnevo.bfb.entity.star_devourer.TestHeadEntity;
import org.zalnevo.bfb.entity.thragg.ThraggEntity;
import org.zalnevo.bfb.item.BFItems;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.zalnevo.bfb.BfbWorld.all;
import static org.zalnevo.bfb.BfbWorld.game;
import static org.zalnevo.bfb.BfbWorld.lastMessage;
import static org.zalnevo.bfb.BfbWorld.mc;
import static org.zalnevo.bfb.BfbWorld.spawn;
import static org.zalnevo.bfb.BfbWorld.ticks;
import static org.zalnevo.bfb.BfbWorld.words;

class SummonsTest {
    @BeforeEach
    void reset() {
        BfbWorld.reset();
        // Creative is switched on for each test; the jukebox test turns it off so the count of the
        // held stack can be checked.
        game.player.creative = true;
    }

    /**
     * Writes the block behind the registry entry at pos in the server level with flag 3; get()
     * must resolve, so the entry has to be registered before a test runs.
     */
    private static void place(BlockPos pos, RegistryObject<? extends Block> block) {
        game.serverLevel.m_7731_(pos, block.get().m_49966_(), 3);
    }

    @Test
    void theCommunicatorCallsThraggFiveBlocksBehindItOnce() {
        BlockPos at = new BlockPos(3, 64, 0);
        place(at, BFBlocks.CENTRAL_COMMUNICATOR);
        // With only the green card held, the first use fails, and the message lists the 2 missing
        // cards by their keys, red then blue.
        game.player.m_150109_().m_36054_(new ItemStack(BFItems.GREEN_IDENTITY_CARD.get()));
        game.useBlock(at, InteractionHand.MAIN_HAND);
        assertEquals(List.of("msg.bfb.missing_cards", "2", "item.bfb.red_identity_card, item.bfb.blue_identity_card"), lastMessage());
        game.player.m_150109_().m_36054_(new ItemStack(BFItems.RED_IDENTITY_CARD.get()));
        game.player.m_150109_().m_36054_(new ItemStack(BFItems.BLUE_IDENTITY_CARD.get()));
        // Two uses once all three cards are held; the single Thragg asserted next shows that the
        // second use adds no other.
        game.useBlock(at, InteractionHand.MAIN_HAND);
        game.useBlock(at, InteractionHand.MAIN_HAND);
        List<ThraggEntity> thraggs = all(ThraggEntity.class);
        assertEquals(1, thraggs.size());
        // Block (3, 64, 0) gives (3.5, 64, 5.5): the centre of the block in x and z, at the same
        // height, moved 5 along +z.
        assertEquals(new Vec3(3.5, 64, 5.5), thraggs.get(0).m_20182_());
    }

    @Test
    void aPotatoOnTheRainbowCakeCallsAnEnragedKingFox() {
        BlockPos at = new BlockPos(3, 64, 0);
        place(at, BFBlocks.RAINBOW_CAKE);
        game.hold(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42620_));
        game.useBlock(at, InteractionHand.MAIN_HAND);
        KingFoxEntity fox = all(KingFoxEntity.class).get(0);
        assertTrue(fox.isEnraged());
        // Cake at (3, 64, 0) puts the fox at the centre of the block above, (3.5, 65, 0.5).
        assertEquals(new Vec3(3.5, 65, 0.5), fox.m_20182_());
        assertEquals(List.of("msg.bfb.rainbow_cake_enraged"), words(mc.f_91065_.title));
    }

    @Test
    void holdingTheLetterByTheHostChantsFiveLinesThenCallsTheStar() {
        BlockPos at = new BlockPos(5, 64, 0);
        place(at, BFBlocks.CALAMITY_STAR_HOST);
        game.hold(InteractionHand.MAIN_HAND, new ItemStack(BFItems.PHANTOM_THIEF_LETTER.get()));
        List<String> lines = new ArrayList<>();
        // 200 ticks with the letter held. Only changes of the title are kept, so a line shown
        // across many ticks counts once, and the first title read is always kept. The expected
        // list ends with "" because the title is cleared after the fifth line.
        for (int i = 0; i < 200; i++) {
            game.tick();
            String title = mc.f_91065_.title.getString();
            if (lines.isEmpty() || !lines.get(lines.size() - 1).equals(title)) {
                lines.add(title);
            }
        }
        assertEquals(List.of("拉普拉斯", "你不该把希望寄托在人类身上", "就让我来告诉你", "你的战士", "有多么弱小", ""), lines);
        // Host at (5, 64, 0) gives the star at (5.5, 66, 0.5), two blocks up and centred.
        assertEquals(new Vec3(5.5, 66, 0.5), all(CalamityStarEntity.class).get(0).m_20182_());
    }

    @Test
    void theChantAtTheShadowAltarCallsMahoragaAboveIt() {
        BlockPos altar = new BlockPos(1, 64, 0);
        place(altar, BFBlocks.SHADOW_ALTAR);
        game.hold(InteractionHand.MAIN_HAND, new ItemStack(BFItems.FEAR_ENTITY.get()));
        mc.f_91074_.m_6034_(0, 64, 0);
        // 199 ticks leave nothing and the 200th calls Mahoraga, so the chant takes exactly 200
        // ticks with the fear entity held near the altar.
        ticks(199);
        assertTrue(all(MahoragaEntity.class).isEmpty());
        ticks(1);
        // Centred one block above the altar at (1, 64, 0).
        assertEquals(new Vec3(1.5, 65, 0.5), all(MahoragaEntity.class).get(0).m_20182_());
    }

    @Test
    void theCursedRecordOnTheCursedJukeboxCallsTheStarDevourer() {
        BlockPos jukebox = new BlockPos(0, 64, 3);
        place(jukebox, BFBlocks.CURSED_JUKEBOX);
        game.player.creative = false;
        // A stack of 2 outside creative; after one use the hand holds 1, so the record is used up.
        game.hold(InteractionHand.MAIN_HAND, new ItemStack(BFItems.CURSED_RECORD.get(), 2));
        game.useBlock(jukebox, InteractionHand.MAIN_HAND);
        // Jukebox at (0, 64, 3) puts the head 7 blocks up and centred, at (0.5, 71, 3.5).
        assertEquals(new Vec3(0.5, 71, 3.5), all(StarDevourerHeadEntity.class).get(0).m_20182_());
        assertEquals(1, game.player.m_21205_().m_41613_());
    }

    @Test
    void theTestHeadLooksTheWayTheNearestPlayerLooks() {
        TestHeadEntity head = spawn(BFEntities.TEST_HEAD.get(), 0, 64, 5);
        game.player.m_146922_(90);
        game.player.m_146926_(-30);
        // One tick is enough for the head's synced yRot and xRot to take the player's 90 and -30.
        ticks(1);
        assertEquals(90, head.getSyncedYRot());
        assertEquals(-30, head.getSyncedXRot());
    }

    @Test
    void aBossesBarIsSentToTheClient() {
        ThraggEntity thragg = spawn(BFEntities.THRAGG.get(), 0, 64, 20);
        // Finds the bar UUID whose value is the Thragg's m_19879_(); orElseThrow fails the test if
        // spawning made no bar.
        UUID bar = ThraggBossBar.BOSSES.entrySet().stream().filter(e -> e.getValue() == thragg.m_19879_()).findFirst().orElseThrow().getKey();
        assertEquals(thragg.m_19879_(), KingFoxBossBar.BOSSES.get(bar), "the sync packet fills each bar's map on the client");
    }

    @Test
    void bossesLeaveWhenTheirLastPlayerDies() {
        ThraggEntity thragg = spawn(BFEntities.THRAGG.get(), 0, 64, 100);
        // The player takes 100 damage; the Thragg, 100 blocks away, must then report m_213877_()
        // as true.
        game.player.m_6469_(game.player.m_269291_().m_269264_(), 100);
        assertTrue(thragg.m_213877_());
        // After the respawn, the "bfb:forcedDeath" flag in the player's persistent data must read
        // false.
        game.respawn(false);
        assertFalse(game.player.getPersistentData().m_128471_("bfb:forcedDeath"));
    }
}
