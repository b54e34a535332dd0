// Stand-in for Minecraft's Language (not served by any registry).
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

public class Language {
    private static volatile Language instance;
    private final Map<String, String> storage;

    private Language(Map<String, String> storage) {
        this.storage = storage;
    }

    /**
     * Unlike Minecraft, no other language can be injected; the first call loads the table, and
     * that one instance then serves every later call.
     */
    public static Language m_128107_() {
        Language lang = instance;
        if (lang == null) {
            synchronized (Language.class) {
                if (instance == null) {
                    instance = new Language(load());
                }
                lang = instance;
            }
        }
        return lang;
    }

    /**
     * Minecraft's default table comes from the minecraft namespace's en_us.json alone; this stub
     * merges en_us.json from every namespace under every classpath assets root, and a key read
     * later overwrites the earlier value.
     */
    private static Map<String, String> load() {
        Map<String, String> map = new HashMap<>();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = Language.class.getClassLoader();
        }
        try {
            Enumeration<URL> roots = loader.getResources("assets");
            for (URL root : Collections.list(roots)) {
                readRoot(root, map);
            }
        } catch (IOException e) {
            // nothing more to read
        }
        return map;
    }

    private static void readRoot(URL root, Map<String, String> map) {
        try {
            URI uri = root.toURI();
            if ("jar".equals(uri.getScheme())) {
                FileSystem fs;
                try {
                    fs = FileSystems.getFileSystem(uri);
                } catch (FileSystemNotFoundException e) {
                    fs = FileSystems.newFileSystem(uri, Map.of());
                }
                readDir(fs.getPath("/assets"), map);
            } else {
                readDir(Path.of(uri), map);
            }
        } catch (Exception e) {
            // unreadable root: skip it
        }
    }

    private static void readDir(Path assets, Map<String, String> map) throws IOException {
        try (Stream<Path> namespaces = Files.list(assets)) {
            for (Path ns : (Iterable<Path>) namespaces.sorted()::iterator) {
                Path file = ns.resolve("lang").resolve("en_us.json");
                if (Files.isRegularFile(file)) {
                    try (InputStream in = Files.newInputStream(file);
                         Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                        JsonObject obj = JsonParser.parseReader(reader).getAsJsonObject();
                        for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
                            if (e.getValue().isJsonPrimitive()) {
                                // Values are stored as written; Minecraft rewrites %d and %f style
                                // placeholders to %s when it loads them.
                                map.put(e.getKey(), e.getValue().getAsString());
                            }
                        }
                    } catch (RuntimeException e) {
                        // malformed file: skip it
                    }
                }
            }
        }
    }

    public String m_118919_(String key, String fallback) {
        return storage.getOrDefault(key, fallback);
    }

    public String m_6834_(String key) {
        return m_118919_(key, key);
    }

    public boolean m_6722_(String key) {
        return storage.containsKey(key);
    }
}
