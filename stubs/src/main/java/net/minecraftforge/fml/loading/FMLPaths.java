// Stand-in for Forge's FMLPaths: the config folder, set by the system property standin.configdir (a fresh temporary folder when unset).
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    private Path path;

    public synchronized Path get() {
        if (path == null) {
            String dir = System.getProperty("standin.configdir");
            try {
                path = dir != null ? Files.createDirectories(Path.of(dir)) : Files.createTempDirectory("standin-config");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return path;
    }
}
