/*
 * Checks the endless raid block at P. Before each test, the stats kept for P are cleared, an
 * endless.json with a boss interval of 2 and one boss type is written, and the config is reloaded
 * from it. The tests start runs by using the block, then follow wave progression and difficulty, a
 * fatal failure that leaves a medal in the chest, the medal's tooltip, the idle prompt drawn on
 * the client, and creative tab contents. The player and level are shared through RaidWorld, so
 * tests undo changes they make to the player.
 */
package org.zalnevo.bfraid;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.zalnevo.bfdifficulty.api.BFDifficultyAPI;
import org.zalnevo.bfdifficulty.capability.CapabilityRegistry;
import org.zalnevo.bfraid.block.EndlessRaidBlockEntity;
import org.zalnevo.bfraid.config.EndlessRaidConfigManager;
import org.zalnevo.bfraid.raid.EndlessRaidHandler;
import org.zalnevo.bfraid.raid.RaidState;
import org.zalnevo.bfraid.registry.ModBlocks;
import org.zalnevo.bfraid.registry.ModCreativeTab;
import org.zalnevo.bfraid.registry.ModItems;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.zalnevo.bfraid.RaidWorld.P;
import static org.zalnevo.bfraid.RaidWorld.game;
import static org.zalnevo.bfraid.RaidWorld.raid;
import static org.zalnevo.bfraid.RaidWorld.ticks;
import static org.zalnevo.bfraid.RaidWorld.toActive;

/** An endless raid block at P; the endless settings: a ravager boss every second wave. */
class EndlessRaidTest {
    @BeforeEach
    void place() throws IOException {
        RaidWorld.place(ModBlocks.ENDLESS_RAID_BLOCK);
        // Stats are kept per position, so without this a run from an earlier test at P would raise
        // the wave count that the first test expects to be 1.
        EndlessRaidHandler.removeStats(P);
        Files.writeString(FMLPaths.CONFIGDIR.get().resolve("bf_raid").resolve("endless.json"),
                "{\"bossInterval\": 2, \"bossList\": [\"minecraft:ravager\"]}");
        // Writing the file alone changes nothing; the manager only sees the new boss settings
        // after this reload.
        EndlessRaidConfigManager.loadConfig();
    }

    /**
     * Turns the raid's stored mob UUIDs into the server entities they name.
     */
    private static List<Entity> raidMobs() {
        return raid().getAliveMobs().stream().map(game.serverLevel::m_8791_).toList();
    }

    @Test
    void usingTheBlockStartsAnEndlessRaid() {
        game.useBlock(P, InteractionHand.MAIN_HAND);
        assertTrue(raid().isEndless());
        // An endless run reports a radius of 30.
        assertEquals(30, raid().getConfig().radius());
        assertEquals(1, EndlessRaidHandler.getStats(P).waveCount);
    }

