package com.brirono.dealt_force_skills.client.character;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The character skin of each player entity, by entity id, as S2C_SyncPlayerCharacterSkin sent it.
 */
public final class ClientCharacterSkinState {
    private record Skin(String characterId, boolean enabled) {
    }

    private static final Map<Integer, Skin> SKINS = new ConcurrentHashMap<>();

    private ClientCharacterSkinState() {
    }

    public static void sync(int entityId, String characterId, boolean skinsEnabled) {
        if (characterId.isEmpty()) {
            SKINS.remove(entityId);
        } else {
            SKINS.put(entityId, new Skin(characterId, skinsEnabled));
        }
    }

    /** The character whose skin the entity shows; "" for none or with skins off. */
    public static String skinCharacterId(int entityId) {
        Skin skin = SKINS.get(entityId);
        return skin == null || !skin.enabled() ? "" : skin.characterId();
    }
}
