/*
 * Drives the raid altar through the shared RaidWorld helpers. The editor test reads the pairing
 * back from the client-side block entity and the opened menu. The add test checks that a new
 * pairing takes its trigger from the input slot. The two trigger tests hold an item near the altar
 * and tick the server until a raid exists or has succeeded. Because the config, the altar, its
 * pairing and the reward are rebuilt before every test, no test depends on another's pairings.
 */
package org.zalnevo.bfraid;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.zalnevo.bfraid.block.AltarRaidBlockEntity;
import org.zalnevo.bfraid.config.RaidConfig;
import org.zalnevo.bfraid.config.RaidConfigManager;
import org.zalnevo.bfraid.raid.MobEntry;
import org.zalnevo.bfraid.raid.RaidState;
import org.zalnevo.bfraid.raid.RaidWave;
import org.zalnevo.bfraid.registry.ModBlocks;
import org.zalnevo.bfraid.screen.AltarRaidScreen;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.zalnevo.bfraid.RaidWorld.P;
import static org.zalnevo.bfraid.RaidWorld.click;
import static org.zalnevo.bfraid.RaidWorld.game;
import static org.zalnevo.bfraid.RaidWorld.mc;
import static org.zalnevo.bfraid.RaidWorld.openWithEditor;
import static org.zalnevo.bfraid.RaidWorld.raid;
import static org.zalnevo.bfraid.RaidWorld.ticks;

/** An altar at P pairing a diamond with the raid "quick" (one wave: one zombie), its reward five emeralds. */
class AltarRaidTest {
    private AltarRaidBlockEntity altar;

    @BeforeEach
    void place() {
        // The config must exist under "quick" before the pairing names it; the editor test shows
        // new configs default to 24 and 8 for radius and spawn radius, so those are the two
        // numbers here.
        RaidConfigManager.saveConfig("quick", new RaidConfig(24, 8, List.of(new RaidWave(1, List.of(new MobEntry("minecraft:zombie", 1))))));
        altar = RaidWorld.place(ModBlocks.ALTAR_RAID_BLOCK);
        altar.addPairing();
        altar.setTriggerItemForPairing(0, new ItemStack(Items.f_42415_));
        altar.setRaidConfigForPairing(0, "quick");
        // The reward goes into slot 0 of the reward handler first. The next call then copies it
        // into the current pairing, so swapping the two lines would save an empty reward.
        altar.getRewardHandler().setStackInSlot(0, new ItemStack(Items.f_42616_, 5));
        altar.saveRewardsToCurrentPairing();
    }

    /**
     * Reads the block entity at P from the client level, so assertions see only what was synced to
     * the client and not the server object.
     */
    private AltarRaidBlockEntity clientCopy() {
        return (AltarRaidBlockEntity) mc.f_91073_.m_7702_(P);
    }

    @Test
    void editorOpensTheAltarWithItsPairings() {
        openWithEditor();
        AltarRaidScreen screen = assertInstanceOf(AltarRaidScreen.class, mc.f_91080_);
        assertEquals(Items.f_42415_, clientCopy().getPairings().get(0).triggerItem.m_41720_());
        assertEquals("quick", clientCopy().getPairings().get(0).raidConfigId);
        // The opened menu shows the pairing's reward in slot 1, with the same item and the count
        // of five saved in setup.
        ItemStack reward = screen.m_6262_().m_38853_(1).m_7993_();
        assertEquals(Items.f_42616_, reward.m_41720_());
        assertEquals(5, reward.m_41613_());
    }

    @Test
    void addingAPairingTakesOneInputItemAsTrigger() {
        // Three input items go in, yet the new pairing's trigger must hold a count of one and the
        // input slot must end up empty.
        altar.getInputHandler().setStackInSlot(0, new ItemStack(Items.f_42417_, 3));
        openWithEditor();
        click("+ 添加", 0);
        assertEquals(2, altar.getPairings().size());
        ItemStack trigger = altar.getPairings().get(1).triggerItem;
        assertEquals(Items.f_42417_, trigger.m_41720_());
        assertEquals(1, trigger.m_41613_());
        assertTrue(altar.getInputHandler().getStackInSlot(0).m_41619_());
    }

    @Test
    void theTriggerStartsTheRaidAndTheChestGetsItsRewards() {
        // A second raid block inside the boundary; after the raid succeeds, the last assertion
        // expects this position to be cleared.
        BlockPos modBlock = new BlockPos(14, 64, 0);
        game.serverLevel.m_7731_(modBlock, ModBlocks.RAID_BLOCK.get().m_49966_(), 3);
        game.hold(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42415_));
        // Holding the trigger for 20 ticks is enough for the altar to notice it and start the
        // raid.
        ticks(20);
        assertNotNull(raid());
        // Preparation states are only ticked through; in each active tick every living raid mob is
        // discarded, so waves end without combat until the state reaches SUCCESS.
        while (raid().getState() != RaidState.SUCCESS) {
            if (raid().getState() == RaidState.ACTIVE) {
                raid().getAliveMobs().stream().map(game.serverLevel::m_8791_).toList().forEach(Entity::m_146870_);
            }
            game.tick();
        }
        // The reward chest sits at a fixed offset from P; its first slot must hold all five reward
        // items.
        ChestBlockEntity chest = (ChestBlockEntity) game.serverLevel.m_7702_(P.m_7494_());
        assertEquals(Items.f_42616_, chest.m_8020_(0).m_41720_());
        assertEquals(5, chest.m_8020_(0).m_41613_());
        assertTrue(game.serverLevel.m_8055_(modBlock).m_60795_(), "other mods' blocks in the boundary go");
    }

    @Test
    void aRenamedTriggerIsNotAPlainOne() {
        // The trigger carries a custom name "Key", so a plain item of the same kind must not start
        // a raid and only an item renamed to "Key" does.
        altar.setTriggerItemForPairing(0, new ItemStack(Items.f_42415_).m_41714_(Component.m_237113_("Key")));
        game.hold(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42415_));
        ticks(20);
        assertNull(raid());
        game.hold(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42415_).m_41714_(Component.m_237113_("Key")));
        ticks(20);
        assertNotNull(raid());
    }
}
