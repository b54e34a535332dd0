/*
 * Tracks a one-shot password check whose state lives in a shared instance persisted as JSON beside
 * the client config. load reads the stored password and attempt count, and it marks the instance
 * verified when the stored password equals the built-in constant, because verified itself is never
 * written to the file. tryPassword accepts the first correct input and records a single wrong one.
 * After one failure it refuses all later input until reset clears the state and writes it out
 * again.
 */
package ralrator.DeltaForce.java.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * 游戏认证配置 (单例 + GSON)
 * <p>
 * 独立于 DFClientConfig
 * 存储路径: ./.RALRATOR_ALL_MODCONFIG/dfgame-auth.json
 */
public final class DFGameAuthConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = Paths.get(".RALRATOR_ALL_MODCONFIG", "dfgame-auth.json");
    /**
     * Input is compared to this string as-is with equals, both in tryPassword and against the
     * stored value in load.
     */
    private static final String PASSWORD = "fdae083a41d0845bd7b1e70f31e95e351bbe06ce6685b38051c89d70e65da057";

    private static DFGameAuthConfig instance;

    // --- 字段 ---

    @SerializedName("password")
    private String password;

    /**
     * Persisted, so one failed guess survives a restart and keeps isLocked true until reset runs.
     */
    @SerializedName("attempts")
    private int attempts = 0;

    /**
     * transient keeps this out of the JSON; load rebuilds it from the stored password each time.
     */
    private transient boolean verified = false;

    // --- 构造器 ---
    private DFGameAuthConfig() {}

    // --- 单例入口 ---

    public static DFGameAuthConfig getInstance() {
        if (instance == null) {
            instance = load();
        }
        return instance;
    }

    // --- 方法 ---

    public boolean isVerified() {
        return verified;
    }

    public boolean isLocked() {
        // For example, attempts 1 with verified false gives true; a verified instance is never
        // locked.
        return !verified && attempts > 0;
    }

    public int getAttempts() {
        return attempts;
    }

    /**
     * 尝试验证密码
     * @return true=通过, false=失败
     */
    public boolean tryPassword(String input) {
        if (verified) return true;
        if (attempts > 0) return false; // 已失败一次，直接返回

        // equals is called on the constant, so a null input just fails. On success the input is
        // stored so that the next load can restore verified.
        if (PASSWORD.equals(input)) {
            verified = true;
            password = input;
            attempts = 0;
            save();
            return true;
        }

        // A wrong first guess moves attempts from 0 to 1 and saves it at once, so the lock holds
        // across restarts.
        attempts++;
        save();
        return false;
    }

    public void reset() {
        verified = false;
        attempts = 0;
        password = null;
        // The shared instance becomes a fresh object, but save below writes this one, whose fields
        // were just cleared, so the file still matches the default state.
        instance = new DFGameAuthConfig();
        save();
    }

    /**
     * 加载配置
     */
    private static DFGameAuthConfig load() {
        if (Files.exists(CONFIG_PATH)) {
            try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
                DFGameAuthConfig cfg = GSON.fromJson(reader, DFGameAuthConfig.class);
                if (cfg != null) {
                    // 已通过验证的密码直接通过
                    if (PASSWORD.equals(cfg.password)) {
                        cfg.verified = true;
                    }
                    instance = cfg;
                    return cfg;
                }
            } catch (IOException e) {
                System.err.println("[DFGameAuth] 加载验证配置失败: " + e.getMessage());
            }
        }
        // Unlike DFClientConfig, a missing file is not created here.
        DFGameAuthConfig cfg = new DFGameAuthConfig();
        // Defaults: password null, attempts 0, not verified.
        instance = cfg;
        return cfg;
    }

    public void save() {
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            // Same temp-then-move write as the client config, so a failed write keeps the previous
            // attempt count on disk.
            Path temp = CONFIG_PATH.resolveSibling(CONFIG_PATH.getFileName() + ".tmp");
            try (Writer writer = Files.newBufferedWriter(temp)) {
                GSON.toJson(this, writer);
            }
            Files.move(temp, CONFIG_PATH, StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            System.err.println("[DFGameAuth] 保存验证配置失败: " + e.getMessage());
        }
    }
}
