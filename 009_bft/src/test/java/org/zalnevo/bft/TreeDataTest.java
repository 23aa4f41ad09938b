/*
 * Covers skill data outside the screen: the player capability and its NBT round trip, and loading
 * and writing profession JSON files under config/bf_tree/professions. It also covers resyncing on
 * login, dimension change and respawn, the FTB Quests reward and task types the mod registers, and
 * the automatic linking of nodes. Every test starts with Alice holding 10 points, warrior active
 * and wa_root unlocked, so the root's attack damage bonus is present. Tests that change config
 * files act on the same files that later tests read.
 */
package org.zalnevo.bft;

import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.reward.Reward;
import dev.ftb.mods.ftbquests.quest.reward.RewardTypes;
import dev.ftb.mods.ftbquests.quest.task.AbstractBooleanTask;
import dev.ftb.mods.ftbquests.quest.task.TaskTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.zalnevo.bft.capability.ModCapabilities;
import org.zalnevo.bft.capability.PlayerSkillData;
import org.zalnevo.bft.capability.PlayerSkillDataProvider;
import org.zalnevo.bft.config.ConfigManager;
import org.zalnevo.bft.config.dto.ProfessionConfig;
import org.zalnevo.bft.config.dto.SkillNodeConfig;
import org.zalnevo.bft.ui.ClientSkillDataCache;
import yesman.epicfight.api.data.reloader.SkillManager;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.zalnevo.bft.Tree.bonus;
import static org.zalnevo.bft.Tree.data;
import static org.zalnevo.bft.Tree.game;

class TreeDataTest {
    /**
     * The directory where the mod writes the default professions and where the editor saves.
     */
    private static final Path PROFESSIONS = FMLPaths.CONFIGDIR.get().resolve("bf_tree").resolve("professions");
    private PlayerSkillData data;

    @BeforeEach
    void reset() {
        data = Tree.fresh();
        data.setSkillPoints(10);
        BFTreeMod.getSkillTreeManager().switchProfession(game.player, "warrior");
        // Unlocking the root leaves 10 total points but only 5 available to the warrior.
        BFTreeMod.getSkillTreeManager().tryUnlockNode(game.player, "warrior", "wa_root");
    }

