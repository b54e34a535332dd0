/*
 * Keeps each player's balance per CurrencyType in an in-memory cache and mirrors every balance in
 * its own JSON file, one file per player inside a directory assigned to each currency. Limits and
 * starting amounts come from a JSON config read by loadConfig; setBalance clamps to them, and
 * addBalance and subtractBalance go through it. Corrupt config or balance files are renamed with a
 * ".no" suffix and recorded in failedFiles, which DeltaForce shows to players on login.
 * Directories and config must be set before initPlayerData or getBalance run, or those skip files
 * and fall back to default amounts. Static helpers format a balance as a chat Component.
 */
package ralrator.DeltaForce.java.Eeconomy;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

import org.slf4j.Logger;

/**
 * 经济管理器
 * 各货币的玩家数据分别存放在独立目录中。
 */
public class EeconomyManager {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Created on the first getInstance call; that one manager is shared by the server handlers and
     * the static client helpers.
     */
    private static EeconomyManager instance;

    /** 读取失败的文件记录（仅内存） */
    private final List<FailedFile> failedFiles = new ArrayList<>();

    /** 损坏文件的名称与路径 */
    public static class FailedFile {
        public final String fileName;
        public final String filePath;
        public FailedFile(String fileName, String filePath) {
            this.fileName = fileName;
            this.filePath = filePath;
        }
    }

    /**
     * Returns an unmodifiable copy, so callers see the failures recorded up to this call and
     * cannot alter the internal list.
     */
    public List<FailedFile> getFailedFiles() {
        return List.copyOf(failedFiles);
    }

    // === 配置（通过 loadConfig 加载） ===
    private final Map<CurrencyType, Long> initialQuantity = new HashMap<>();
    /**
     * Limits used by setBalance; a currency absent from these maps gets Long.MAX_VALUE as max and
     * 0 as min through the getters.
     */
    private final Map<CurrencyType, Long> max = new HashMap<>();
    private final Map<CurrencyType, Long> min = new HashMap<>();

    // === 运行时数据（内存缓存，同时写入独立目录） ===
    private final Map<String, Map<CurrencyType, Long>> playerBalances = new HashMap<>();

    // === 独立目录映射 ===
    private final Map<CurrencyType, Path> currencyDirs = new HashMap<>();

    private EeconomyManager() {
    }

    public static EeconomyManager getInstance() {
        if (instance == null) {
            instance = new EeconomyManager();
        }
        return instance;
    }

