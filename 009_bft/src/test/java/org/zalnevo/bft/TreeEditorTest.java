/*
 * Drives the skill tree editor as a creative player. Each test opens the warrior tree at 800×600
 * and turns on edit mode, then clicks, types and scrolls through the real screens. It checks both
 * the loaded profession and its saved JSON file. Node editing goes through NodeEditScreen, which a
 * click on a node or an empty cell opens and whose save or delete button leads back to the tree.
 * Creating a profession goes through ProfessionCreateScreen and needs creative mode.
 */
package org.zalnevo.bft;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphics.DrawnText;
import net.minecraftforge.fml.loading.FMLPaths;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.zalnevo.bft.config.dto.SkillNodeConfig;
import org.zalnevo.bft.ui.SkillTreeScreen;
import org.zalnevo.bft.ui.editor.NodeEditScreen;
import org.zalnevo.bft.ui.editor.ProfessionCreateScreen;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.zalnevo.bft.Tree.cell;
import static org.zalnevo.bft.Tree.click;
import static org.zalnevo.bft.Tree.clickAt;
import static org.zalnevo.bft.Tree.clickNode;
import static org.zalnevo.bft.Tree.game;
import static org.zalnevo.bft.Tree.mc;
import static org.zalnevo.bft.Tree.open;
import static org.zalnevo.bft.Tree.profession;

/** The creative player edits the warrior's tree (800×600). */
class TreeEditorTest {
    private static final Path PROFESSIONS = FMLPaths.CONFIGDIR.get().resolve("bf_tree").resolve("professions");
    private SkillTreeScreen tree;

    @BeforeEach
    void editMode() {
        Tree.fresh();
        // Set on both game.player and mc.f_91074_; the creation test shows that the server
        // player's flag alone decides whether a profession is created.
        game.player.creative = true;
        mc.f_91074_.creative = true;
        tree = open("warrior");
        GuiGraphics g = game.renderFrame(0, 0);
        DrawnText label = g.texts.stream().filter(t -> t.text().equals("编辑")).findFirst().orElseThrow();
        // The click lands to the right of the label: 20 px past the label's font width and 3 px
        // below its top.
        game.mouseClick(label.x() + mc.f_91062_.m_92895_("编辑") + 6 + 14, label.y() + 3, 0);
        assertTrue(tree.isEditMode());
    }

    private static String file(String id) throws IOException {
        return Files.readString(PROFESSIONS.resolve(id + ".json"));
    }

    /** In the open node editor: the field under a label gets the text typed. */
    private static void type(String label, String text) {
        GuiGraphics g = game.renderFrame(0, 0);
        DrawnText t = g.texts.stream().filter(x -> x.text().equals(label)).findFirst().orElseThrow();
        // Clicks 5 px in and one font line plus 8 px below the label, inside the field drawn under
        // it. Five events with key code 259 go to the screen before each character is typed
        // through m_5534_.
        clickAt(new int[]{t.x() + 5, t.y() + mc.f_91062_.f_92710_ + 3 + 5});
        for (int i = 0; i < 5; i++) {
            mc.f_91080_.m_7933_(259, 0, 0);
        }
        text.chars().forEach(c -> mc.f_91080_.m_5534_((char) c, 0));
    }

    private static void resize() {
        // Lays the current screen out again at 800×600; the tests call it after a click opens the
        // node editor and before they search its labels.
        mc.f_91080_.m_6575_(mc, 800, 600);
    }

    @Test
    void creatingAProfessionNamesItAfterItsName() throws IOException {
        // Creating the same name twice gives fire_mage_ and then fire_mage__1, so a clashing id
        // gets a numbered suffix.
        for (String expected : List.of("fire_mage_", "fire_mage__1")) {
            mc.setScreen(new ProfessionCreateScreen(tree));
            "Fire Mage!".chars().forEach(c -> mc.f_91080_.m_5534_((char) c, 0));
            click("创建");
            assertNotNull(profession(expected), expected);
            assertTrue(file(expected).contains("Fire Mage!"));
        }
        // With the server player no longer creative, pressing create must leave the count
        // unchanged.
        game.player.creative = false;
        int before = BFTreeMod.getConfigManager().getAllProfessions().size();
        mc.setScreen(new ProfessionCreateScreen(tree));
        "Other".chars().forEach(c -> mc.f_91080_.m_5534_((char) c, 0));
        click("创建");
        assertEquals(before, BFTreeMod.getConfigManager().getAllProfessions().size(), "only creative players create");
    }