    @Test
    void playersCarrySkillDataSavedAsNbt() {
        Entity zombie = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("zombie")).m_20615_(game.serverLevel);
        // The capability is attached only to players, so a zombie has none.
        assertFalse(zombie.getCapability(ModCapabilities.PLAYER_SKILL_DATA).isPresent());
        PlayerSkillDataProvider copy = new PlayerSkillDataProvider();
        // Writing the data to NBT and reading it into a new provider must keep the points, the
        // active profession, the unlocked nodes and the available count derived from them.
        copy.deserializeNBT(data.serializeNBT());
        PlayerSkillData loaded = copy.getCapability(ModCapabilities.PLAYER_SKILL_DATA, null).resolve().orElseThrow();
        assertEquals(10, loaded.getSkillPoints());
        assertEquals("warrior", loaded.getActiveProfessionId());
        assertTrue(loaded.isNodeUnlocked("warrior", "wa_root"));
        assertEquals(5, loaded.getAvailablePoints("warrior"));
    }

    @Test
    void theDefaultProfessionsAreWrittenAndBadFilesSkipped() throws IOException {
        for (String id : List.of("puppeteer", "puppet_mage", "battle_mage", "gunslinger", "gun_mage", "mage", "penitent", "warrior")) {
            assertTrue(Files.exists(PROFESSIONS.resolve(id + ".json")), id);
            assertNotNull(BFTreeMod.getConfigManager().getProfession(id), id);
        }
        // loadAll takes a root directory and reads bf_tree/professions under it, so the temporary
        // tree copies that layout.
        Path other = Files.createTempDirectory("bf_tree");
        Path dir = Files.createDirectories(other.resolve("bf_tree").resolve("professions"));
        Files.copy(PROFESSIONS.resolve("mage.json"), dir.resolve("mage.json"));
        // A node with an x of -1 makes the whole file invalid; loadAll must skip that file and
        // still load mage.
        Files.writeString(dir.resolve("bad.json"), "{\"id\": \"bad\", \"name\": \"Bad\", \"nodes\": [{\"id\": \"x\", \"x\": -1, \"y\": 0, \"cost\": 1}]}");
        ConfigManager manager = new ConfigManager();
        manager.loadAll(other);
        assertEquals(List.of("mage"), manager.getAllProfessions().stream().map(ProfessionConfig::getId).toList());
    }

    @Test
    void logInAndDimensionChangeResync() {
        // Both events name the same level as source and target, and each is posted on the Forge
        // bus just as the game would post it.
        for (PlayerEvent event : List.of(new PlayerEvent.PlayerLoggedInEvent(game.player),
                new PlayerEvent.PlayerChangedDimensionEvent(game.player, game.serverLevel.m_46472_(), game.serverLevel.m_46472_()))) {
            // Before each event, the root's modifier id is passed to m_22120_ and a point is
            // added. The checks after the post then show the bonus present and the client cache
            // holding the new total.
            game.player.m_21051_(Attributes.f_22281_).m_22120_(UUID.nameUUIDFromBytes("warrior::wa_root".getBytes()));
            data.addSkillPoints(1);
            MinecraftForge.EVENT_BUS.post(event);
            assertNotNull(bonus("warrior", "wa_root"));
            assertEquals(data.getSkillPoints(), ClientSkillDataCache.getData().getSkillPoints());
            assertEquals("warrior", ClientSkillDataCache.getData().getActiveProfessionId());
        }
    }

    @Test
    void respawnKeepsTheDataAndTheBonuses() {
        // data() is read again after the respawn instead of using the field, so the check covers
        // whatever capability the player carries then.
        game.respawn(false);
        assertEquals(10, data().getSkillPoints());
        assertEquals("warrior", data().getActiveProfessionId());
        assertTrue(data().isNodeUnlocked("warrior", "wa_root"));
        assertEquals(2.0, bonus("warrior", "wa_root").m_22218_());
    }

    @Test
    void skillPointRewardAddsPoints() {
        // Builds the reward through its registered type id, as a quest file would.
        Reward reward = RewardTypes.TYPES.get(new ResourceLocation("bf_tree", "skill_points")).provider.create(1, new Quest(2));
        CompoundTag tag = new CompoundTag();
        // The reward reads its amount from the "points" key; it is 3 here, so claiming turns the
        // 10 points into 13.
        tag.m_128405_("points", 3);
        reward.readData(tag);
        assertEquals("能力点+3", reward.getAltTitle().getString());
        reward.claim(game.player, true);
        assertEquals(13, data.getSkillPoints());
        // The claim reply is a translatable message whose only argument is the amount, 3.
        TranslatableContents claimed = (TranslatableContents) Tree.lastComponent().m_214077_();
        assertEquals("bf_tree.reward.claimed", claimed.m_237508_());
        assertEquals(List.of(3), List.of(claimed.m_237523_()));
    }

    @Test
    void skillEquippedTaskWaitsForTheSkillInASlot() {
        // The task is likewise built from its registered type and reads the skill id from
        // "skillId".
        AbstractBooleanTask task = (AbstractBooleanTask) TaskTypes.TYPES.get(new ResourceLocation("bf_tree", "skill_equipped")).provider.create(3, new Quest(4));
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("skillId", "epicfight:roll");
        task.readData(tag);
        var team = ServerQuestFile.INSTANCE.getOrCreateTeamData(game.player);
        // With no skill in the dodge slot, the task can't be submitted; putting epicfight:roll
        // there makes it submittable.
        assertFalse(task.canSubmit(team, game.player));
        var dodge = EpicFightCapabilities.getServerPlayerPatch(game.player).getSkillCapability().getSkillContainerFor(SkillSlots.DODGE);
        dodge.setSkill(SkillManager.getSkill("epicfight:roll"));
        assertTrue(task.canSubmit(team, game.player));
        // The slot is emptied again because the game, and so this player, is shared with later
        // tests.
        dodge.setSkill(null);
    }

    @Test
    void deletedProfessionIsGoneEverywhere() {
        // The id is derived from the name given; the test only relies on it naming the new JSON
        // file.
        String id = BFTreeMod.getConfigManager().createProfession("Doomed").getId();
        assertTrue(Files.exists(PROFESSIONS.resolve(id + ".json")));
        // Deleting must remove both the file and the loaded profession.
        BFTreeMod.getConfigManager().deleteProfession(id);
        assertFalse(Files.exists(PROFESSIONS.resolve(id + ".json")));
        assertNull(BFTreeMod.getConfigManager().getProfession(id));
    }

    @Test
    void autoLinkGivesEachNodeTheNearestLeftParent() throws IOException {
        ConfigManager manager = BFTreeMod.getConfigManager();
        // Relinks the warrior tree and saves it; the loop then checks the linking rule on every
        // node.
        manager.optimizeConnections("warrior");
        List<SkillNodeConfig> nodes = manager.getProfession("warrior").getNodes();
        Map<String, SkillNodeConfig> byId = nodes.stream().collect(Collectors.toMap(SkillNodeConfig::getId, n -> n));
        int minX = nodes.stream().mapToInt(SkillNodeConfig::getX).min().orElseThrow();
        for (SkillNodeConfig node : nodes) {
            List<SkillNodeConfig> parents = nodes.stream().filter(p -> p.getConnections().contains(node.getId())).toList();
            // Nodes in the leftmost column are roots and must have no parent.
            if (node.getX() == minX) {
                assertTrue(parents.isEmpty(), node.getId());
            } else {
                // Any other node has exactly one parent, to its left, and no node left of it is
                // closer by Manhattan distance (ties are allowed). For example, a node at (3,2)
                // with candidates at (2,2), distance 1, and (1,0), distance 4, must be linked from
                // (2,2).
                assertEquals(1, parents.size(), node.getId());
                SkillNodeConfig parent = parents.get(0);
                assertTrue(parent.getX() < node.getX());
                int dist = Math.abs(parent.getX() - node.getX()) + Math.abs(parent.getY() - node.getY());
                assertTrue(nodes.stream().filter(c -> c.getX() < node.getX())
                        .allMatch(c -> Math.abs(c.getX() - node.getX()) + Math.abs(c.getY() - node.getY()) >= dist), node.getId());
            }
        }
        // Checks only that some node id appears in the saved file, as a sign that the relinked
        // tree was written.
        assertTrue(Files.readString(PROFESSIONS.resolve("warrior.json")).contains(byId.values().iterator().next().getId()));
    }
}