    /**
     * 加载配置文件
     * 读取失败时将文件重命名为 .no 并记录
     */
    public void loadConfig(Path configPath) {
        // A missing config is not an error: the maps stay empty and every getter falls back to its
        // default.
        if (!Files.exists(configPath)) {
            return;
        }

        try (Reader reader = Files.newBufferedReader(configPath)) {
            JsonObject root = new JsonParser().parse(reader).getAsJsonObject();
            // Each section is parsed into its map in turn; if a later one throws, values already
            // put by earlier calls stay in place while the file is still moved aside.
            parseArray(root, "initial_quantity", initialQuantity);
            parseArray(root, "max", max);
            parseArray(root, "min", min);
        } catch (IOException | RuntimeException e) {
            // A file that can't be read, isn't JSON, or holds a value of the wrong shape (such as
            // 1.5 for an amount) is moved aside, which stops it from being read again on the next
            // start. Any older ".no" file is replaced. If the move fails the file stays, but the
            // failure is still recorded.
            Path noPath = configPath.resolveSibling(configPath.getFileName() + ".no");
            try {
                Files.move(configPath, noPath, StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException ignored) {}
            String absPath = configPath.toAbsolutePath().toString();
            LOGGER.error("无法读取经济配置文件，已重命名为: {}.no", absPath);
            failedFiles.add(new FailedFile(configPath.getFileName().toString(), absPath));
        }
    }

    /**
     * 设置各货币的独立存储目录
     */
    public void setCurrencyDir(CurrencyType type, Path dir) {
        // A type with no directory is skipped by initPlayerData, never written by saveCurrencyData
        // and always read as its initial amount, so directories must be set before players join.
        currencyDirs.put(type, dir);
    }

    public Path getCurrencyDir(CurrencyType type) {
        return currencyDirs.get(type);
    }

    /**
     * 检查指定玩家在指定货币目录下是否存在存档文件
     */
    public boolean hasCurrencyData(String playerName, CurrencyType type) {
        Path dir = currencyDirs.get(type);
        // False for a currency with no directory; only the file's existence is checked, not
        // whether it parses.
        return dir != null && Files.exists(dir.resolve(playerName + ".json"));
    }

    /**
     * 从各货币的独立目录中读取所有存在的玩家名
     * 去重后返回
     */
    public List<String> getPlayerNamesFromFiles() {
        // LinkedHashSet drops names found in several currency directories and keeps first-seen
        // order: currencies in CurrencyType.values() order, files in listing order.
        Set<String> names = new LinkedHashSet<>();
        for (CurrencyType type : CurrencyType.values()) {
            Path dir = currencyDirs.get(type);
            if (dir != null && Files.exists(dir)) {
                try (Stream<Path> files = Files.list(dir)) {
                    // Stripping ".json" turns "name.json" into "name"; a directory that cannot be
                    // listed is skipped silently.
                    files.filter(p -> p.getFileName().toString().endsWith(".json"))
                         .map(p -> p.getFileName().toString().replace(".json", ""))
                         .forEach(names::add);
                } catch (IOException ignored) {}
            }
        }
        return List.copyOf(names);
    }

    // === 玩家数据初始化 ===

    /**
     * 玩家加入时调用，确保所有货币文件均已创建为初始值
     * 若文件不存在则创建，存在则跳过（保留已有余额）
     */
    public void initPlayerData(String playerName) {
        // Only creates files: nothing is loaded into playerBalances here, and an existing file is
        // left as is even if corrupt, since corruption is detected only when getBalance reads it.
        for (CurrencyType type : CurrencyType.values()) {
            Path dir = currencyDirs.get(type);
            if (dir == null) continue;

            Path file = dir.resolve(playerName + ".json");
            if (Files.notExists(file)) {
                saveCurrencyData(playerName, type, getInitialQuantity(type));
            }
        }
    }

    // === 文件 I/O ===

    /** 保存指定货币的余额到独立 JSON 文件（键为空字符串） */
    private void saveCurrencyData(String playerName, CurrencyType type, long amount) {
        // Without a directory the amount is kept only in memory by setBalance.
        Path dir = currencyDirs.get(type);
        if (dir == null) return;

        try {
            // Creates the directory chain on first write and overwrites the file each time; an
            // amount of 250 is stored as the string "250", not a JSON number. A failed write is
            // only logged, leaving the in-memory balance ahead of the file.
            Files.createDirectories(dir);
            Path file = dir.resolve(playerName + ".json");
            JsonObject obj = new JsonObject();
            obj.addProperty("", String.valueOf(amount));
            try (java.io.BufferedWriter writer = Files.newBufferedWriter(file)) {
                new GsonBuilder().setPrettyPrinting().create().toJson(obj, writer);
            }
        } catch (IOException e) {
            LOGGER.error("无法保存玩家经济数据: {}/{}.json", dir, playerName);
        }
    }

    /** 从独立 JSON 文件加载指定货币的余额（键为空字符串），文件不存在时返回初始值 */
    private long loadCurrencyData(String playerName, CurrencyType type) {
        Path dir = currencyDirs.get(type);
        if (dir == null) return getInitialQuantity(type);

        Path file = dir.resolve(playerName + ".json");
        if (!Files.exists(file)) {
            return getInitialQuantity(type);
        }

        try (Reader reader = Files.newBufferedReader(file)) {
            JsonObject obj = new JsonParser().parse(reader).getAsJsonObject();
            // If the "" key is missing, get returns null and getAsString throws
            // NullPointerException, which the catch treats as corruption.
            String val = obj.get("").getAsString();
            // An empty string is not treated as corrupt: it falls through to the initial amount
            // without renaming or rewriting the file.
            if (val != null && !val.isEmpty()) {
                return Long.parseLong(val);
            }
        } catch (IOException | RuntimeException e) {
            // A corrupt file (unreadable, not JSON, or without a numeric "" value) is moved aside
            // to ".no" and replaced with a fresh file holding the initial amount, so that balance
            // restarts from the initial value.
            Path noPath = file.resolveSibling(file.getFileName() + ".no");
            try {
                Files.move(file, noPath, StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException ignored) {}
            String absPath = file.toAbsolutePath().toString();
            LOGGER.error("无法读取玩家经济数据，已重命名为: {}.no", absPath);
            failedFiles.add(new FailedFile(file.getFileName().toString(), absPath));
            saveCurrencyData(playerName, type, getInitialQuantity(type));
        }

        return getInitialQuantity(type);
    }

    // === 内部解析 ===

    private void parseArray(JsonObject root, String key, Map<CurrencyType, Long> target) {
        // getAsJsonArray returns null for a missing key, so an absent section leaves its map
        // unchanged; a key holding a non-array, or an element that is not an object, throws and is
        // handled by loadConfig's catch.
        JsonArray array = root.getAsJsonArray(key);
        if (array == null) return;

        for (JsonElement element : array) {
            JsonObject entry = element.getAsJsonObject();
            for (Map.Entry<String, JsonElement> pair : entry.entrySet()) {
                // An entry object may hold several id-to-value pairs, and ids for which fromId
                // returns null are ignored. Values are read as text then parsed, so both 500 and
                // "500" give 500L, and a repeated id keeps the last value read.
                CurrencyType type = CurrencyType.fromId(pair.getKey());
                if (type != null) {
                    target.put(type, Long.parseLong(pair.getValue().getAsString()));
                }
            }
        }
    }

    // === 配置查询 ===

    public long getInitialQuantity(CurrencyType type) {
        // Default 0 when the config names no initial amount for the type.
        return initialQuantity.getOrDefault(type, 0L);
    }

    public long getMax(CurrencyType type) {
        return max.getOrDefault(type, Long.MAX_VALUE);
    }

    public long getMin(CurrencyType type) {
        return min.getOrDefault(type, 0L);
    }

    // === 余额操作（内存 + 独立文件持久化） ===

    /** 获取玩家某货币的余额 */
    public long getBalance(String playerName, CurrencyType type) {
        // Balances load lazily: the first read of a type for a player fills the cache from its
        // file, or from the initial amount, and later reads use the cache without touching the
        // file again.
        Map<CurrencyType, Long> balances = playerBalances.get(playerName);
        if (balances == null) {
            balances = new HashMap<>();
            playerBalances.put(playerName, balances);
        }
        return balances.computeIfAbsent(type, t -> loadCurrencyData(playerName, t));
    }

    /** 设置玩家某货币的余额 */
    public void setBalance(String playerName, CurrencyType type, long amount) {
        // Clamps into [min, max] before caching and writing: with defaults min 0 and max
        // Long.MAX_VALUE, -40 is stored as 0; with a configured max of 1000, 1500 becomes 1000.
        long clamped = Math.max(getMin(type), Math.min(getMax(type), amount));
        Map<CurrencyType, Long> balances = playerBalances.computeIfAbsent(playerName, k -> new HashMap<>());
        balances.put(type, clamped);
        saveCurrencyData(playerName, type, clamped);
    }

    /** 增加玩家某货币的余额，返回增加后的余额 */
    public long addBalance(String playerName, CurrencyType type, long amount) {
        // Reading first fills the cache if needed. With default limits, balance 100 plus -30 gives
        // 70; plus -150 gives -50, which setBalance clamps to 0.
        long current = getBalance(playerName, type);
        long newBalance = current + amount;
        setBalance(playerName, type, newBalance);
        // Returns the stored value rather than newBalance, so the caller sees the clamped result.
        return getBalance(playerName, type);
    }

    /** 减少玩家某货币的余额，返回减少后的余额 */
    public long subtractBalance(String playerName, CurrencyType type, long amount) {
        // Delegates with the amount negated, so clamping and persistence match addBalance.
        return addBalance(playerName, type, -amount);
    }

    /** 检查货币ID是否有效 */
    public boolean isValidCurrency(String id) {
        // Linear scan for an exact, case-sensitive match against each type's id.
        for (CurrencyType type : CurrencyType.values()) {
            if (type.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查指定玩家是否拥有存档记录
     * 若任一货币文件存在则返回 true
     */
    private static boolean hasPlayerData(String playerName) {
        // Looks only at files on disk, not at playerBalances, so a player whose balances exist
        // only in memory counts as having no data.
        for (CurrencyType type : CurrencyType.values()) {
            Path dir = EeconomyManager.getInstance().getCurrencyDir(type);
            if (dir != null && Files.exists(dir.resolve(playerName + ".json"))) {
                return true;
            }
        }
        return false;
    }

    // === 公共 API ===

    /**
     * 获取本人的浩劫币（客户端）
     */
    public static Component getHavocCoin() {
        // Reads through this JVM's manager, using the local player's m_7755_() text as the name;
        // unlike the named overload it does not check for saved files, so an unknown name can
        // yield the initial amount.
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            return Component.m_237115_("deltaforce.economy.invalid_player");
        }
        return Component.m_237113_(String.valueOf(
            EeconomyManager.getInstance().getBalance(player.m_7755_().getString(), CurrencyType.HAVOC_COIN)));
    }

    /**
     * 获取指定玩家的浩劫币
     * 若该玩家无存档，返回无效玩家翻译键而非默认值
     */
    public static Component getHavocCoin(String playerName) {
        // Without any currency file the translation-key component is returned, so an unknown name
        // is reported as invalid instead of showing the initial amount.
        if (!hasPlayerData(playerName)) {
            return Component.m_237115_("deltaforce.economy.invalid_player");
        }
        return Component.m_237113_(String.valueOf(
            EeconomyManager.getInstance().getBalance(playerName, CurrencyType.HAVOC_COIN)));
    }

    /**
     * Same as the no-argument getHavocCoin but for DELTA_COIN.
     */
    public static Component getDeltaCoin() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            return Component.m_237115_("deltaforce.economy.invalid_player");
        }
        return Component.m_237113_(String.valueOf(
            EeconomyManager.getInstance().getBalance(player.m_7755_().getString(), CurrencyType.DELTA_COIN)));
    }

    /**
     * The file check accepts any currency, so a player with only a HAVOC_COIN file passes and gets
     * the DELTA_COIN initial amount.
     */
    public static Component getDeltaCoin(String playerName) {
        if (!hasPlayerData(playerName)) {
            return Component.m_237115_("deltaforce.economy.invalid_player");
        }
        return Component.m_237113_(String.valueOf(
            EeconomyManager.getInstance().getBalance(playerName, CurrencyType.DELTA_COIN)));
    }
}
