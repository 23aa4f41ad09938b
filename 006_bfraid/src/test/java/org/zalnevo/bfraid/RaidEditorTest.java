/*
 * Tests the raid config editor and the config files against a game this class boots itself. Before
 * each test, the screen is closed and the bf_raid config directory and every in-memory config are
 * deleted. Configs are then reloaded, so the defaults are rewritten as on a fresh server start.
 * The tests find widgets by the text drawn in a rendered frame, click or type there, and then read
 * the JSON files on disk or ask the config manager.
 */
package org.zalnevo.bfraid;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphics.DrawnText;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.zalnevo.bfraid.config.EndlessRaidConfigManager;
import org.zalnevo.bfraid.config.RaidConfig;
import org.zalnevo.bfraid.config.RaidConfigManager;
import org.zalnevo.bfraid.raid.MobEntry;
import org.zalnevo.bfraid.registry.ModItems;
import org.zalnevo.bfraid.screen.RaidEditorScreen;
import standin.Game;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The raid configs as the server starts with them (only zombie_siege); the editor opened by its command. */
class RaidEditorTest {
    /**
     * One booted game serves every test here, which is why each test resets configs and the screen
     * instead of relying on a fresh world.
     */
    private static final Game game = Game.boot();
    private static final Minecraft mc = Minecraft.m_91087_();
    private static final Path DIR = FMLPaths.CONFIGDIR.get().resolve("bf_raid");

    @BeforeEach
    void freshConfigs() throws IOException {
        mc.setScreen(null);
        // Paths are deleted in reverse order so each file goes before the directory that holds it.
        try (Stream<Path> files = Files.walk(DIR)) {
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
        // In-memory configs are dropped too; otherwise the reload would merge over configs left by
        // an earlier test.
        RaidConfigManager.getConfigIds().forEach(RaidConfigManager::removeConfig);
        RaidConfigManager.loadConfigs();
        EndlessRaidConfigManager.loadConfig();
    }

    private static Screen openEditor() {
        game.runCommand("bfraid editor");
        return mc.f_91080_;
    }

    /** Renders with the mouse on the label (and dx, dy further), then clicks there, as a player does. */
    private static void click(String label, int dx, int dy) {
        // The first frame only locates the label. The second frame is rendered with the mouse on
        // the target so hover state is current before the click, and the +1 moves the point off
        // the text's corner.
        GuiGraphics g = game.renderFrame(0, 0);
        DrawnText t = g.texts.stream().filter(x -> x.text().equals(label)).findFirst()
                .orElseThrow(() -> new AssertionError("no " + label + " in " + g.strings()));
        game.renderFrame(t.x() + 1 + dx, t.y() + 1 + dy);
        game.mouseClick(t.x() + 1 + dx, t.y() + 1 + dy, 0);
    }

    private static void type(Screen screen, String text) {
        text.chars().forEach(c -> screen.m_5534_((char) c, 0));
    }

    private static RaidConfig onDisk(String id) throws IOException {
        // Files are parsed with the manager's own Gson, so the checks see what the server wrote
        // and not its in-memory copy.
        return RaidConfigManager.getGson().fromJson(Files.readString(DIR.resolve("raids").resolve(id + ".json")), RaidConfig.class);
    }

    @Test
    void serverStartWritesTheDefaultConfigs() {
        assertTrue(Files.exists(DIR.resolve("raids").resolve("zombie_siege.json")));
        assertTrue(Files.exists(DIR.resolve("endless.json")));
        assertEquals(List.of("zombie_siege"), RaidConfigManager.getConfigIds());
        // The default zombie_siege has three waves with 18, 34 and 48 mobs in total.
        assertEquals(List.of(18, 34, 48), RaidConfigManager.getConfig("zombie_siege").waves().stream().map(w -> w.getTotalMobCount()).toList());
    }

    @Test
    void editorCommandNeedsOperators() {
        // At permission level 0 the command returns 0 and opens nothing; the default level used by
        // openEditor opens the editor.
        assertEquals(0, game.runCommand("bfraid editor", 0));
        assertInstanceOf(RaidEditorScreen.class, openEditor());
    }

    @Test
    void newConfigIsSavedByTheServer() throws IOException {
        Screen editor = openEditor();
        click("+", 0, 0);
        type(editor, "test_raid");
        // The key press submits the typed id, and the server saves a config with radius 24, spawn
        // radius 8 and no waves.
        editor.m_7933_(257, 0, 0);
        RaidConfig saved = onDisk("test_raid");
        assertEquals(24, saved.radius());
        assertEquals(8, saved.spawnRadius());
        assertTrue(saved.waves().isEmpty());
    }

    @Test
    void deletedConfigIsGone() {
        openEditor();
        click("zombie_siege", 0, 0);
        click("Del", 0, 0);
        assertFalse(Files.exists(DIR.resolve("raids").resolve("zombie_siege.json")));
        assertFalse(RaidConfigManager.hasConfig("zombie_siege"));
    }

    @Test
    void addedMobIsSavedAndTheWhitelistStays() throws IOException {
        RaidConfigManager.addToWhitelist("zombie_siege", "minecraft:cow");
        Screen editor = openEditor();
        click("zombie_siege", 0, 0);
        click("+ Add Mob", 0, 0);
        type(editor, "minecraft:spider");
        // The Count field lies 50 pixels right of its label; one key press clears its content
        // before 3 is typed.
        click("Count:", 50, 0);
        editor.m_7933_(259, 0, 0);
        type(editor, "3");
        click("Confirm", 0, 0);
        RaidConfig saved = onDisk("zombie_siege");
        List<MobEntry> mobs = saved.waves().get(0).mobs();
        assertEquals(new MobEntry("minecraft:spider", 3), mobs.get(mobs.size() - 1));
        // The whitelist entry added before editing must survive the editor's save, not be replaced
        // by the edited waves alone.
        assertEquals(Set.of("minecraft:cow"), saved.entityWhitelist());
    }

    @Test
    void whitelistEditorAddsTheTypeOnce() {
        LivingEntity cow = (LivingEntity) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("cow")).m_20615_(game.serverLevel);
        game.serverLevel.m_7967_(cow);
        game.hold(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WHITELIST_EDITOR.get()));
        game.useItemOn(cow, InteractionHand.MAIN_HAND);
        // The first use adds the cow's type to zombie_siege's whitelist; a second use must report
        // it already present and leave the set unchanged.
        assertEquals(Set.of("minecraft:cow"), RaidConfigManager.getConfig("zombie_siege").entityWhitelist());
        assertEquals("item.bf_raid.whitelist_editor.added", lastKey());
        game.useItemOn(cow, InteractionHand.MAIN_HAND);
        assertEquals("item.bf_raid.whitelist_editor.already_present", lastKey());
        ((Entity) cow).m_146870_();
    }

    private static String lastKey() {
        // Returns the translation key of the last chat message the player received.
        return ((TranslatableContents) game.player.received.get(game.player.received.size() - 1).m_214077_()).m_237508_();
    }
}
