// Stand-in for Minecraft's TagKey (not served by any registry).
package net.minecraft.tags;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.Resource;

public final class TagKey<T> {
    private static final Map<String, Set<ResourceLocation>> CACHE = new ConcurrentHashMap<>();
    private final ResourceKey<? extends Registry<T>> registry;
    private final ResourceLocation location;

    private TagKey(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    /**
     * The game's factory interns keys, so equal keys are one object; here each call makes a new
     * key, so compare keys with equals.
     */
    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    /**
     * The game's TagKey has no such method; membership here is read from tag JSON files under data
     * on the classpath on first use, then cached for the process, so later changes to those files
     * are not seen.
     */
    public boolean contains(ResourceLocation id) {
        return id != null && CACHE.computeIfAbsent(folder(registry.m_135782_()) + " " + location,
                k -> resolve(folder(registry.m_135782_()), location, new HashSet<>())).contains(id);
    }

    private static String folder(ResourceLocation registryName) {
        String path = registryName.m_135815_();
        return switch (path) {
            case "block", "item", "entity_type", "fluid", "game_event" -> path + "s";
            default -> path;
        };
    }

    private static Set<ResourceLocation> resolve(String folder, ResourceLocation tag, Set<ResourceLocation> seen) {
        Set<ResourceLocation> values = new LinkedHashSet<>();
        if (!seen.add(tag)) {
            return values;
        }
        ResourceLocation file = new ResourceLocation(tag.m_135827_(), "tags/" + folder + "/" + tag.m_135815_() + ".json");
        List<Resource> stack = new MultiPackResourceManager("data").m_213829_(file);
        for (Resource resource : stack) {
            try (Reader reader = new InputStreamReader(resource.m_215507_(), StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                if (json.has("replace") && json.get("replace").getAsBoolean()) {
                    values.clear();
                }
                JsonArray entries = json.has("values") ? json.getAsJsonArray("values") : new JsonArray();
                for (JsonElement entry : entries) {
                    String id = entry.isJsonObject() ? entry.getAsJsonObject().get("id").getAsString() : entry.getAsString();
                    if (id.startsWith("#")) {
                        values.addAll(resolve(folder, new ResourceLocation(id.substring(1)), seen));
                    } else {
                        values.add(new ResourceLocation(id));
                    }
                }
            } catch (Exception e) {
                // unreadable tag file: skip it
            }
        }
        return values;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TagKey<?> t && registry.equals(t.registry) && location.equals(t.location);
    }

    @Override
    public int hashCode() {
        return 31 * registry.hashCode() + location.hashCode();
    }

    @Override
    public String toString() {
        return "TagKey[" + registry.m_135782_() + " / " + location + "]";
    }
}
