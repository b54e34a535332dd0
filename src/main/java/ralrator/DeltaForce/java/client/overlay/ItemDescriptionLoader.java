package ralrator.DeltaForce.java.client.overlay;

import com.brirono.dealt_force_skills.item.DfsItemQuality;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads item descriptions from text files. Files should be located at:
 * assets/[namespace]/descriptions/[item_path].txt
 *
 * First line can contain .tag("df_age_X") to override item quality.
 */
public class ItemDescriptionLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger(ItemDescriptionLoader.class);
    /**
     * All four caches are static and guarded by the class lock that every public method takes.
     * After its first lookup an id sits in descriptionCache or missingCache, never both, and stays
     * there until clearCache.
     */
    private static final Map<ResourceLocation, String> descriptionCache = new HashMap<>();
    private static final Map<ResourceLocation, Integer> tagCache = new HashMap<>();
    private static final Set<ResourceLocation> missingCache = new HashSet<>();
    /**
     * Only limits load warnings to one per id. A failed id also lands in missingCache, so it is
     * not retried until clearCache.
     */
    private static final Set<ResourceLocation> failedCache = new HashSet<>();

    /**
     * Gets the description for an item from its text file.
     *
     * @param itemStack The item to get description for
     * @return The description text, or null if not found
     */
    public static synchronized String getDescription(ItemStack itemStack) {
        if (itemStack.m_41619_()) {
            return null;
        }

        ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(itemStack.m_41720_());
        if (itemId == null) {
            return null;
        }

        // Check cache first
        if (descriptionCache.containsKey(itemId)) {
            return descriptionCache.get(itemId);
        }
        // Misses are cached too, so a missing, empty or unreadable file is looked up only once per
        // clear.
        if (missingCache.contains(itemId)) {
            return null;
        }

        // Load from file
        FileContent content = loadDescriptionFromFile(itemId);
        // A null result covers three cases: no file, a file with no text after the tag line, and a
        // read error.
        if (content != null) {
            descriptionCache.put(itemId, content.description);
            // The quality override is applied once per load, and only when the first line held a
            // parseable df_age value.
            if (content.tagAge != null) {
                tagCache.put(itemId, content.tagAge);
                DfsItemQuality.applyTagQualityOverride(itemId, content.tagAge);
            }
            return content.description;
        }

        // Cache as missing
        missingCache.add(itemId);
        return null;
    }

    /**
     * Checks if an item has a description file.
     */
    public static synchronized boolean hasDescriptionFile(ItemStack itemStack) {
        if (itemStack.m_41619_()) {
            return false;
        }
        ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(itemStack.m_41720_());
        if (itemId == null) {
            return false;
        }

        // Check cache first
        if (descriptionCache.containsKey(itemId)) {
            return true;
        }
        if (missingCache.contains(itemId)) {
            return false;
        }

        // Load to check
        getDescription(itemStack);
        // The nested call takes the same class lock, so it does not block. Afterwards the id is in
        // exactly one of the two caches.
        return descriptionCache.containsKey(itemId);
    }

    /**
     * Gets the df_age tag for an item, if it exists.
     */
    public static synchronized Integer getTagAge(ItemStack itemStack) {
        if (itemStack.m_41619_()) {
            return null;
        }
        ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(itemStack.m_41720_());
        if (itemId == null) {
            return null;
        }
        // Ensure loading to populate tags
        if (!descriptionCache.containsKey(itemId) && !missingCache.contains(itemId)) {
            // A file holding only a tag line yields no description. Its tag is then never stored,
            // so this returns null.
            getDescription(itemStack);
        }
        return tagCache.get(itemId);
    }

    /**
     * Internal class to hold file content
     */
    private static class FileContent {
        String description;
        Integer tagAge;

        FileContent(String description, Integer tagAge) {
            this.description = description;
            this.tagAge = tagAge;
        }
    }

    /**
     * Loads the description from a text file.
     */
    private static FileContent loadDescriptionFromFile(ResourceLocation itemId) {
        try {
            Minecraft mc = Minecraft.m_91087_();
            // Example: item example:rifle is read from example:descriptions/rifle.txt.
            String resourcePath = "descriptions/" + itemId.m_135815_() + ".txt";

            ResourceManager resourceManager = mc.m_91098_();
            Optional<Resource> resourceOpt = resourceManager.m_213713_(
                    new ResourceLocation(itemId.m_135827_(), resourcePath));

            if (resourceOpt.isPresent()) {
                Resource resource = resourceOpt.get();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(resource.m_215507_(), StandardCharsets.UTF_8));

                try {
                    StringBuilder contentBuilder = new StringBuilder();
                    String line;
                    boolean firstLine = true;
                    Integer tagAge = null;

                    // readLine drops line terminators, so CRLF files give the same text as LF
                    // files.
                    while ((line = reader.readLine()) != null) {
                        // Remove BOM if present
                        if (firstLine) {
                            firstLine = false;
                            if (line.startsWith("\uFEFF")) {
                                line = line.substring(1);
                            }
                            // Check for .tag at first line
                            if (line.startsWith(".tag(")) {
                                // .tag( is recognised only on the first line, after the BOM is
                                // removed. Later such lines stay in the text. The line is dropped
                                // even when no age parses from it.
                                tagAge = parseTagAge(line);
                                continue; // skip appending tag to description
                            }
                        }

                        // Leading blank lines vanish because nothing is added while the builder is
                        // empty. Blank lines after text keep their break.
                        if (contentBuilder.length() > 0) {
                            contentBuilder.append("\n");
                        }
                        // Escapes are undone per line, so a \n inside one line inserts a break
                        // within that line's text.
                        contentBuilder.append(processEscapeCharacters(line));
                    }

                    String result = contentBuilder.toString();
                    if (result.isEmpty()) {
                        return null;
                    }
                    return new FileContent(result, tagAge);
                } finally {
                    // Closing in finally releases the stream on both a normal return and a thrown
                    // read error.
                    reader.close();
                }
            }
        } catch (Exception error) {
            // add returns true only the first time, so each id logs at most one warning until
            // clearCache.
            if (failedCache.add(itemId)) {
                LOGGER.warn("Unable to load item description for {}", itemId, error);
            }
        }

        return null;
    }

    /**
     * Example: .tag("df_age_3") is read between the prefix and the closing quote, giving 3. In
     * .tag(df_age_ 5) there is no quote, so the text up to ')' is trimmed to 5. Non-numeric text
     * gives null and a warning.
     */
    private static Integer parseTagAge(String tagLine) {
        try {
            int startIndex = tagLine.indexOf("df_age_");
            if (startIndex == -1)
                return null;
            startIndex += 7; // length of "df_age_"
            // The search starts after the prefix, so a quote before df_age_ is never taken as the
            // end.
            int endIndex = tagLine.indexOf('"', startIndex);
            if (endIndex == -1) {
                // no closing quote, fall back to the closing parenthesis
                endIndex = tagLine.indexOf(')', startIndex);
            }
            if (endIndex == -1)
                return null;
            String ageStr = tagLine.substring(startIndex, endIndex).trim();
            return Integer.parseInt(ageStr);
        } catch (RuntimeException error) {
            LOGGER.warn("Ignoring invalid item-description tag {}", tagLine);
            return null;
        }
    }

    /**
     * Processes escape characters in the text.
     * Supports \" for quotes, \n for newlines, \t for tabs, and \\ for backslashes.
     */
    private static String processEscapeCharacters(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }

        StringBuilder result = new StringBuilder();
        boolean escaped = false;

        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);

            if (escaped) {
                // Example: a\qb stays a\qb, and a\\b becomes a\b.
                switch (c) {
                    case '"':
                        result.append('"');
                        break;
                    case 'n':
                        result.append('\n');
                        break;
                    case 't':
                        result.append('\t');
                        break;
                    case '\\':
                        result.append('\\');
                        break;
                    default:
                        // If it's not a recognized escape sequence, keep both the backslash and the
                        // character
                        result.append('\\').append(c);
                        break;
                }
                escaped = false;
            } else if (c == '\\') {
                escaped = true;
            } else {
                result.append(c);
            }
        }

        // If the string ends with a backslash, keep it as is
        if (escaped) {
            result.append('\\');
        }

        return result.toString();
    }

    /**
     * Clears the description and tag cache (useful for reloading).
     */
    public static synchronized void clearCache() {
        descriptionCache.clear();
        tagCache.clear();
        missingCache.clear();
        failedCache.clear();
    }
}
