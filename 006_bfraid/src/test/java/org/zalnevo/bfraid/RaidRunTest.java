/*
 * Runs a raid from start to finish in the shared RaidWorld game. Before each test, place ends any
 * running raid, removes every non-player entity, resets the player and puts a fresh raid block at
 * P with zombie_siege selected. The tests then tick the server until the raid reaches the state
 * they need and check rewards, the winner record, the HUD, boundary rules, targeting, summons,
 * arrows, damage between raid mobs, block use and the drawn boundary.
 */
package org.zalnevo.bfraid;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.registries.ForgeRegistries;
import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.zalnevo.bfraid.block.RaidBlockEntity;
import org.zalnevo.bfraid.raid.RaidState;
import org.zalnevo.bfraid.registry.ModBlocks;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.zalnevo.bfraid.RaidWorld.P;
import static org.zalnevo.bfraid.RaidWorld.game;
import static org.zalnevo.bfraid.RaidWorld.raid;
import static org.zalnevo.bfraid.RaidWorld.spawn;
import static org.zalnevo.bfraid.RaidWorld.ticks;
import static org.zalnevo.bfraid.RaidWorld.toActive;

/** A zombie_siege raid started by the player at the raid block P (boundary x -14..34, z -24..24). */
class RaidRunTest {
    /**
     * Block entity that RaidWorld.place returns for the freshly placed raid block; it is replaced
     * before every test.
     */
    private RaidBlockEntity block;

    @BeforeEach
    void start() {
        block = RaidWorld.place(ModBlocks.RAID_BLOCK);
        block.setSelectedRaidId("zombie_siege");
        // After these twenty ticks the tests treat the raid as started: toActive, raidMobs and
        // inside call raid() without a null check, so a raid that had not begun would fail with a
        // NullPointerException.
        ticks(20);
    }

    private static List<Entity> raidMobs() {
        // Looks up each id from getAliveMobs through the server level and keeps the raid's order,
        // so get(0) and get(1) in the tests are the first two mobs the raid reports.
        return raid().getAliveMobs().stream().map(game.serverLevel::m_8791_).toList();
    }

    private static boolean inside(Entity e) {
        // Reads the raid afresh on every call and tests the vector m_20182_ yields against its
        // boundary.
        return raid().getBoundary().isInside(e.m_20182_());
    }

