/*
 * Places a raid block at P set to zombie_siege and checks it from both sides. The editor checks
 * read the settings back on the client and change them through the screen. Rewards must survive a
 * save and load of the block's tag and can be quick-moved out. A raid starts only for a survival
 * player in range, and using the block recalls mobs under a cooldown. A raid is rebuilt from a
 * saved tag, and removing the block ends the raid and drops the rewards.
 */
package org.zalnevo.bfraid;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.zalnevo.bfraid.block.RaidBlockEntity;
import org.zalnevo.bfraid.raid.RaidManager;
import org.zalnevo.bfraid.raid.RaidState;
import org.zalnevo.bfraid.registry.ModBlocks;
import org.zalnevo.bfraid.screen.RaidBlockScreen;

import java.util.List;
import java.util.UUID;

import static org.zalnevo.bfraid.RaidWorld.P;
import static org.zalnevo.bfraid.RaidWorld.click;
import static org.zalnevo.bfraid.RaidWorld.game;
import static org.zalnevo.bfraid.RaidWorld.mc;
import static org.zalnevo.bfraid.RaidWorld.openWithEditor;
import static org.zalnevo.bfraid.RaidWorld.raid;
import static org.zalnevo.bfraid.RaidWorld.ticks;
import static org.zalnevo.bfraid.RaidWorld.toActive;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** A raid block at P choosing zombie_siege. */
class RaidBlockTest {
    private RaidBlockEntity block;

    @BeforeEach
    void place() {
        block = RaidWorld.place(ModBlocks.RAID_BLOCK);
        block.setSelectedRaidId("zombie_siege");
    }

    /**
     * The client-level copy shows what the server synced, not the server object itself.
     */
    private RaidBlockEntity clientCopy() {
        return (RaidBlockEntity) mc.f_91073_.m_7702_(P);
    }

    @Test
    void editorOpensTheBlockMenuWithItsSettings() {
        UUID bob = UUID.randomUUID();
        // Bob is recorded before the editor opens, so the synced copy must already carry his name
        // next to his UUID.
        block.addSuccessfulPlayer(bob, "Bob");
        openWithEditor();
        assertInstanceOf(RaidBlockScreen.class, mc.f_91080_);
        assertEquals("zombie_siege", clientCopy().getSelectedRaidId());
        // The default trigger distance is 16.
        assertEquals(16, clientCopy().getTriggerDistance());
        assertEquals("Bob", clientCopy().getSuccessfulPlayers().get(bob));
    }

    @Test
    void distanceIsAppliedWithinItsRange() {
        openWithEditor();
        // The click lands 29 pixels left of the range label, on the distance field; the two digits
        // of 16 are erased and 500 is typed, which must be clamped to the top of the range, 128.
        click("(1-128)", -6 - 23);
        mc.f_91080_.m_7933_(259, 0, 0);
        mc.f_91080_.m_7933_(259, 0, 0);
        "500".chars().forEach(c -> mc.f_91080_.m_5534_((char) c, 0));
        click("应用", 0);
        assertEquals(128, block.getTriggerDistance());
        // Applying the distance must not change the selected raid.
        assertEquals("zombie_siege", block.getSelectedRaidId());
    }

    @Test
    void clearingTheListEmptiesItsRecords() {
        block.addSuccessfulPlayer(UUID.randomUUID(), "Bob");
        openWithEditor();
        click("清除名单", 0);
        assertTrue(block.getSuccessfulPlayers().isEmpty());
        // The records must also be gone from the block's saved tag, not only from the in-memory
        // map.
        assertTrue(block.m_187482_().m_128437_("SuccessfulPlayers", 10).isEmpty());
    }

