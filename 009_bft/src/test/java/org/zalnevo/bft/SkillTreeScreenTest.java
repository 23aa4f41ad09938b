/*
 * Drives the skill tree through its screen and its server-side manager, using the Game and helpers
 * shared from Tree. Before each test, reset gets fresh PlayerSkillData with 10 points. Tests then
 * unlock nodes by clicking on the screen or through tryUnlockNode. They check points, attribute
 * bonuses, learned skills, sent packets and the saved profession config. addNode grows the warrior
 * tree under wa_root with skill nodes or quest-gated nodes; it only adds a node whose id is not
 * there yet.
 */
package org.zalnevo.bft;

import com.mojang.blaze3d.platform.InputConstants;
import dev.ftb.mods.ftbquests.client.ClientQuestFile;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphics.DrawnText;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.fml.loading.FMLPaths;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.zalnevo.bft.capability.PlayerSkillData;
import org.zalnevo.bft.config.dto.ProfessionConfig;
import org.zalnevo.bft.config.dto.SkillConfig;
import org.zalnevo.bft.config.dto.SkillNodeConfig;
import org.zalnevo.bft.ui.SkillSlotScreen;
import org.zalnevo.bft.ui.SkillTreeScreen;
import yesman.epicfight.api.data.reloader.SkillManager;
import yesman.epicfight.api.forgeevent.SkillBuildEvent;
import yesman.epicfight.network.EpicFightNetworkManager;
import yesman.epicfight.network.client.CPChangeSkill;
import yesman.epicfight.network.server.SPAddLearnedSkill;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.skill.dodge.DodgeSkill;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

import java.nio.file.Files;
import java.util.Date;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.zalnevo.bft.Tree.bonus;
import static org.zalnevo.bft.Tree.game;
import static org.zalnevo.bft.Tree.mc;
import static org.zalnevo.bft.Tree.click;
import static org.zalnevo.bft.Tree.clickNode;
import static org.zalnevo.bft.Tree.node;
import static org.zalnevo.bft.Tree.open;
import static org.zalnevo.bft.Tree.profession;
import static org.zalnevo.bft.Tree.tooltip;

/** The tree screen, 800×600, showing the warrior; the player has 10 points. */
class SkillTreeScreenTest {
    private PlayerSkillData data;

    @BeforeEach
    void reset() {
        data = Tree.fresh();
        data.setSkillPoints(10);
        // Adding zero points leaves the count at 10; the same command is run again in later tests
        // after server-side changes and before the screen is opened.
        game.runCommand("bftree points add Alice 0");
    }

    /** A node after wa_root: a skill node teaching the skill, or gated on a quest. */
    private static String addNode(String id, int y, Skill skill, String quest) {
        SkillNodeConfig n = new SkillNodeConfig();
        n.setId(id);
        n.setX(2);
        n.setY(y);
        n.setCost(1);
        n.setIcon("minecraft:book");
        if (skill != null) {
            n.setTypeJson("skill");
            SkillConfig sc = new SkillConfig();
            sc.setSkillId(skill.getRegistryName().toString());
            // -1 leaves the slot unset; unlocking or choosing a slot later writes that slot's
            // universal ordinal here, as the roll tests check.
            sc.setSlotIndex(-1);
            n.setSkillConfig(sc);
        } else {
            n.setTypeJson("attribute");
            n.setFtbQuestId(quest);
            // Attribute nodes are gated on the quest whose id is given as hex text, and that quest
            // must be completed before the node unlocks.
            n.setQuestRequired(true);
        }
        // The config keeps nodes between tests, so a repeated id is not added twice.
        if (profession("warrior").getNodeById(id) == null) {
            BFTreeMod.getConfigManager().addNode("warrior", n, "wa_root");
        }
        return id;
    }

    @Test
    void inventoryButtonOpensTheTree() {
        mc.setScreen(new InventoryScreen(mc.f_91074_));
        GuiGraphics g = game.renderFrame(10, 42);
        // The tree button is a 20×20 fill from (0, 38); the cursor at (10, 42) is inside it, so
        // its tooltip is drawn and the click lands on it.
        assertTrue(g.fills.stream().anyMatch(f -> f.x1() == 0 && f.y1() == 38 && f.x2() == 20 && f.y2() == 58));
        assertTrue(tooltip(g).contains("screen.bf_tree.button.tree"));
        assertTrue(game.mouseClick(10, 42, 0));
        assertInstanceOf(SkillTreeScreen.class, mc.f_91080_);
    }

