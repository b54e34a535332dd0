package com.brirono.dealt_force_skills.client.character;

/**
 * Receives S2C_SyncPlayerCharacterSkin; nothing on the client reads player skins, so it keeps none.
 */
public final class ClientCharacterSkinState {
    private ClientCharacterSkinState() {
    }

    public static void sync(int entityId, String characterId, boolean skinsEnabled) {
    }
}
