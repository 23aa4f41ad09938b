/*
 * Shared fixture for the tree tests: one booted game and client, reset by fresh before each test,
 * plus helpers that read the player's skill data, attack damage bonuses and chat, and that drive
 * the skill tree screen. The screen helpers render a frame, find drawn text or compute a grid
 * cell, and then click there. They assume open has laid the screen out at 800×600, and cell's
 * arithmetic must match the screen's own placement of nodes, or every click by node lands in the
 * wrong spot.
 */
package org.zalnevo.bft;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphics.DrawnText;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import org.zalnevo.bft.capability.ModCapabilities;
import org.zalnevo.bft.capability.PlayerSkillData;
import org.zalnevo.bft.config.dto.ProfessionConfig;
import org.zalnevo.bft.config.dto.SkillNodeConfig;
import org.zalnevo.bft.ui.SkillTreeScreen;
import standin.Game;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

/** The game the tree tests share: the op player Alice in survival, with no skill data. */
final class Tree {
    /**
     * Static, so the game is booted once and its state carries from test to test; fresh is what
     * each test calls to clear it.
     */
    static final Game game = Game.boot();
    static final Minecraft mc = Minecraft.m_91087_();

    private Tree() {
    }

    /** The player's data, emptied, no bonus left, no screen open. */
    static PlayerSkillData fresh() {
        // The screen is closed first so nothing opened by an earlier test stays on top.
        mc.setScreen(null);
        PlayerSkillData data = data();
        // Modifiers are removed while the active profession id can still be read, before resetAll;
        // with no active profession there is nothing to remove.
        if (data.getActiveProfessionId() != null) {
            BFTreeMod.getSkillTreeManager().removeAllModifiers(game.player, data.getActiveProfessionId());
        }
        data.resetAll();
        game.player.creative = false;
        game.player.f_36078_ = 0;
        // Cleared so lastMessage and lastComponent only see messages sent during the current test.
        game.player.received.clear();
        return data;
    }

    static PlayerSkillData data() {
        return game.player.getCapability(ModCapabilities.PLAYER_SKILL_DATA).resolve().orElseThrow();
    }

    /** The node's attack damage modifier on the player, or null. */
    static AttributeModifier bonus(String profession, String node) {
        // Must be built the same way as the mod's modifier id, from the UTF-8 bytes of
        // "profession::node", or the lookup returns null even when the bonus is on.
        UUID id = UUID.nameUUIDFromBytes((profession + "::" + node).getBytes(StandardCharsets.UTF_8));
        return game.player.m_21051_(Attributes.f_22281_).m_22111_(id);
    }

    static String lastMessage() {
        // Throws if no message has been received since fresh cleared the list.
        return game.player.received.get(game.player.received.size() - 1).getString();
    }

    static Component lastComponent() {
        return game.player.received.get(game.player.received.size() - 1);
    }

    static ProfessionConfig profession(String id) {
        return BFTreeMod.getConfigManager().getProfession(id);
    }

    static SkillTreeScreen open(String professionId) {
        mc.setScreen(new SkillTreeScreen(BFTreeMod.getConfigManager()));
        // Lays the new screen out at 800×600 before the first frame; cell and the tests' fixed
        // coordinates assume that size.
        mc.f_91080_.m_6575_(mc, 800, 600);
        click(profession(professionId).getName());
        // The cast holds only while clicking the profession name leaves the tree screen open.
        return (SkillTreeScreen) mc.f_91080_;
    }

    /** Renders with the mouse on the label, then clicks there. */
    static void click(String label) {
        // The first frame, with the mouse at 0,0, only records where each text is drawn. The
        // second puts the mouse one pixel inside the label, so the click lands where the screen
        // has just seen the mouse hover.
        GuiGraphics g = game.renderFrame(0, 0);
        DrawnText t = g.texts.stream().filter(x -> x.text().equals(label)).findFirst()
                .orElseThrow(() -> new AssertionError("no " + label + " in " + g.strings()));
        game.renderFrame(t.x() + 1, t.y() + 1);
        game.mouseClick(t.x() + 1, t.y() + 1, 0);
    }

    /** The screen point at the middle of a grid cell of the shown profession (zoom 1: 60 px a cell, the tree centred). */
    static int[] cell(String professionId, int x, int y) {
        List<SkillNodeConfig> nodes = profession(professionId).getNodes();
        int minX = nodes.stream().mapToInt(SkillNodeConfig::getX).min().orElseThrow();
        int maxX = nodes.stream().mapToInt(SkillNodeConfig::getX).max().orElseThrow();
        int minY = nodes.stream().mapToInt(SkillNodeConfig::getY).min().orElseThrow();
        int maxY = nodes.stream().mapToInt(SkillNodeConfig::getY).max().orElseThrow();
        // The middle of the node range, (minX+maxX)/2, is placed at 75 + 725/2, and each column is
        // 60 px wide. For example, nodes from x 0 to 8 give left = 437.5 - 240 = 197.5, so column
        // 2 maps to (int)(197.5 + 120 + 20) = 337.
        double left = 75 + 725 / 2.0 - (minX + maxX) / 2.0 * 60;
        double top = 36 + 528 / 2.0 - (minY + maxY) / 2.0 * 60;
        return new int[]{(int) (left + x * 60 + 20), (int) (top + y * 60 + 20)};
    }

    static int[] node(String professionId, String nodeId) {
        SkillNodeConfig n = profession(professionId).getNodeById(nodeId);
        return cell(professionId, n.getX(), n.getY());
    }

    static void clickAt(int[] p) {
        game.renderFrame(p[0], p[1]);
        game.mouseClick(p[0], p[1], 0);
    }

    static void clickNode(String professionId, String nodeId) {
        clickAt(node(professionId, nodeId));
    }

    static List<String> tooltip(GuiGraphics g) {
        return g.tooltips.stream().map(Component::getString).toList();
    }
}
