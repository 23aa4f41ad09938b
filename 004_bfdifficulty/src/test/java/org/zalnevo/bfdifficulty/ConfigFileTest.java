/*
 * Writes a JSON config with minecraft:pig blacklisted and forceMode false, then boots the game
 * once so that it loads this file. It then checks that the values were read and that adding to the
 * whitelist rewrites the file with the entries of both lists.
 */
package org.zalnevo.bfdifficulty;

import net.minecraftforge.fml.loading.FMLPaths;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.zalnevo.bfdifficulty.config.BFDifficultyConfig;
import standin.Game;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The config file is read at the start, so this class writes it before booting its own game. */
class ConfigFileTest {
    private static final Path FILE = FMLPaths.CONFIGDIR.get().resolve("bf_difficulty.json");

    @BeforeAll
    static void fileThenBoot() throws Exception {
        // Overwrites any file left by an earlier run, so the boot always sees exactly these
        // values.
        Files.writeString(FILE, "{\"blacklist\": [\"minecraft:pig\"], \"forceMode\": false}");
        Game.boot();
    }

    @Test
    void startReadsTheListsAndEachChangeRewritesThem() throws Exception {
        assertTrue(BFDifficultyConfig.isBlacklisted("minecraft:pig"));
        assertFalse(BFDifficultyConfig.isForceMode());
        BFDifficultyConfig.addToWhitelist("minecraft:zombie");
        String saved = Files.readString(FILE);
        assertTrue(saved.contains("minecraft:pig") && saved.contains("minecraft:zombie"));
    }
}
