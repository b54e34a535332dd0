/*
 * Points the data stores at the world's save folder. Each currency gets its own directory under
 * economy, and the economy config is then loaded. The character store gets its directory, and the
 * warehouse manager receives the world root itself rather than the data root.
 */
package ralrator.DeltaForce.java;

import java.nio.file.Path;

import ralrator.DeltaForce.java.Eeconomy.CurrencyType;
import ralrator.DeltaForce.java.Eeconomy.EeconomyManager;
import ralrator.DeltaForce.java.data.DfWarehouseManager;
import ralrator.DeltaForce.java.data.PlayerCharacterStore;

/**
 * 存档数据初始化
 * 服务器启动时把各数据存储指向当前存档目录下的 deltaforce 文件夹：
 * <pre>
 * &lt;存档&gt;/deltaforce/economy/config.json        经济配置
 * &lt;存档&gt;/deltaforce/economy/&lt;货币id&gt;/&lt;玩家名&gt;.json
 * &lt;存档&gt;/deltaforce/characters/&lt;玩家名&gt;.json   玩家角色
 * </pre>
 */
public final class DataInitializer {

    private DataInitializer() {
    }

    public static void init(Path worldRoot) {
        Path dataRoot = worldRoot.resolve(DeltaForce.MODID);

        // 经济：每种货币一个独立目录
        EeconomyManager economy = EeconomyManager.getInstance();
        Path economyDir = dataRoot.resolve("economy");
        for (CurrencyType type : CurrencyType.values()) {
            // One directory per CurrencyType value, named by its id.
            economy.setCurrencyDir(type, economyDir.resolve(type.getId()));
        }
        economy.loadConfig(economyDir.resolve("config.json"));

        // 玩家角色
        PlayerCharacterStore.setPlayerDataDir(dataRoot.resolve("characters"));

        DfWarehouseManager.init(worldRoot);
    }
}
