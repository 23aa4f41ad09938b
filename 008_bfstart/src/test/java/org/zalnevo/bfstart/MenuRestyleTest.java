/*
 * Checks the restyled menus on one booted Game shared by all tests. pastTheIntro spends the
 * once-per-game intro, so that showTitle can set a TitleScreen and get it back directly. Each test
 * renders a screen into a fresh GuiGraphics and inspects the recorded fills and texts, or draws
 * vanilla widgets while a chosen screen is current. This matters because the restyling depends on
 * which screen mc.f_91080_ holds. Tests set titleScreenShowTime to pick between the settled scene
 * and the start of its entrance.
 */
package org.zalnevo.bfstart;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.TabButton;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.Music;
import net.minecraft.sounds.Musics;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.zalnevo.bfstart.client.CodeDrawnButton;
import org.zalnevo.bfstart.client.CustomLoadingScreen;
import standin.Game;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The menus after the boot intro (the window is 480x270). */
class MenuRestyleTest {
    private static final Game game = Game.boot();
    private static final Minecraft mc = game.minecraft;
    private static final List<String> MENU = List.of("menu.singleplayer", "menu.multiplayer", "menu.options", "menu.quit");

    @BeforeAll
    static void pastTheIntro() {
        // The first TitleScreen after boot is taken by the intro; the tests do not wait for it to
        // finish, and later titles are shown directly, as showTitle asserts.
        mc.m_91152_(new TitleScreen());
        assertInstanceOf(CustomLoadingScreen.class, mc.f_91080_);
    }

    private static TitleScreen showTitle() {
        TitleScreen title = new TitleScreen();
        mc.m_91152_(title);
        assertSame(title, mc.f_91080_);
        return title;
    }

    private static GuiGraphics render(Screen screen, int mouseX, int mouseY) {
        GuiGraphics g = new GuiGraphics();
        screen.m_88315_(g, mouseX, mouseY, 0.5f);
        return g;
    }

    private static GuiGraphics.DrawnText text(GuiGraphics g, String text) {
        // Picks the first recorded text equal to the label, and throws if none was drawn.
        return g.texts.stream().filter(t -> t.text().equals(text)).findFirst().orElseThrow();
    }

    @Test
    void menuMusicReplacesVanillaOutsideAWorld() {
        Music music = BFStartMod.getMenuMusic();
        assertEquals("bf_start:approaching_singularity", music.m_263193_().m_203334_().m_11660_().toString());
        assertEquals(List.of(20, 600, true), List.of(music.m_11636_(), music.m_11639_(), music.m_11642_()));
        LocalPlayer player = mc.f_91074_;
        // With no local player, the mod's menu music is chosen; the player is put back in finally
        // because the other tests render with it.
        try {
            mc.f_91074_ = null;
            assertSame(music, mc.m_91107_());
        } finally {
            mc.f_91074_ = player;
        }
        // With the player present again, the vanilla Musics.f_11649_ is returned.
        assertSame(Musics.f_11649_, mc.m_91107_());
    }

    @Test
    void titleScreenKeepsOnlyTheFourMenuButtonsRedrawn() {
        List<? extends GuiEventListener> children = showTitle().m_6702_();
        assertEquals(4, children.size());
        for (int i = 0; i < 4; i++) {
            CodeDrawnButton b = assertInstanceOf(CodeDrawnButton.class, children.get(i));
            // Buttons stack 30 apart from y 165 (165, 195, 225, 255); x 150 with width 180 centres
            // them on x 240 of the 480-wide window.
            assertEquals(List.of(150, 165 + 30 * i, 180, 22), List.of(b.m_252754_(), b.m_252907_(), b.m_5711_(), b.m_93694_()));
            assertEquals(MENU.get(i), b.m_6035_().getString());
        }
    }

    @Test
    void titleScreenDrawsItsSceneWithTheEntranceStagger() {
        // Zero puts the show time far in the past, so the entrance is over and the scene is
        // settled.
        CustomLoadingScreen.titleScreenShowTime = 0;
        GuiGraphics settled = render(showTitle(), -1, -1);
        assertEquals(new GuiGraphics.Fill(0, 0, 480, 270, 0xFF080C12), settled.fills.get(0));
        List<GuiGraphics.Fill> core = settled.fills.stream().filter(f -> f.color() == 0xFFE8F0FF).toList();
        assertFalse(core.isEmpty());
        assertTrue(core.stream().allMatch(f -> f.x1() >= -15 && f.x2() <= 495 && f.y1() >= 77 && f.y2() <= 101));
        assertTrue(settled.strings().containsAll(MENU));

        // A show time of now catches the entrance at its start: a full-width fill 2 high is drawn,
        // and none of the menu labels yet.
        CustomLoadingScreen.titleScreenShowTime = System.currentTimeMillis();
        GuiGraphics entering = render(showTitle(), -1, -1);
        assertTrue(entering.fills.stream().anyMatch(f -> f.x1() == 0 && f.x2() == 480 && f.y2() - f.y1() == 2 && (f.color() & 0xFFFFFF) == 0x88CCFF));
        assertTrue(entering.strings().stream().noneMatch(MENU::contains));
    }

