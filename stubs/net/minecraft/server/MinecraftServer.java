// Stand-in for Minecraft's MinecraftServer (not served by any registry).
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;
import net.minecraft.commands.Commands;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.biome.BiomeData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.CheckerboardColumnBiomeSource;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer implements Executor {
    private final Path worldFolder;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final Commands commands = new Commands();
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final ResourceManager resourceManager = new MultiPackResourceManager("data");
    private final GameRules gameRules = new GameRules();
    private final Map<UUID, Integer> permissionLevels = new HashMap<>();
    private int tickCount;

    public MinecraftServer(Path worldFolder) {
        this.worldFolder = worldFolder;
        levels.put(Level.f_46428_, new ServerLevel(this, Level.f_46428_, gameRules, worldFolder.resolve("data"),
                checkerboard(BiomeData.OVERWORLD)));
        levels.put(Level.f_46429_, new ServerLevel(this, Level.f_46429_, gameRules, worldFolder.resolve("DIM-1/data"),
                checkerboard(BiomeData.NETHER)));
        levels.put(Level.f_46430_, new ServerLevel(this, Level.f_46430_, gameRules, worldFolder.resolve("DIM1/data"),
                checkerboard(BiomeData.END)));
        // Each data-pack dimension becomes a level whose generator fills the one biome its file
        // names, stored under dimensions/NAMESPACE/PATH/data; Minecraft's server instead builds
        // such levels from the dimension's own generator settings.
        for (ResourceLocation id : dataPackFiles("dimension").keySet()) {
            ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, id);
            levels.put(key, new ServerLevel(this, key, gameRules,
                    worldFolder.resolve("dimensions/" + id.m_135827_() + "/" + id.m_135815_() + "/data"),
                    new ChunkGenerator(new FixedBiomeSource(BiomeData.holder(flatBiome(id))))));
        }
        this.playerList = new PlayerList(this);
    }

    public ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }

    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public Commands m_129892_() {
        return commands;
    }

    public RegistryAccess m_206579_() {
        return registryAccess;
    }

    public ResourceManager m_177941_() {
        return resourceManager;
    }

    public Path m_129843_(LevelResource resource) {
        return worldFolder.resolve(resource.m_78187_()).normalize();
    }

    public int m_129921_() {
        return tickCount;
    }

    public int m_129944_(GameProfile profile) {
        return permissionLevels.getOrDefault(profile.getId(), 0);
    }

    public void setPermissionLevel(GameProfile profile, int level) {
        permissionLevels.put(profile.getId(), level);
    }

    /**
     * Counts the tick and ticks each level in map order; Minecraft's also ticks the player list
     * and connections and saves on a timer.
     */
    public void m_5705_(BooleanSupplier hasTimeLeft) {
        tickCount++;
        for (ServerLevel level : levels.values()) {
            level.m_8793_(hasTimeLeft);
        }
    }

    /**
     * Only calls each level's data storage; Minecraft's version also saves players and chunks and
     * closes every level.
     */
    public void m_7041_() {
        for (ServerLevel level : levels.values()) {
            level.m_8895_().m_78151_();
        }
    }

    /** The vanilla dimensions' biomes lie in a checkerboard of 16-block columns here, not in noise. */
    private static ChunkGenerator checkerboard(List<Holder<Biome>> biomes) {
        return new ChunkGenerator(new CheckerboardColumnBiomeSource(biomes, 0));
    }

    /** The biome of a data-pack dimension's flat generator (plains by default, as the game's flat settings). */
    private static String flatBiome(ResourceLocation id) {
        String file = "data/" + id.m_135827_() + "/dimension/" + id.m_135815_() + ".json";
        try (InputStream in = MinecraftServer.class.getClassLoader().getResourceAsStream(file)) {
            JsonObject settings = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("generator").getAsJsonObject("settings");
            return settings != null && settings.has("biome") ? settings.get("biome").getAsString() : "plains";
        } catch (IOException | RuntimeException e) {
            return "plains";
        }
    }

    /**
     * The files that the data packs on the class path hold in data/NAMESPACE/FOLDER/NAME.json, by id
     * NAMESPACE:NAME; the "dimension" folder declares dimensions, whose levels are as empty as the others.
     */
    public static Map<ResourceLocation, Path> dataPackFiles(String folder) {
        Map<ResourceLocation, Path> files = new LinkedHashMap<>();
        try {
            for (URL url : Collections.list(MinecraftServer.class.getClassLoader().getResources("data"))) {
                if (!"file".equals(url.getProtocol())) continue;
                Path root = Path.of(url.toURI());
                try (Stream<Path> walk = Files.walk(root, 3)) {
                    walk.filter(file -> root.relativize(file).getNameCount() == 3
                                    && folder.equals(root.relativize(file).getName(1).toString())
                                    && file.toString().endsWith(".json"))
                            .forEach(file -> files.put(new ResourceLocation(root.relativize(file).getName(0).toString(),
                                    file.getFileName().toString().replaceFirst("\\.json$", "")), file));
                }
            }
        } catch (IOException | URISyntaxException e) {
            // no data packs to read
        }
        return files;
    }

    /**
     * Runs the task at once on the calling thread; Minecraft's server queues tasks submitted from
     * other threads for its own thread.
     */
    @Override
    public void execute(Runnable task) {
        task.run();
    }
}