    @Test
    void keyKOpensAndClosesTheTree() {
        // Key code 75 is marked pressed, and the tick turns it into opening the tree; the same key
        // code sent to the open screen closes it.
        KeyMapping.m_90835_(InputConstants.Type.KEYSYM.m_84895_(75));
        game.tick();
        assertInstanceOf(SkillTreeScreen.class, mc.f_91080_);
        mc.f_91080_.m_7933_(75, 0, 0);
        assertNull(mc.f_91080_);
    }

    @Test
    void browsingShowsPointsAndNodeTooltips() {
        SkillTreeScreen screen = open("warrior");
        int[] root = node("warrior", "wa_root");
        GuiGraphics g = game.renderFrame(root[0], root[1]);
        assertTrue(g.strings().contains("可用: 10"));
        // The root costs 5 of the 10 points.
        assertTrue(tooltip(g).contains("花费 5 能力点"));
        assertTrue(tooltip(g).contains("点击解锁"));
        // At the default zoom, 50 pixels right of the root is off the node.
        assertTrue(tooltip(game.renderFrame(root[0] + 50, root[1])).isEmpty());
        // Scrolling 20 at the root's position zooms around the cursor: the root stays under it and
        // grows, so 50 pixels off still hits it.
        screen.m_6050_(root[0], root[1], 20);
        assertTrue(tooltip(game.renderFrame(root[0], root[1])).contains("点击解锁"), "the node under the cursor stays there");
        assertTrue(tooltip(game.renderFrame(root[0] + 50, root[1])).contains("点击解锁"), "three times as large");
    }

    @Test
    void clickingUnlocksInOrderWhilePointsLast() {
        BFTreeMod.getSkillTreeManager().switchProfession(game.player, "warrior");
        open("warrior");
        clickNode("warrior", "wa_ad1");
        // wa_ad1 needs wa_root first, and the refused click spends nothing.
        assertFalse(data.isNodeUnlocked("warrior", "wa_ad1"), "its parent is locked");
        clickNode("warrior", "wa_root");
        assertTrue(data.isNodeUnlocked("warrior", "wa_root"));
        // The root costs 5, so 10 - 5 = 5 points stay available.
        assertEquals(5, data.getAvailablePoints("warrior"));
        assertEquals(2.0, bonus("warrior", "wa_root").m_22218_());
        data.setSkillPoints(9);
        clickNode("warrior", "wa_ad1");
        // Total points of 9 minus the 5 already spent leave 4, short of wa_ad1's cost of 5.
        assertFalse(data.isNodeUnlocked("warrior", "wa_ad1"), "4 points do not pay 5");
        Skill roll = SkillManager.getSkill("epicfight:roll");
        // The roll node costs 1 of the 4 points. Unlocking it teaches roll to the server player,
        // sends SPAddLearnedSkill and moves the node's slot from -1 to the dodge slot.
        clickNode("warrior", addNode("sk_roll", 8, roll, null));
        assertTrue(EpicFightCapabilities.getServerPlayerPatch(game.player).getSkillCapability().hasLearned(roll));
        assertTrue(EpicFightNetworkManager.SENT.stream().anyMatch(p -> p instanceof SPAddLearnedSkill));
        assertEquals(SkillSlots.DODGE.universalOrdinal(), profession("warrior").getNodeById("sk_roll").getSkillConfig().getSlotIndex());
    }

    @Test
    void questGateHoldsUntilTheQuestIsDone() {
        Quest quest = ServerQuestFile.INSTANCE.add(new Quest(0x1A));
        BFTreeMod.getSkillTreeManager().tryUnlockNode(game.player, "warrior", "wa_root");
        addNode("gated", 7, null, "1A");
        // The gate refuses before any point is spent: the 5 left after the root stay 5.
        assertEquals("QUEST_NOT_COMPLETED", BFTreeMod.getSkillTreeManager().tryUnlockNode(game.player, "warrior", "gated").name());
        assertEquals(5, data.getAvailablePoints("warrior"));
        // Completing the quest for the player's team data opens the gate.
        ServerQuestFile.INSTANCE.getOrCreateTeamData(game.player).setCompleted(quest.id, new Date());
        BFTreeMod.getSkillTreeManager().tryUnlockNode(game.player, "warrior", "gated");
        assertTrue(data.isNodeUnlocked("warrior", "gated"));
        // The high quest is never completed, so its gate must still refuse.
        ServerQuestFile.INSTANCE.add(new Quest(0x800000000000001AL));
        addNode("gated_high", 8, null, "800000000000001A");
        assertEquals("QUEST_NOT_COMPLETED", BFTreeMod.getSkillTreeManager().tryUnlockNode(game.player, "warrior", "gated_high").name(),
                "an id with the top bit set gates too");
    }

