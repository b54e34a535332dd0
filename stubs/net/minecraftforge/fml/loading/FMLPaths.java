// Stand-in for Forge's FMLPaths (not served by any registry).
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
    CONFIGDIR("config");

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public Path get() {
        // The game folder is the working directory here, not the one the loader is given.
        Path gameDir = Paths.get(System.getProperty("user.dir")).toAbsolutePath().normalize();
        if (relative == null) {
            return gameDir;
        }
        Path dir = gameDir.resolve(relative);
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return dir;
    }
}
