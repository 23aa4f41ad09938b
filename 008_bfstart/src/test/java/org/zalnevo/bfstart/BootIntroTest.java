/*
 * Checks that the first TitleScreen set on a freshly booted Game is replaced by a
 * CustomLoadingScreen intro. The intro ignores ESC and, once rendered frame by frame long enough,
 * puts that same TitleScreen back and sets titleScreenShowTime. After that, a second TitleScreen
 * is shown at once.
 */
package org.zalnevo.bfstart;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import org.junit.jupiter.api.Test;
import org.zalnevo.bfstart.client.CustomLoadingScreen;
import standin.Game;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The boot intro runs once per game, so it has a JVM (and a game) of its own. */
class BootIntroTest {
    private final Game game = Game.boot();
    private final Minecraft mc = game.minecraft;

    @Test
    void firstTitleScreenIsHeldBehindTheIntroWhichHandsItBack() throws InterruptedException {
        TitleScreen title = new TitleScreen();
        mc.m_91152_(title);
        CustomLoadingScreen intro = assertInstanceOf(CustomLoadingScreen.class, mc.f_91080_);

        GuiGraphics first = new GuiGraphics();
        intro.m_88315_(first, 0, 0, 0.5f);
        // At progress 0.5 the intro draws a fill spanning x 129 to 351, centred on x 240.
        assertTrue(first.fills.contains(new GuiGraphics.Fill(129, 132, 351, 138, 0xFF1A2A3A)));
        mc.f_91080_.m_7933_(256, 1, 0);
        assertSame(intro, mc.f_91080_, "ESC does not close the intro");

        long deadline = System.currentTimeMillis() + 9000;
        // Renders about every 16 ms until the intro hands the screen back, and gives up after 9
        // seconds so that a stuck intro fails the assertion below instead of hanging.
        while (mc.f_91080_ == intro && System.currentTimeMillis() < deadline) {
            intro.m_88315_(new GuiGraphics(), 0, 0, 0.5f);
            Thread.sleep(16);
        }
        assertSame(title, mc.f_91080_);
        assertTrue(CustomLoadingScreen.titleScreenShowTime > 0);

        TitleScreen second = new TitleScreen();
        mc.m_91152_(second);
        assertSame(second, mc.f_91080_);
    }
}