    @Test
    void activatingAProfessionSwapsTheBonuses() {
        // 20 points pay for both roots at 5 each.
        data.setSkillPoints(20);
        BFTreeMod.getSkillTreeManager().switchProfession(game.player, "warrior");
        BFTreeMod.getSkillTreeManager().tryUnlockNode(game.player, "warrior", "wa_root");
        BFTreeMod.getSkillTreeManager().tryUnlockNode(game.player, "mage", "ma_root");
        game.runCommand("bftree points add Alice 0");
        open("mage");
        // Activating mage removes the warrior root's bonus and adds the mage root's spell power
        // modifier. That modifier's UUID is built from the bytes of the profession and node id
        // joined by "::".
        click("启用职业");
        assertEquals("mage", data.getActiveProfessionId());
        assertNull(bonus("warrior", "wa_root"));
        assertNotNull(game.player.m_21051_(io.redspace.ironsspellbooks.api.registry.AttributeRegistry.SPELL_POWER.get())
                .m_22111_(java.util.UUID.nameUUIDFromBytes("mage::ma_root".getBytes())));
        assertTrue(game.renderFrame(0, 0).strings().contains("当前职业"));
    }

    @Test
    void tenLevelsBuyAPoint() {
        // Each exchange trades 10 levels for 1 point: 12 levels become 2 and points go from 10 to
        // 11; with 9 levels, the second click changes nothing.
        game.player.f_36078_ = 12;
        open("warrior");
        click("兑换能力点");
        assertEquals(2, game.player.f_36078_);
        assertEquals(11, data.getSkillPoints());
        game.player.f_36078_ = 9;
        click("兑换能力点");
        assertEquals(9, game.player.f_36078_);
        assertEquals(11, data.getSkillPoints());
    }

    @Test
    void doubleClickOnALockedQuestNodeOpensTheQuest() {
        Quest quest = ClientQuestFile.INSTANCE.add(new Quest(0x2B));
        addNode("quest_node", 6, null, "2B");
        open("warrior");
        // Cleared so that the assertion sees only the quests opened by this test's clicks.
        ClientQuestFile.OPENED.clear();
        clickNode("warrior", "quest_node");
        // The second click makes a double click; afterwards the opened list holds this quest
        // exactly once.
        clickNode("warrior", "quest_node");
        assertEquals(List.of(quest), ClientQuestFile.OPENED);
    }

    @Test
    void doubleClickOnALearnedSkillChoosesItsSlot() throws Exception {
        Skill step = new SkillBuildEvent().createRegistryWorker("test").build("step", DodgeSkill::new, DodgeSkill.createDodgeBuilder());
        Skill roll = SkillManager.getSkill("epicfight:roll");
        // The server player and the client player both hold step in the dodge slot before roll is
        // chosen.
        EpicFightCapabilities.getServerPlayerPatch(game.player).getSkillCapability().getSkillContainerFor(SkillSlots.DODGE).setSkill(step);
        EpicFightCapabilities.getLocalPlayerPatch(mc.f_91074_).getSkillCapability().getSkillContainerFor(SkillSlots.DODGE).setSkill(step);
        BFTreeMod.getSkillTreeManager().tryUnlockNode(game.player, "warrior", "wa_root");
        BFTreeMod.getSkillTreeManager().tryUnlockNode(game.player, "warrior", addNode("sk1", 5, roll, null));
        game.runCommand("bftree points add Alice 0");
        open("warrior");
        clickNode("warrior", "sk1");
        clickNode("warrior", "sk1");
        assertInstanceOf(SkillSlotScreen.class, mc.f_91080_);
        // Clicks the button labelled with the dodge slot's translated name.
        click(Component.m_237115_(yesman.epicfight.skill.SkillSlot.ENUM_MANAGER.toTranslated(SkillSlots.DODGE)).getString());
        // The last packet sent must be a CPChangeSkill carrying roll.
        assertTrue(EpicFightNetworkManager.SENT.get(EpicFightNetworkManager.SENT.size() - 1) instanceof CPChangeSkill change && change.skill() == roll);
        int ordinal = SkillSlots.DODGE.universalOrdinal();
        assertEquals(ordinal, profession("warrior").getNodeById("sk1").getSkillConfig().getSlotIndex());
        String file = Files.readString(FMLPaths.CONFIGDIR.get().resolve("bf_tree/professions/warrior.json"));
        // The saved warrior.json holds the new slot index, with or without a space after the
        // colon.
        assertTrue(file.contains("\"slot_index\": " + ordinal) || file.contains("\"slot_index\":" + ordinal), file);
    }
}
