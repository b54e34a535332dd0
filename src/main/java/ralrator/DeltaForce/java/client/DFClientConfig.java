/*
 * Keeps the client's two tab offsets in one lazily created shared instance that is read from and
 * written to a pretty-printed JSON file in a folder under the working directory. getInstance calls
 * load on first use. load parses the file with Gson; when the file is absent, unreadable or parses
 * to null, it builds a default instance and writes that out straight away. The setters change only
 * memory, so a change reaches disk only when save runs, which writes a temporary sibling file and
 * then moves it over the real one.
 */
package ralrator.DeltaForce.java.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * 三角洲模组客户端配置 (单例 + GSON)
 * <p>
 * 存储路径: ./.RALRATOR_ALL_MODCONFIG/deltaforce-client.json
 * <p>
 * 用法: DFClientConfig.getInstance().getTabXOffset()
 * <p>
 * 修改后必须调用 save() 持久化
 */
public final class DFClientConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * The path is relative, so it resolves against the process working directory.
     */
    private static final Path CONFIG_PATH = Paths.get(".RALRATOR_ALL_MODCONFIG", "deltaforce-client.json");

    /**
     * Both getInstance and load assign this, so calling load directly also replaces the shared
     * instance.
     */
    private static DFClientConfig instance;

    // --- 字段 ---

    @SerializedName("tab_x_offset")
    private int tabXOffset = 0;

    @SerializedName("tab_y_offset")
    private int tabYOffset = 0;

    // --- 构造器 (仅 GSON 使用, 外部不可调用) ---
    private DFClientConfig() {}

    // --- 单例入口 ---

    public static DFClientConfig getInstance() {
        if (instance == null) {
            // load already stores its result in instance, so this assignment only repeats it.
            instance = load();
        }
        return instance;
    }

    // --- Getters / Setters ---

    public int getTabXOffset() {
        return tabXOffset;
    }

    public void setTabXOffset(int tabXOffset) {
        this.tabXOffset = tabXOffset;
    }

    public int getTabYOffset() {
        return tabYOffset;
    }

    public void setTabYOffset(int tabYOffset) {
        this.tabYOffset = tabYOffset;
    }

    // --- 加载 / 保存 ---

    public static DFClientConfig load() {
        if (Files.exists(CONFIG_PATH)) {
            try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
                DFClientConfig cfg = GSON.fromJson(reader, DFClientConfig.class);
                // Gson returns null for an empty file, which is then handled like a missing one:
                // defaults are built and written back.
                if (cfg != null) {
                    instance = cfg;
                    return cfg;
                }
            } catch (IOException | JsonParseException e) {
                // The error is only printed, and the default instance below then overwrites the
                // unreadable file through save.
                System.err.println("[DFClientConfig] 加载配置失败: " + e.getMessage());
            }
        }
        // The fields keep their initializers, so both offsets default to 0.
        DFClientConfig cfg = new DFClientConfig();
        cfg.save();
        instance = cfg;
        return cfg;
    }

    public void save() {
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            // Writing deltaforce-client.json.tmp first means an interrupted write leaves the
            // previous file untouched.
            Path temp = CONFIG_PATH.resolveSibling(CONFIG_PATH.getFileName() + ".tmp");
            try (Writer writer = Files.newBufferedWriter(temp)) {
                GSON.toJson(this, writer);
            }
            // ATOMIC_MOVE replaces the file in one step; where the file system cannot do that, the
            // move throws and is reported below, leaving the .tmp file in place.
            Files.move(temp, CONFIG_PATH, StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            // The failure goes only to stderr, and the caller gets no signal that nothing was
            // saved.
            System.err.println("[DFClientConfig] 保存配置失败: " + e.getMessage());
        }
    }
}
