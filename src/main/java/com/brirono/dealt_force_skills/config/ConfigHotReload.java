/*
 * Re-reads the mod's configuration files and pushes the new state to running systems and connected
 * players. reloadAll clears runtime overrides, reloads each config with each step reporting its
 * own success, drops the loot cache, refreshes live values and rebuilds shop catalogs. With a
 * server running, it reloads character branch packs against the server's resource manager and
 * resyncs each player; without one, it reloads packs with no resource manager. Pending changes of
 * three configs are then saved, and the outcome comes back as a Result.
 */
package com.brirono.dealt_force_skills.config;

import com.brirono.dealt_force_skills.character.CharacterAvailability;
import com.brirono.dealt_force_skills.character.CharacterBranchPackManager;
import com.brirono.dealt_force_skills.compat.TamarindCompatEvents;
import com.brirono.dealt_force_skills.compat.TamarindLootConfig;
import com.brirono.dealt_force_skills.network.C2S_RequestConfigSnapshot;
import com.brirono.dealt_force_skills.registry.ModGameRules;
import com.brirono.dealt_force_skills.shop.DfsShopCatalog;
import com.brirono.dealt_force_skills.shop.GhrothArmoryCatalog;
import com.brirono.dealt_force_skills.shop.TaczShopCatalog;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class ConfigHotReload {
    
    private ConfigHotReload() {}
    
    
    public static Result reloadAll() {
        DealtForceConfig.clearRuntimeOverrides();
        // Every reload runs whatever the earlier ones returned, so one failure does not skip the
        // rest; the flags are only combined at the end.
        boolean forceOk = DealtForceConfig.reload();
        boolean baseOk = DealtBaseConfig.reload();
        boolean bossesOk = DealtBossesConfig.reload();
        boolean playerOk = DealtForcePlayerConfig.reload();
        boolean shopOk = DealtForceShopConfig.reload();
        boolean setShopOk = DealtShopSetConfig.reload();
        boolean arenaOk = GamblerArenaConfig.reload();
        boolean itemsHavocOk = DealtItemsHavocConfig.reload();
        boolean lootOk = TamarindLootConfig.reload();
        // Comes after the loot config reload, so the cache is dropped only once the new loot
        // settings are loaded.
        TamarindCompatEvents.invalidateLootCache();
        // Runs after all file reloads, so live values are derived from the freshly loaded configs.
        boolean liveOk = DealtForceConfig.refreshLiveValues();
        CharacterBranchPackManager.verifyGeneratedDataPacks();

        refreshTaczCatalog();
        

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // ServerLifecycleHooks returns null when no server is running; then packs reload without a
        // resource manager and no player is synced.
        if (server != null) {
            ResourceManager resourceManager = server.m_177941_();
            CharacterBranchPackManager.reload(resourceManager);
            DealtForcePlayerConfig.applyToAll(server);
            for (ServerPlayer playerEntity : server.m_6846_().m_11314_()) {
                CharacterAvailability.syncToClient(playerEntity);
                ModGameRules.syncToClient(playerEntity);
                // Permission level 2 decides whether the snapshot includes operator data
                C2S_RequestConfigSnapshot.sendSnapshot(playerEntity, playerEntity.m_20310_(2));
            }
        } else {
            CharacterBranchPackManager.reload();
        }
        DealtForceShopConfig.flush();
        DealtShopSetConfig.flush();
        GamblerArenaConfig.flush();
        // Success needs all ten flags; base, items-havoc and loot failures show only here, since
        // Result has no field of their own.
        boolean ok = forceOk && baseOk && bossesOk && playerOk && shopOk && setShopOk
                && arenaOk && itemsHavocOk && lootOk && liveOk;
        // For example, if only the bosses reload fails, the Result has success and bosses false
        // and every other field true.
        return new Result(ok, forceOk, bossesOk, playerOk, shopOk, setShopOk, arenaOk, liveOk);
    }


    /**
     * Reloads the TACZ catalog, then asks the other two catalogs for their entries and discards
     * the results, and finally saves any pending shop config changes.
     */
    public static void refreshTaczCatalog() {
        TaczShopCatalog.reload();
        DfsShopCatalog.entries();
        GhrothArmoryCatalog.entries();
        DealtForceShopConfig.flush();
    }
    
    public record Result(boolean success, boolean gameplay, boolean bosses, boolean player, boolean shop,
            boolean shopSet, boolean gambler, boolean liveValues) {}
}
