/*
 * Keeps one selected character id per player, stored as a small JSON file named after the player
 * in a directory given through setPlayerDataDir, and turns that id into operator role and name
 * components. While the directory is null, reads return null, the setters return false and the
 * name listing is empty. Reads accept the current "id" key and fall back to the legacy
 * "character_id" key, but writes emit only "id", so an old file switches to the new key on its
 * next save. The operator getters go through findCharacter, which feeds the stored id to
 * CharacterBranchPackManager and falls back to the no_operator translation when either step yields
 * nothing.
 */
package ralrator.DeltaForce.java.data;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.mojang.logging.LogUtils;
import com.brirono.dealt_force_skills.character.CharacterBranchPackManager;
import com.brirono.dealt_force_skills.character.CharacterDefinition;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

import org.slf4j.Logger;

/**
 * 玩家角色存储。
 *
 * 每个玩家仅存储 {@code CharacterDefinition.id}，展示名等由 CharacterBranchPackManager 解析。
 */
public final class PlayerCharacterStore {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String ID_KEY = "id";
    private static final String LEGACY_ID_KEY = "character_id";

    /**
     * Shared static state for every method; a player's file is this directory resolved with the
     * player name plus ".json".
     */
    private static Path playerDataDir;

    private PlayerCharacterStore() {
    }

    public static void setPlayerDataDir(Path dir) {
        playerDataDir = dir;
    }

    /**
     * A failure is only logged; save creates the directory again on each write, so later saves can
     * still succeed.
     */
    public static void init() {
        if (playerDataDir == null) {
            return;
        }
        try {
            Files.createDirectories(playerDataDir);
        } catch (IOException e) {
            LOGGER.error("[DF] 无法创建玩家角色数据目录: {}", playerDataDir);
        }
    }

    private static boolean hasData(String playerName) {
        return playerDataDir != null && Files.exists(playerDataDir.resolve(playerName + ".json"));
    }

    /**
     * Returns null both for a missing file and for an unreadable one; IllegalStateException covers
     * a file whose top-level JSON is not an object, such as an array or an empty file.
     */
    private static JsonObject load(String playerName) {
        if (!hasData(playerName)) {
            return null;
        }

        Path file = playerDataDir.resolve(playerName + ".json");
        try (Reader reader = Files.newBufferedReader(file)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        } catch (IOException | JsonSyntaxException | IllegalStateException e) {
            LOGGER.warn("[DF] 读取玩家角色数据失败: {}/{}.json", playerDataDir, playerName);
            return null;
        }
    }

    /**
     * Rewrites the whole file as a one-property object, so other keys, including a legacy
     * character_id, are dropped; a null id is stored as an empty string.
     */
    private static void save(String playerName, String characterId) {
        if (playerDataDir == null) {
            return;
        }

        try {
            Files.createDirectories(playerDataDir);
            Path file = playerDataDir.resolve(playerName + ".json");
            JsonObject obj = new JsonObject();
            obj.addProperty(ID_KEY, characterId == null ? "" : characterId);

            try (BufferedWriter writer = Files.newBufferedWriter(file)) {
                new GsonBuilder().setPrettyPrinting().create().toJson(obj, writer);
            }
        } catch (IOException e) {
            LOGGER.error("[DF] 无法保存玩家角色数据: {}/{}.json", playerDataDir, playerName);
        }
    }

    public static String getSelectedCharacterId(String playerName) {
        JsonObject obj = load(playerName);
        if (obj == null) {
            return null;
        }

        // The legacy key is read only when "id" is absent, e.g. {"character_id":"x"} yields "x",
        // while {"id":"","character_id":"x"} yields null because the empty id wins and is treated
        // as blank.
        String key = obj.has(ID_KEY) ? ID_KEY : LEGACY_ID_KEY;
        if (!obj.has(key)) {
            return null;
        }
        String id = obj.get(key).getAsString();
        return id == null || id.isBlank() ? null : id;
    }

    /**
     * The result reflects only whether a directory is configured; save logs IOException instead of
     * throwing, so a failed write still returns true.
     */
    public static boolean setSelectedCharacter(String playerName, String characterId) {
        if (playerDataDir == null) {
            return false;
        }
        save(playerName, characterId);
        return true;
    }

    /**
     * Clearing writes an empty id rather than deleting the file, so the player still shows up in
     * getPlayerNamesFromFiles while getSelectedCharacterId returns null.
     */
    public static boolean clearSelectedCharacter(String playerName) {
        if (playerDataDir == null) {
            return false;
        }
        save(playerName, "");
        return true;
    }

    /**
     * The LinkedHashSet keeps listing order and drops duplicates; "steve.json" becomes "steve",
     * and an IOException while listing leaves the names gathered so far.
     */
    public static List<String> getPlayerNamesFromFiles() {
        Set<String> names = new LinkedHashSet<>();
        if (playerDataDir == null || !Files.exists(playerDataDir)) {
            return List.copyOf(names);
        }

        try (Stream<Path> files = Files.list(playerDataDir)) {
            files.filter(p -> p.getFileName().toString().endsWith(".json"))
                    .map(p -> p.getFileName().toString().replace(".json", ""))
                    .forEach(names::add);
        } catch (IOException ignored) {
        }
        return List.copyOf(names);
    }

    /**
     * With no LocalPlayer present it returns the no_operator text with an empty name argument;
     * otherwise it uses the string of the player's m_7755_ component.
     */
    public static Component getOperatorType() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            return Component.m_237110_("deltaforce.operator.no_operator", "");
        }
        return getOperatorType(player.m_7755_().getString());
    }

    /**
     * The player name is passed as the argument of the no_operator translation; a resolved
     * character yields a component built from its role translation key.
     */
    public static Component getOperatorType(String playerName) {
        CharacterDefinition def = findCharacter(playerName);
        if (def == null) {
            return Component.m_237110_("deltaforce.operator.no_operator", playerName);
        }
        return Component.m_237115_(def.roleTranslationKey());
    }

    public static Component getOperatorName() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            return Component.m_237110_("deltaforce.operator.no_operator", "");
        }
        return getOperatorName(player.m_7755_().getString());
    }

    /**
     * Unlike the role lookup, a resolved character's displayName component is returned as is.
     */
    public static Component getOperatorName(String playerName) {
        CharacterDefinition def = findCharacter(playerName);
        if (def == null) {
            return Component.m_237110_("deltaforce.operator.no_operator", playerName);
        }
        return def.displayName();
    }

    /**
     * An id the pack manager does not know maps to null, the same as a missing file or a blank id.
     */
    private static CharacterDefinition findCharacter(String playerName) {
        String id = getSelectedCharacterId(playerName);
        return id == null ? null : CharacterBranchPackManager.findCharacter(id).orElse(null);
    }
}
