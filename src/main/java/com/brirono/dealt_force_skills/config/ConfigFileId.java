package com.brirono.dealt_force_skills.config;

import com.brirono.dealt_force_skills.client.ClientHudLayout;
import com.brirono.dealt_force_skills.compat.TamarindLootConfig;

/**
 * One constant per config file of dealt_force_skills. HUD is the client's layout file; all others
 * are server files that ConfigAccess reads and edits.
 */
public enum ConfigFileId {
    FORCE(DealtForceConfig.FILE_NAME),
    BASE(DealtBaseConfig.FILE_NAME),
    BOSSES(DealtBossesConfig.FILE_NAME),
    PLAYER(DealtForcePlayerConfig.FILE_NAME),
    SHOP(DealtForceShopConfig.FILE_NAME),
    SHOP_SET(DealtShopSetConfig.FILE_NAME),
    GAMBLER_ARENA(GamblerArenaConfig.FILE_NAME),
    ITEMS_HAVOC(DealtItemsHavocConfig.FILE_NAME),
    TAMARIND_LOOT(TamarindLootConfig.FILE_NAME),
    HUD(ClientHudLayout.FILE_NAME);

    private final String fileName;

    ConfigFileId(String fileName) {
        this.fileName = fileName;
    }

    public String fileName() {
        return this.fileName;
    }
}