    @Test
    void aWonRaidLeavesTheRewardsAndRecordsTheWinner() {
        // The reward goes into slot 0 of the block's inventory before the raid turns active; the
        // same item is expected later in slot 0 of the chest.
        block.getInventory().setStackInSlot(0, new ItemStack(Items.f_42415_));
        toActive();
        // Groups the first wave by the path of each entity type key, so the map pins both kinds
        // and counts: 12 zombies and 6 husks, 18 in all.
        Map<String, Long> first = raidMobs().stream().collect(Collectors.groupingBy(
                e -> ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_()).m_135815_(), Collectors.counting()));
        assertEquals(Map.of("zombie", 12L, "husk", 6L), first);
        // Whenever the raid is ACTIVE, m_146870_ is called on every raid mob; between waves the
        // loop only ticks, and it stops at SUCCESS.
        while (raid().getState() != RaidState.SUCCESS) {
            if (raid().getState() == RaidState.ACTIVE) {
                raidMobs().forEach(Entity::m_146870_);
            }
            game.tick();
        }
        // The cast expects a chest block entity at P.m_7494_(); anything else there throws
        // ClassCastException.
        ChestBlockEntity chest = (ChestBlockEntity) game.serverLevel.m_7702_(P.m_7494_());
        assertEquals(Items.f_42415_, chest.m_8020_(0).m_41720_());
        // After 101 more ticks the raid must be gone and the player's m_20148_ value recorded
        // among the block's successful players.
        ticks(101);
        assertTrue(block.getSuccessfulPlayers().containsKey(game.player.m_20148_()));
        assertEquals(null, raid());
    }

    @Test
    void hudShowsTheWave() {
        // Twenty extra ticks on top of the setup's twenty, then a frame at mouse (0,0) must show
        // exactly WAVE 1/3.
        ticks(20);
        GuiGraphics g = game.renderFrame(0, 0);
        assertTrue(g.strings().contains("WAVE 1/3"));
    }

    @Test
    void theBoundaryKeepsRaidersInAndOthersOut() {
        ServerPlayer bob = game.join("Bob");
        bob.m_6034_(20, 64, 0);
        // f_19797_ set to 80 and 10 splits the two cows: the first must end up outside the
        // boundary, the second is kept as a boundary participant.
        Entity oldCow = spawn("cow", 25, 0);
        oldCow.f_19797_ = 80;
        Entity calf = spawn("cow", 26, 0);
        calf.f_19797_ = 10;
        // The player starts at x 50, past the boundary's edge, yet one tick later is inside, while
        // Bob at x 20 has been moved out.
        game.player.m_6034_(50, 64, 0);
        game.tick();
        assertTrue(inside(game.player));
        assertFalse(inside(bob), "an outsider is pushed out while the raid prepares");
        assertFalse(inside(oldCow));
        assertTrue(raid().isBoundaryParticipant(calf.m_20148_()));
        // Once the raid is active, one tick inside the boundary is enough to enroll Bob.
        toActive();
        bob.m_6034_(20, 64, 0);
        game.tick();
        assertTrue(raid().isPlayerInRaid(bob), "later it enrolls them");
        // Bob is removed from the server's player list and m_146870_ is called on him, so later
        // tests sharing the game see only the main player.
        game.server.m_6846_().m_11314_().remove(bob);
        bob.m_146870_();
    }

    @Test
    void waveMobsAreGivenAParticipantToAttack() {
        ServerPlayer bob = game.join("Bob");
        toActive();
        bob.m_6034_(20, 64, 0);
        game.tick();
        Mob mob = (Mob) raidMobs().get(0);
        // After m_6710_(null) on the first mob, twenty ticks must leave m_5448_ equal to the
        // player or Bob, the two participants.
        mob.m_6710_(null);
        ticks(20);
        assertTrue(mob.m_5448_() == game.player || mob.m_5448_() == bob, "a cleared wave mob targets a participant again");
        game.server.m_6846_().m_11314_().remove(bob);
        bob.m_146870_();
    }

    @Test
    void summonsOfRaidMobsJoinTheRaid() {
        toActive();
        Vex vex = (Vex) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("vex")).m_20615_(game.serverLevel);
        // The vex is linked to the first raid mob through m_33994_ and must count as a boundary
        // participant as soon as it is added, with no tick in between.
        vex.m_33994_((Mob) raidMobs().get(0));
        vex.m_6034_(12, 64, 0);
        game.serverLevel.m_7967_(vex);
        assertTrue(raid().isBoundaryParticipant(vex.m_20148_()));
    }

    @Test
    void strayArrowsAreRemoved() {
        Arrow stray = new Arrow(game.serverLevel, game.player);
        // Only the stray arrow gets m_5602_(null) and is placed inside the boundary at x 12; one
        // tick must remove it and keep the other.
        stray.m_5602_(null);
        stray.m_6034_(12, 64, 0);
        Arrow players = new Arrow(game.serverLevel, game.player);
        game.serverLevel.m_7967_(stray);
        game.serverLevel.m_7967_(players);
        game.tick();
        assertFalse(game.serverLevel.entities().contains(stray));
        assertTrue(game.serverLevel.entities().contains(players));
    }

    @Test
    void raidMobsDoNotHurtEachOther() {
        toActive();
        LivingEntity a = (LivingEntity) raidMobs().get(0);
        LivingEntity b = (LivingEntity) raidMobs().get(1);
        // Damage whose source is raid mob b must be refused and leave a at full health; the same 5
        // points from the player must land, and it comes last so a landed hit cannot spoil the
        // health check.
        assertFalse(a.m_6469_(b.m_269291_().m_269333_(b), 5));
        assertEquals(a.m_21233_(), a.m_21223_());
        assertTrue(a.m_6469_(game.player.m_269291_().m_269075_(game.player), 5));
    }

    @Test
    void participantsCannotOpenChests() {
        BlockPos chest = new BlockPos(12, 64, 0);
        game.serverLevel.m_7731_(chest, Blocks.f_50087_.m_49966_(), 3);
        PlayerInteractEvent.RightClickBlock use = new PlayerInteractEvent.RightClickBlock(game.player, InteractionHand.MAIN_HAND, chest,
                new BlockHitResult(Vec3.m_82512_(chest), chest, false));
        // post returning true means a listener cancelled the right-click; the raid has not been
        // brought to ACTIVE here.
        assertTrue(MinecraftForge.EVENT_BUS.post(use));
        // Removes the block again so later tests find the spot empty.
        game.serverLevel.m_7471_(chest, false);
    }

    @Test
    void theBoundaryIsDrawnAsLines() {
        game.tick();
        GuiGraphics g = game.renderFrame(0, 0);
        // Boundary lines are read from the buffer for RenderType m_110504_; vertices are relative
        // to the camera, so the edges at x -14 and 35, one past the last boundary block 34, appear
        // shifted by the player's m_20185_.
        List<Vector3f> lines = g.m_280091_().vertices(RenderType.m_110504_());
        float camX = (float) game.player.m_20185_();
        assertTrue(lines.stream().anyMatch(v -> Math.abs(v.x - (-14 - camX)) < 1e-3));
        assertTrue(lines.stream().anyMatch(v -> Math.abs(v.x - (35 - camX)) < 1e-3));
    }
}
