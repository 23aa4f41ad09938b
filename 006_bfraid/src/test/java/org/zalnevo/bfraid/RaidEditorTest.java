package org.zalnevo.bfraid;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import org.junit.jupiter.api.Test;
import org.zalnevo.bfraid.config.RaidConfigManager;
import org.zalnevo.bfraid.screen.RaidEditorScreen;
import standin.Game;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RaidEditorTest {
    private static final Game game = Game.boot();

    @Test
    void serverStartWritesTheDefaultConfigs() throws Exception {
        Path dir = net.minecraftforge.fml.loading.FMLPaths.CONFIGDIR.get().resolve("bf_raid");
        assertTrue(Files.exists(dir.resolve("raids").resolve("zombie_siege.json")));
        assertTrue(Files.exists(dir.resolve("endless.json")));
        assertEquals(List.of("zombie_siege"), RaidConfigManager.getConfigIds());
        assertEquals(List.of(18, 34, 48), RaidConfigManager.getConfig("zombie_siege").waves().stream().map(w -> w.getTotalMobCount()).toList());
    }

    @Test
    void editorCommandOpensTheEditor() {
        assertEquals(0, game.runCommand("bfraid editor", 0));
        game.runCommand("bfraid editor");
        assertInstanceOf(RaidEditorScreen.class, Minecraft.m_91087_().f_91080_);
        GuiGraphics g = game.renderFrame(0, 0);
        assertTrue(g.strings().contains("zombie_siege"));
    }
}
