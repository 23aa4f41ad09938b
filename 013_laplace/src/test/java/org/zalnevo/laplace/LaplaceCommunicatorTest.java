/*
 * Exercises the Laplace Communicator through the Game harness: item registration and creative
 * tabs, what a right-click shows for each mix of message files and quest states, dialog and popup
 * timing, copying of default config files, and message selection. freshState clears the screen,
 * the overlay, the opened-quest list, the quest book, the held item and the config files before
 * every test. Each test therefore starts with no message files and no config. Helpers write
 * message files and reload the config, add quests to the fresh book, and render a frame after a
 * real-time wait. Tests then check the drawn strings or the screen held in mc.f_91080_.
 */
package org.zalnevo.laplace;

import dev.ftb.mods.ftbquests.client.ClientQuestFile;
import dev.ftb.mods.ftbquests.quest.Quest;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.zalnevo.laplace.client.LaplaceCommunicatorConfig;
import org.zalnevo.laplace.client.LaplaceCommunicatorOverlay;
import org.zalnevo.laplace.client.LaplaceCommunicatorScreen;
import org.zalnevo.laplace.item.LaplaceCommunicatorItem;
import org.zalnevo.laplace.item.LaplaceModItems;
import standin.Game;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LaplaceCommunicatorTest {
    /**
     * Label the dialog draws for its quest button; tests check whether it appears in the rendered
     * strings.
     */
    private static final String BUTTON = "▶ 查看";
    /**
     * Config folder under the Forge config directory; freshState empties it and messages() writes
     * into it.
     */
    private static final Path DIR = FMLPaths.CONFIGDIR.get().resolve("laplace");
    private static final Path MESSAGES = DIR.resolve("communicator_messages");
    /**
     * JUnit 5 makes one test instance per method by default, so each test gets its own booted
     * Game.
     */
    private final Game game = Game.boot();
    private final Minecraft mc = game.minecraft;
    private ClientQuestFile book;

    @BeforeEach
    void freshState() throws IOException {
        mc.setScreen(null);
        LaplaceCommunicatorOverlay.hide();
        ClientQuestFile.OPENED.clear();
        // Installing the new book as ClientQuestFile.INSTANCE lets quests added by quest() reach
        // the communicator; the last test sets INSTANCE to null to cover play with no book.
        book = ClientQuestFile.INSTANCE = new ClientQuestFile();
        game.hold(InteractionHand.MAIN_HAND, new ItemStack(LaplaceModItems.LAPLACE_COMMUNICATOR.get()));
        // Files.list throws when the folder is missing, for example on the first run, so the
        // listing is guarded; only the files are deleted, not the folder.
        if (Files.isDirectory(MESSAGES)) {
            for (Path p : Files.list(MESSAGES).toList()) {
                Files.delete(p);
            }
        }
        // With the config file gone, the next reload copies the defaults again, which
        // defaultsAreCopiedWithoutOverwritingUserFiles relies on.
        Files.deleteIfExists(DIR.resolve("communicator_config.json"));
    }

    /** Writes message files (name, JSON, name, JSON...), empty defaults unless given, and reloads. */
    private static void messages(String... files) throws IOException {
        // The arguments come in name/content pairs; an odd count throws at files[i + 1]. The two
        // default files are written as empty arrays first, so they add nothing unless a pair
        // overwrites them by name.
        Files.createDirectories(MESSAGES);
        Files.writeString(MESSAGES.resolve("main_quests.json"), "[]");
        Files.writeString(MESSAGES.resolve("fallback.json"), "[]");
        for (int i = 0; i < files.length; i += 2) {
            Files.writeString(MESSAGES.resolve(files[i]), files[i + 1]);
        }
        // Without this reload the config keeps the messages it read before the files changed.
        LaplaceCommunicatorConfig.getInstance().reload();
    }

    /**
     * Adds a quest to the current book; tests pair id 0x1A with a message whose questId is "1A".
     * Passing done stamps a completion date, and invisible sets the hidden flag.
     */
    private Quest quest(long id, boolean done, boolean invisible) {
        Quest quest = book.add(new Quest(id));
        quest.invisible = invisible;
        if (done) {
            book.selfTeamData.setCompleted(id, new Date());
        }
        return quest;
    }

    /**
     * Dialog and popup timing runs on wall-clock time, so the test sleeps for real. Rendering at
     * (-1, -1) keeps the mouse off every element.
     */
    private List<String> frameAfter(long millis) throws InterruptedException {
        Thread.sleep(millis);
        return game.renderFrame(-1, -1).strings();
    }

    /**
     * An open, visible quest with a matching message is the case that opens the full dialog
     * screen. assertInstanceOf returns the cast screen for the caller.
     */
    private LaplaceCommunicatorScreen openDialogFor1A() throws IOException {
        messages("a.json", "[{\"questId\":\"1A\",\"title\":\"T\",\"text\":\"Go north\"}]");
        quest(0x1A, false, false);
        game.useItem(InteractionHand.MAIN_HAND);
        return assertInstanceOf(LaplaceCommunicatorScreen.class, mc.f_91080_);
    }

    @Test
    void itemIsRegisteredUnderItsId() {
        assertSame(LaplaceModItems.LAPLACE_COMMUNICATOR.get(),
                ForgeRegistries.ITEMS.getValue(new ResourceLocation("laplace", "laplace_communicator")));
        assertInstanceOf(LaplaceCommunicatorItem.class, LaplaceModItems.LAPLACE_COMMUNICATOR.get());
    }

    @Test
    void itemGoesIntoToolsAndTheAvalonTabOnly() {
        // The vanilla tab checked here receives exactly one stack, the communicator.
        assertEquals(1, game.tabContents.get(CreativeModeTabs.f_256869_).size());
        assertSame(LaplaceModItems.LAPLACE_COMMUNICATOR.get(), game.tabContents.get(CreativeModeTabs.f_256869_).get(0).m_41720_());
        // Tab events are built by hand for a foreign tab key and the vanilla combat key and posted
        // on the mod bus; only the first should gain an entry.
        BuildCreativeModeTabContentsEvent avalon = new BuildCreativeModeTabContentsEvent(CreativeModeTab.builder().m_257652_(),
                ResourceKey.m_135785_(Registries.f_279569_, new ResourceLocation("bfb", "avalon_items")));
        BuildCreativeModeTabContentsEvent combat = new BuildCreativeModeTabContentsEvent(CreativeModeTab.builder().m_257652_(),
                ResourceKey.m_135785_(Registries.f_279569_, new ResourceLocation("combat")));
        game.postModEvent(avalon);
        game.postModEvent(combat);
        assertEquals(1, avalon.getEntries().size());
        assertEquals(0, combat.getEntries().size());
    }

    @Test
    void questLinkedMessageOpensTheDialogWithItsButton() throws Exception {
        openDialogFor1A();
        assertFalse(mc.f_91080_.m_7043_());
        // After 500 ms the frame holds the title framed by ▸ ◂, the message text and the button
        // label.
        assertTrue(frameAfter(500).containsAll(List.of("▸ T ◂", "Go north", BUTTON)));
    }

    @Test
    void plainOrHiddenQuestMessageShowsThePopupWithoutButton() throws Exception {
        // An empty questId gives the overlay popup instead of a screen, so mc.f_91080_ stays null
        // and no button is drawn.
        messages("a.json", "[{\"questId\":\"\",\"title\":\"Hi\",\"text\":\"Plain\"}]");
        game.useItem(InteractionHand.MAIN_HAND);
        assertNull(mc.f_91080_);
        List<String> shown = frameAfter(500);
        assertTrue(shown.containsAll(List.of("▸ Hi ◂", "Plain")));
        assertFalse(shown.contains(BUTTON));

        // A message tied to a hidden quest also falls back to the popup, unless the config sets
        // showButtonIfHidden (see the defaults test).
        messages("a.json", "[{\"questId\":\"2B\",\"title\":\"Secret\",\"text\":\"Hush\"}]");
        quest(0x2B, false, true);
        game.useItem(InteractionHand.MAIN_HAND);
        assertNull(mc.f_91080_);
        assertTrue(frameAfter(500).containsAll(List.of("▸ Secret ◂", "Hush")));
    }

    @Test
    void noMessageLeftShowsTheAllDonePopup() throws Exception {
        // The only message points to a completed quest, so nothing is left to show. The popup
        // title is the translation key itself, drawn within 100 ms.
        messages("a.json", "[{\"questId\":\"1A\",\"title\":\"T\",\"text\":\"Go north\"}]");
        quest(0x1A, true, false);
        game.useItem(InteractionHand.MAIN_HAND);
        assertNull(mc.f_91080_);
        assertTrue(frameAfter(100).contains("▸ message.laplace.communicator ◂"));
    }

    @Test
    void buttonClickOpensTheQuestOnceTheDialogHasFadedIn() throws Exception {
        openDialogFor1A();
        // A click on the button at (360, 150) after only 100 ms closes the dialog but opens no
        // quest. The same click after 500 ms also records quest 0x1A in OPENED.
        Thread.sleep(100);
        assertTrue(mc.f_91080_.m_6375_(360, 150, 0));
        assertNull(mc.f_91080_);
        assertTrue(ClientQuestFile.OPENED.isEmpty());

        openDialogFor1A();
        Thread.sleep(500);
        assertTrue(mc.f_91080_.m_6375_(360, 150, 0));
        assertNull(mc.f_91080_);
        assertEquals(List.of(book.getQuest(0x1A)), ClientQuestFile.OPENED);
    }

    @Test
    void dialogClosesOnEscapeOnOtherClicksAndAfterItsLifetime() throws Exception {
        // Key 256 closes the dialog, and a click away from the button at (10, 10) closes it and
        // reports true. Key 65 is not consumed and leaves the dialog open until its lifetime ends
        // before the 4900 ms frame.
        openDialogFor1A().m_7933_(256, 0, 0);
        assertNull(mc.f_91080_);

        assertTrue(openDialogFor1A().m_6375_(10, 10, 0));
        assertNull(mc.f_91080_);

        assertFalse(openDialogFor1A().m_7933_(65, 0, 0));
        assertInstanceOf(LaplaceCommunicatorScreen.class, mc.f_91080_);
        frameAfter(4900);
        assertNull(mc.f_91080_);
    }

    @Test
    void popupLastsItsLifetimeAndHides() throws Exception {
        // The popup is still drawn at 200 ms and gone by about 4900 ms; hide() clears it at once.
        LaplaceCommunicatorOverlay.show(Component.literal("A"), Component.literal("B"));
        assertTrue(frameAfter(200).contains("▸ A ◂"));
        assertTrue(frameAfter(4700).isEmpty());

        LaplaceCommunicatorOverlay.show(Component.literal("A"), Component.literal("B"));
        LaplaceCommunicatorOverlay.hide();
        assertTrue(frameAfter(0).isEmpty());
    }

    @Test
    void defaultsAreCopiedWithoutOverwritingUserFiles() throws Exception {
        // On the first reload the config file, an empty main_quests.json and a fallback.json
        // holding a message with an empty questId are all created.
        LaplaceCommunicatorConfig.getInstance().reload();
        assertTrue(Files.exists(DIR.resolve("communicator_config.json")));
        assertEquals("[]", Files.readString(MESSAGES.resolve("main_quests.json")).trim());
        assertTrue(Files.readString(MESSAGES.resolve("fallback.json")).contains("\"questId\": \"\""));

        // A user-edited main_quests.json survives the reload while the deleted fallback.json is
        // recreated. showButtonIfHidden true makes the hidden quest 0x2B open the dialog.
        Files.writeString(MESSAGES.resolve("main_quests.json"), "[{\"questId\":\"2B\",\"title\":\"Secret\",\"text\":\"Hush\"}]");
        Files.delete(MESSAGES.resolve("fallback.json"));
        Files.writeString(DIR.resolve("communicator_config.json"), "{\"showButtonIfHidden\":true}");
        LaplaceCommunicatorConfig.getInstance().reload();
        assertTrue(Files.readString(MESSAGES.resolve("main_quests.json")).contains("Secret"));
        assertTrue(Files.exists(MESSAGES.resolve("fallback.json")));

        quest(0x2B, false, true);
        game.useItem(InteractionHand.MAIN_HAND);
        assertInstanceOf(LaplaceCommunicatorScreen.class, mc.f_91080_);
    }

    @Test
    void selectionTakesTheFirstOpenQuestPerFileWithoutRepeatsThenFallsBack() throws IOException {
        // f1 has a completed 1A, then an open 2B, so it offers "two". f3 offers "three". f2 has
        // only an empty questId and is left out while quest messages remain.
        messages("f1.json", "[{\"questId\":\"1A\",\"title\":\"one\",\"text\":\"\"},{\"questId\":\"2B\",\"title\":\"two\",\"text\":\"\"}]",
                "f2.json", "[{\"questId\":\"\",\"title\":\"rest\",\"text\":\"\"}]",
                "f3.json", "[{\"questId\":\"3C\",\"title\":\"three\",\"text\":\"\"}]");
        quest(0x1A, true, false);
        quest(0x2B, false, false);
        Quest three = quest(0x3C, false, false);
        LaplaceCommunicatorConfig config = LaplaceCommunicatorConfig.getInstance();
        // Two draws collected into a set of size two show the bag gives no repeat before it
        // empties. The third draw comes from the refilled bag.
        Set<String> bag = new HashSet<>(List.of(config.getCurrentMessage().title, config.getCurrentMessage().title));
        assertEquals(Set.of("two", "three"), bag);
        assertTrue(Set.of("two", "three").contains(config.getCurrentMessage().title));

        // With 2B and 3C both completed, only the plain message "rest" is left.
        book.selfTeamData.setCompleted(0x2B, new Date());
        book.selfTeamData.setCompleted(three.id, new Date());
        assertEquals("rest", config.getCurrentMessage().title);

        // 2B is reopened, but with no quest book installed, quest-linked messages are skipped and
        // "rest" is still chosen.
        book.selfTeamData.setCompleted(0x2B, null);
        ClientQuestFile.INSTANCE = null;
        assertEquals("rest", config.getCurrentMessage().title);
    }
}