    @Test
    void everySecondWaveBringsTheBossAndMobsGetHarder() {
        // The player's difficulty is set to 50, and the test later expects 60 on the boss and on
        // every raid mob.
        game.player.getCapability(CapabilityRegistry.PLAYER_DIFFICULTY).resolve().orElseThrow().setDifficulty(50);
        game.useBlock(P, InteractionHand.MAIN_HAND);
        toActive();
        // Discarding every mob of wave 1 and ticking once moves the run to wave 2, which is the
        // first boss wave with an interval of 2.
        raidMobs().forEach(Entity::m_146870_);
        game.tick();
        Mob boss = (Mob) raidMobs().stream().filter(e -> ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_()).m_135815_().equals("ravager"))
                .findFirst().orElseThrow();
        toActive();
        // The boss was spawned before the second preparation, and it must still be a tracked mob
        // once the wave turns active.
        assertTrue(raid().getAliveMobs().contains(boss.m_20148_()), "the boss outlives its preparation");
        ticks(20);
        // Twenty ticks later the boss must target the player who joined the run.
        assertSame(game.player, boss.m_5448_(), "the boss is given a participant to attack");
        assertEquals(60, BFDifficultyAPI.getDifficulty(boss));
        raidMobs().forEach(m -> assertEquals(60, BFDifficultyAPI.getDifficulty((Mob) m)));
        // The player is shared with later tests, so the difficulty goes back to 0 here.
        game.player.getCapability(CapabilityRegistry.PLAYER_DIFFICULTY).resolve().orElseThrow().setDifficulty(0);
    }

    @Test
    void aLethalHitEndsTheRaidWithAMedal() {
        game.useBlock(P, InteractionHand.MAIN_HAND);
        toActive();
        LivingEntity mob = (LivingEntity) raidMobs().get(0);
        // A 100-point hit from a raid mob is lethal; the run must turn FAILED at once and put a
        // medal in the first chest slot.
        game.player.m_6469_(mob.m_269291_().m_269333_(mob), 100);
        assertEquals(RaidState.FAILED, raid().getState());
        ItemStack medal = ((ChestBlockEntity) game.serverLevel.m_7702_(P.m_7494_())).m_8020_(0);
        assertEquals(ModItems.ENDLESS_MEDAL.get(), medal.m_41720_());
        CompoundTag tag = medal.m_41783_();
        // Each of these keys must be present in the medal's tag, recording the player, the
        // participants, the waves, the peak difficulty and the duration.
        for (String key : List.of("PlayerName", "ParticipantCount", "WaveCount", "MaxDifficulty", "DurationSeconds")) {
            assertTrue(tag.m_128441_(key), key);
        }
        // The player died above, so respawning keeps later tests from starting with a dead player.
        game.respawn(false);
    }

    @Test
    void medalTellsItsRun() {
        ItemStack medal = new ItemStack(ModItems.ENDLESS_MEDAL.get());
        medal.m_41784_().m_128359_("PlayerName", "Alice");
        // 125 seconds must reach the tooltip as 2 minutes and 5 seconds, shown by the arguments 2
        // and 5 of the last line.
        medal.m_41784_().m_128356_("DurationSeconds", 125L);
        List<Component> lines = medal.m_41651_(game.player, TooltipFlag.f_256752_);
        TranslatableContents name = (TranslatableContents) lines.get(0).m_214077_();
        assertEquals("item.bf_raid.endless_medal.named", name.m_237508_());
        TranslatableContents duration = (TranslatableContents) lines.get(lines.size() - 1).m_214077_();
        assertEquals("tooltip.bf_raid.endless_medal.duration", duration.m_237508_());
        assertEquals(List.of(2L, 5L), List.of(duration.m_237523_()));
    }

    @Test
    void anIdleEndlessBlockInvitesAStart() {
        // The block entity is read from the client level, because the prompt and the cooldown are
        // checked as the client sees them.
        EndlessRaidBlockEntity client = (EndlessRaidBlockEntity) game.minecraft.f_91073_.m_7702_(P);
        // Standing five blocks along x puts the player within reach of the prompt that the
        // rendered frame is checked for.
        game.player.m_6034_(5, 64, 0);
        assertTrue(game.renderFrame(0, 0).strings().contains("右键开始无尽袭击"));
        assertEquals(0, client.getRecallCooldown());
    }

    @Test
    void creativeTabsListTheItems() {
        ResourceKey<CreativeModeTab> tab = ResourceKey.m_135785_(Registries.f_279569_, new ResourceLocation("bf_raid", "tab"));
        List<Item> items = game.tabContents.get(tab).stream().map(ItemStack::m_41720_).toList();
        assertEquals(List.of(ModItems.RAID_BLOCK.get(), ModItems.ALTAR_RAID_BLOCK.get(), ModItems.ENDLESS_RAID_BLOCK.get(),
                ModItems.RAID_EDITOR.get(), ModItems.WHITELIST_EDITOR.get(), ModItems.ENDLESS_MEDAL.get()), items);
        ResourceKey<CreativeModeTab> avalon = ResourceKey.m_135785_(Registries.f_279569_, new ResourceLocation("bfb", "avalon_items"));
        // Posting a build event keyed to the bfb avalon_items tab must add only the three raid
        // blocks, not the editors or the medal that the mod's own tab also lists.
        BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(ModCreativeTab.BF_RAID_TAB.get(), avalon);
        game.postModEvent(event);
        assertEquals(List.of(ModItems.RAID_BLOCK.get(), ModItems.ALTAR_RAID_BLOCK.get(), ModItems.ENDLESS_RAID_BLOCK.get()),
                event.getEntries().stream().map(ItemStack::m_41720_).toList());
    }
}