    @Test
    void aNodeIsAddedOnAnEmptyCellButNotAboveTheGrid() throws IOException {
        // Pressing button 1 at (400,300), dragging 100 px down and releasing shifts the view by
        // 100. That is why the click above row -1 adds 100 to the cell's y.
        game.mouseClick(400, 300, 1);
        tree.m_7979_(400, 400, 1, 0, 100);
        game.mouseRelease(400, 400, 1);
        int[] above = cell("warrior", 7, -1);
        clickAt(new int[]{above[0], above[1] + 100});
        assertFalse(mc.f_91080_ instanceof NodeEditScreen, "no node above the top row");
        // The reverse drag restores the view, so the coordinates from cell are right again.
        game.mouseClick(400, 400, 1);
        tree.m_7979_(400, 300, 1, 0, -100);
        game.mouseRelease(400, 300, 1);
        // The cell right of the rightmost node, on that node's row, is empty and inside the grid,
        // so clicking it opens the editor for a new node.
        SkillNodeConfig last = profession("warrior").getNodes().stream().max(java.util.Comparator.comparingInt(SkillNodeConfig::getX)).orElseThrow();
        int x = last.getX() + 1;
        int y = last.getY();
        clickAt(cell("warrior", x, y));
        NodeEditScreen editor = assertInstanceOf(NodeEditScreen.class, mc.f_91080_);
        resize();
        click("attribute.name.generic.attack_damage (minecraft:generic.attack_damage)");
        String armor = "attribute.name.generic.armor (minecraft:generic.armor)";
        // The attribute list is scrolled by m_6050_ with -1, up to 30 times, until the armor entry
        // is drawn and so can be clicked.
        for (int i = 0; i < 30 && !game.renderFrame(0, 0).strings().contains(armor); i++) {
            mc.f_91080_.m_6050_(0, 0, -1);
        }
        click(armor);
        type("消耗", "3");
        click("保存");
        // A node added this way gets the id n1.
        SkillNodeConfig added = profession("warrior").getNodeById("n1");
        assertEquals(x, added.getX());
        assertEquals(y, added.getY());
        assertEquals(3, added.getCost());
        assertEquals("minecraft:generic.armor", added.getAttributeConfig().getAttributeId());
        assertTrue(file("warrior").contains("\"n1\""));
        assertInstanceOf(SkillTreeScreen.class, mc.f_91080_);
        assertNotNull(editor);
    }

    @Test
    void editingANodeKeepsItsLinks() throws IOException {
        // Copied so the comparison after saving is against the links as they were before the edit.
        List<String> links = List.copyOf(profession("warrior").getNodeById("wa_ad1").getConnections());
        clickNode("warrior", "wa_ad1");
        assertInstanceOf(NodeEditScreen.class, mc.f_91080_);
        resize();
        type("消耗", "7");
        click("保存");
        SkillNodeConfig edited = profession("warrior").getNodeById("wa_ad1");
        assertEquals(7, edited.getCost());
        assertEquals(links, edited.getConnections());
        assertTrue(file("warrior").contains("\"cost\": 7"));
    }

    @Test
    void deletingANodeRemovesItsLinks() throws IOException {
        clickNode("warrior", "wa_ad4");
        resize();
        // Deleting wa_ad4 must also drop it from wa_ad3's links, both in memory and in the file.
        click("删除节点");
        assertNull(profession("warrior").getNodeById("wa_ad4"));
        assertFalse(profession("warrior").getNodeById("wa_ad3").getConnections().contains("wa_ad4"));
        assertFalse(file("warrior").contains("wa_ad4"));
    }

    @Test
    void aLinkHandleJoinsTwoNodes() throws IOException {
        SkillNodeConfig from = profession("warrior").getNodeById("wa_ak3");
        int[] center = cell("warrior", from.getX(), from.getY());
        boolean freeBelow = profession("warrior").getNodes().stream().noneMatch(n -> n.getX() == from.getX() && n.getY() == from.getY() + 1);
        // The handle sits 29 px from the centre: below it when the cell below is free, otherwise
        // above it.
        int[] handle = freeBelow ? new int[]{center[0], center[1] + 29} : new int[]{center[0], center[1] - 29};
        clickAt(handle);
        clickNode("warrior", "wa_h4");
        assertTrue(profession("warrior").getNodeById("wa_ak3").getConnections().contains("wa_h4"));
        // Spaces are stripped so the match doesn't depend on how the saved JSON is spaced.
        assertTrue(file("warrior").replace(" ", "").contains("\"id\":\"wa_ak3\""));
    }
}