    @Test
    void rewardsAreSavedAndShiftClickedOut() {
        block.getInventory().setStackInSlot(0, new ItemStack(Items.f_42415_, 2));
        // A fresh entity loaded from the saved tag must hold the same two items, which shows the
        // reward inventory is written to the tag.
        RaidBlockEntity loaded = new RaidBlockEntity(P, block.m_58900_());
        loaded.m_142466_(block.m_187482_());
        assertEquals(2, loaded.getInventory().getStackInSlot(0).m_41613_());
        openWithEditor();
        game.quickMove(0);
        assertTrue(block.getInventory().getStackInSlot(0).m_41619_());
        // The two items may be split across stacks, so the count is summed over all 36 player
        // inventory slots.
        assertEquals(2, java.util.stream.IntStream.range(0, 36).mapToObj(game.player.m_150109_()::m_8020_)
                .filter(s -> s.m_41720_() == Items.f_42415_).mapToInt(ItemStack::m_41613_).sum());
    }

    @Test
    void aNearbyPlayerStartsTheRaid() {
        game.player.creative = true;
        // Twenty ticks in range would start a raid for a survival player; here the player is
        // creative, so none may start.
        ticks(20);
        assertNull(raid(), "creative players do not start raids");
        game.player.creative = false;
        ticks(20);
        // The wave timer must read 199.
        assertEquals(RaidState.PREPARING, raid().getState());
        assertEquals(199, raid().getWaveTimer());
        game.player.m_6034_(-10, 64, 0);
        // The raid is cancelled so the next 20 ticks test a fresh start; at 20 blocks the player
        // is beyond the default distance of 16.
        RaidManager.cancelRaidAt(P, game.serverLevel.m_46472_());
        ticks(20);
        assertNull(raid(), "20 blocks off is too far");
    }

    @Test
    void usingTheBlockRecallsTheMobsOnceInItsCooldown() {
        ticks(20);
        toActive();
        Mob far = (Mob) game.serverLevel.m_8791_(raid().getAliveMobs().iterator().next());
        // One raid mob is moved far off so the recall has something to pull back; afterwards it
        // must be within 5.5 blocks of P's centre.
        far.m_6021_(30, 64, 0);
        assertEquals(List.of(InteractionResult.SUCCESS, InteractionResult.SUCCESS), game.useBlock(P, InteractionHand.MAIN_HAND));
        assertTrue(far.m_20182_().m_82554_(Vec3.m_82512_(P)) <= 5.5);
        // The cooldown is 200 ticks; at 20 ticks a second the prompt shows 10.0, and a second use
        // during it must PASS.
        assertEquals(200, block.getRecallCooldown());
        assertEquals(InteractionResult.PASS, game.useBlock(P, InteractionHand.MAIN_HAND).get(1));
        game.player.m_6034_(5, 64, 0);
        GuiGraphics g = game.renderFrame(0, 0);
        assertTrue(g.strings().contains("右键召回袭击者：冷却 10.0"), g.strings().toString());
    }

    @Test
    void aSavedRaidIsRestored() {
        ticks(20);
        toActive();
        // The tag is saved while the raid is active, then the raid is cancelled; a fresh entity
        // loaded from that tag and added to the level must restart it at the same wave after one
        // tick.
        CompoundTag saved = block.m_187482_();
        int wave = raid().getCurrentWave();
        RaidManager.cancelRaidAt(P, game.serverLevel.m_46472_());
        RaidBlockEntity fresh = new RaidBlockEntity(P, block.m_58900_());
        fresh.m_142466_(saved);
        game.serverLevel.m_151523_(fresh);
        game.tick();
        assertEquals(RaidState.ACTIVE, raid().getState());
        assertEquals(wave, raid().getCurrentWave());
    }

    @Test
    void removingTheBlockEndsTheRaidAndDropsTheRewards() {
        block.getInventory().setStackInSlot(0, new ItemStack(Items.f_42415_));
        ticks(20);
        // Replacing the block must cancel the raid at once and drop the stored reward as an item
        // entity in the level.
        game.serverLevel.m_7731_(P, Blocks.f_50016_.m_49966_(), 3);
        assertNull(raid());
        assertTrue(game.serverLevel.entities().stream().anyMatch(e -> e instanceof ItemEntity item && item.m_32055_().m_41720_() == Items.f_42415_));
    }
}