    @Test
    void redrawnButtonHighlightsOnHoverAndKeepsTheVanillaAction() {
        CustomLoadingScreen.titleScreenShowTime = 0;
        TitleScreen title = showTitle();
        GuiGraphics away = render(title, 0, 0);
        assertEquals(0xFFAABBCC, text(away, "menu.singleplayer").color());
        // The label's top sits 2 below the button's y of 165.
        assertEquals(167, text(away, "menu.singleplayer").y());
        // The line from x 180 to 300 is 120 wide, centred under the first button, and 4 above its
        // bottom edge: 165 + 22 - 4 = 183; hover changes only its colour.
        assertTrue(away.fills.contains(new GuiGraphics.Fill(180, 183, 300, 184, 0xFF556677)));
        assertEquals(0, away.pose().depth());

        // (200, 170) lies inside the first button, which spans x 150 to 330 and y 165 to 187.
        GuiGraphics over = render(title, 200, 170);
        assertEquals(0xFFFFFFFF, text(over, "menu.singleplayer").color());
        assertEquals(1.06f, text(over, "menu.singleplayer").scale(), 1e-6);
        assertTrue(over.fills.contains(new GuiGraphics.Fill(180, 183, 300, 184, 0xFF88BBFF)));

        // A left click there still runs the vanilla singleplayer action and opens
        // SelectWorldScreen.
        assertTrue(title.m_6375_(200, 170, 0));
        assertInstanceOf(SelectWorldScreen.class, mc.f_91080_);
    }

    @Test
    void vanillaButtonsAreRestyledOnTheMenuScreensOnly() {
        Button button = Button.m_253074_(Component.literal("Play"), b -> { }).m_252987_(0, 0, 200, 20).m_253136_();
        mc.m_91152_(new SelectWorldScreen(null));
        GuiGraphics onMenu = new GuiGraphics();
        button.m_88315_(onMenu, -1, -1, 0.5f);
        // A plain 200×20 button gets the same line: 120 wide, centred at x 100, at y 20 - 4 = 16.
        assertTrue(onMenu.fills.contains(new GuiGraphics.Fill(40, 16, 160, 17, 0xFF556677)));

        // On an anonymous Screen, which is not a menu screen, the same button draws no restyle
        // fills.
        mc.m_91152_(new Screen(Component.literal("other")) {
        });
        GuiGraphics elsewhere = new GuiGraphics();
        button.m_88315_(elsewhere, -1, -1, 0.5f);
        assertTrue(elsewhere.fills.isEmpty());
    }

    @Test
    void createWorldTabsShowTheirSelection() {
        mc.m_91152_(new CreateWorldScreen(null));
        TabButton selected = new TabButton(0, 0, 100, 24, Component.literal("Game"));
        selected.selected = true;
        GuiGraphics g = new GuiGraphics();
        selected.m_88315_(g, -1, -1, 0.5f);
        // A selected tab gets a 1-pixel line across its top edge.
        assertTrue(g.fills.contains(new GuiGraphics.Fill(0, 0, 100, 1, 0xFF88BBFF)));
        assertTrue(g.fills.stream().anyMatch(f -> f.color() == 0x6688CCFF));
        assertEquals(0xFFFFFFFF, text(g, "Game").color());

        TabButton other = new TabButton(100, 0, 100, 24, Component.literal("World"));
        GuiGraphics hovered = new GuiGraphics();
        // (150, 10) is inside the second tab at x 100 to 200, so that tab is drawn hovered.
        other.m_88315_(hovered, 150, 10, 0.5f);
        assertEquals(0xFFCCDDFF, text(hovered, "World").color());
        assertEquals(1.05f, text(hovered, "World").scale(), 1e-6);
    }

    @Test
    void worldScreensDrawTheCircuitBackgroundUnderTheirWidgets() {
        for (Screen screen : List.<Screen>of(new SelectWorldScreen(null), new CreateWorldScreen(null))) {
            mc.m_91152_(screen);
            GuiGraphics g = new GuiGraphics();
            screen.m_88315_(g, -1, -1, 0.5f);
            // The first fill covers the whole 480×270 window, so the background lies under
            // everything drawn after it.
            assertEquals(new GuiGraphics.Fill(0, 0, 480, 270, 0xFF080C12), g.fills.get(0));
            assertTrue(g.fills.stream().noneMatch(f -> f.color() == 0xFF403020));
        }
        GuiGraphics dirt = new GuiGraphics();
        // mc.f_91080_ still holds the CreateWorldScreen from the loop, and its m_280039_ adds no
        // fills.
        mc.f_91080_.m_280039_(dirt);
        assertTrue(dirt.fills.isEmpty());
    }

    @Test
    void selectWorldBackgroundStartsAfreshAfterLeaving() {
        SelectWorldScreen screen = new SelectWorldScreen(null);
        mc.m_91152_(screen);
        assertTrue(render(screen, -1, -1).fills.size() > 1);
        // Leaving the screen resets its background: rendering the same instance again records only
        // the base fill.
        mc.m_91152_(null);
        assertEquals(List.of(new GuiGraphics.Fill(0, 0, 480, 270, 0xFF080C12)), render(screen, -1, -1).fills);
    }

    @Test
    void listsLoseTheirOwnBackgroundOnWorldScreensOnly() throws Exception {
        AbstractSelectionList list = new AbstractSelectionList() {
        };
        // The two flags are reached by reflection with setAccessible.
        Field background = AbstractSelectionList.class.getDeclaredField("f_93401_");
        Field edges = AbstractSelectionList.class.getDeclaredField("f_93402_");
        background.setAccessible(true);
        edges.setAccessible(true);
        showTitle();
        list.m_88315_(new GuiGraphics(), 0, 0, 0.5f);
        // Rendering on the title screen leaves both flags true; rendering on SelectWorldScreen
        // clears both.
        assertTrue(background.getBoolean(list) && edges.getBoolean(list));
        mc.m_91152_(new SelectWorldScreen(null));
        list.m_88315_(new GuiGraphics(), 0, 0, 0.5f);
        assertFalse(background.getBoolean(list) || edges.getBoolean(list));
    }
}
