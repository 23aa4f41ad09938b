// Stand-in for Forge's FMLPaths: the game folder (system property standin.gamedir, a fresh temporary folder when unset)
// and its config folder.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR,
    CONFIGDIR;

    private static Path gameDir;

    public Path get() {
        Path game = game();
        try {
            return this == GAMEDIR ? game : Files.createDirectories(game.resolve("config"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static synchronized Path game() {
        if (gameDir == null) {
            String dir = System.getProperty("standin.gamedir");
            try {
                gameDir = dir != null ? Files.createDirectories(Path.of(dir)) : Files.createTempDirectory("standin-game");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return gameDir;
    }
}
